/*
 * Feeds a RecyclerView with a pickable character list framed by two extra cells: position 0 is a
 * no avatar choice, positions 1 to n show items[position - 1], and the last position is an add
 * cell. With no characters, a single empty-state cell is shown instead. getItemCount and
 * getItemViewType define that layout, and onBindViewHolder fills and highlights the cells. The
 * choice lives in selectedCharacter, set either by a tap or by setSelectedCharacter, and each
 * change rebinds the whole list.
 */
package com.ixvofen.FakeTextMessage.ui.main;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.entities.Character;

import java.util.ArrayList;
import java.util.List;

public class CharacterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Must be set with setCallback before any cell can be tapped, since both click handlers call
     * it directly.
     */
    private Callback callback;
    private LayoutInflater mInflater;
    private List<Character> items = new ArrayList<>();

    private static final int EMPTY = 0;
    private static final int OTHER = 1;
    private static final int NEW = 2;
    Context context;
    RequestOptions placeholderOptions;
    /**
     * Index into items of the highlighted character, or null when the no avatar cell is the
     * choice; the highlighted adapter position is this value plus one.
     */
    Integer selectedCharacter = null;

    public CharacterAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .override(200, 200)
                .error(R.drawable.ic_default_avatar);
        placeholderOptions = RequestOptions.centerCropTransform()
                .placeholder(R.drawable.ic_default_avatar);
    }

    /**
     * Linear scan returning the items index of the first character with this id; when none matches
     * it returns 0, which is the first character's index.
     */
    private int getPosById(long id) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 characters getItemCount is 5, so position 4 is NEW and positions 0 to 3 are
        // OTHER, including the no avatar cell; with none, the lone position 0 is EMPTY.
        if (items == null || items.size() == 0) {
            return EMPTY;
        } else {
            if (position == getItemCount() - 1) {
                return NEW;
            } else {
                return OTHER;
            }


        }
    }

    /**
     * onSelect receives the adapter position and the tapped character, or null for the no avatar
     * cell; onNew fires from the add cell.
     */
    public interface Callback {
        void onSelect(int position, Character char_);

        void onNew();
    }

    @Override
    public int getItemCount() {
        //+2 for the no avatar item and the add button
        if (items != null && items.size() != 0) {
            return items.size() + 2;
        } else {
            return 1;//empty view
        }
    }

    /**
     * Number of actual characters, without the two extra cells; 0 for a null or empty list, which
     * marks the empty-state layout.
     */
    public int getRealItemCount() {
        if (items != null && items.size() != 0) {
            return items.size();
        } else {
            return 0;//empty view
        }
    }


    public class NewViewHolder extends RecyclerView.ViewHolder {
        NewViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callback.onNew();
                }
            });
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        EmptyViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        CardView colorCard;
        ImageView img;
        TextView name;
        ConstraintLayout back;

        ItemViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.txt_name);
            img = itemView.findViewById(R.id.img_profile);
            back = itemView.findViewById(R.id.itemback);
            colorCard = itemView.findViewById(R.id.color_card);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition returns -1 (NO_POSITION) when the holder has no current
                    // position, such as during a pending data change, so the tap is ignored then.
                    int pos = getAdapterPosition();
                    if (pos < 0) {
                        return;
                    }

                    // Adapter position 0 maps to no character, and position p maps to items.get(p
                    // - 1), so tapping position 2 reports the second character.
                    callback.onSelect(getAdapterPosition(), pos == 0 ? null : items.get(pos - 1));
                    //selection is stored as an index into items, null for the no avatar item
                    selectedCharacter = pos == 0 ? null : pos - 1;
                    notifyDataSetChanged();

                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View view;

        if (viewType == EMPTY) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.model_add_character, parent, false);
            EmptyViewHolder holder = new EmptyViewHolder(view);
            return holder;
        } else if (viewType == NEW) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.model_new_character, parent, false);
            NewViewHolder holder = new NewViewHolder(view);
            return holder;
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.model_character, parent, false);
            ItemViewHolder holder = new ItemViewHolder(view);
            return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder v = (ItemViewHolder) holder;

            //highlight the no avatar item when nothing is selected
            if (selectedCharacter == null) {
                // This is the default for every character-type cell; the character branch below
                // overwrites it, so only position 0 keeps it, lit exactly when nothing is
                // selected.
                v.back.setBackgroundResource(R.drawable.character_seclected);
            } else {
                v.back.setBackgroundResource(R.drawable.character_unselected);
            }

            // Holders are recycled between position 0 and character positions, so each branch must
            // set the image and colour chip visibility itself.
            if (position == 0) {//no avatar
                v.name.setText(R.string.no_avatar);
                v.img.setVisibility(View.GONE);
                v.colorCard.setVisibility(View.GONE);
            } else {
                int pos = position - 1;

                if (selectedCharacter != null && pos == selectedCharacter) {
                    v.back.setBackgroundResource(R.drawable.character_seclected);
                } else {
                    v.back.setBackgroundResource(R.drawable.character_unselected);
                }

                v.name.setText(items.get(pos).name);
                RequestBuilder<Drawable> builder;
                // Built-in avatars load by drawable resource id, boxed as Integer so Glide treats
                // it as a resource; other avatars load from an image file resolved with the
                // context.
                if (items.get(pos).isAvatar()) {
                    builder = Glide.with(context)
                            .load(Integer.valueOf(items.get(pos).getAvatarRes()));
                } else {
                    builder = Glide.with(context)
                            .load(items.get(pos).getAvatarImageFile(context));
                }
                //apply options
                builder.apply(placeholderOptions).into(v.img);
                //show image
                v.img.setVisibility(View.VISIBLE);

                if (items.get(pos).hasColor()) {
                    v.colorCard.setCardBackgroundColor(items.get(pos).getColor(context));
                    v.colorCard.setVisibility(View.VISIBLE);
                } else {
                    v.colorCard.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof NewViewHolder) {

        } else {
            EmptyViewHolder v = (EmptyViewHolder) holder;

        }
    }


    /**
     * Takes an index into items, not an adapter position, so adapter position p needs p - 1;
     * returns null when there are no characters.
     */
    public Character getItem(int position) {
        if (items == null || items.size() == 0) return null;
        return items.get(position);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Keeps the given list itself rather than a copy, so later changes to it appear on the next
     * bind; selectedCharacter keeps its old index.
     */
    public void setCharacters(List<Character> chars) {
        items = chars;
        notifyDataSetChanged();
    }

    /**
     * Turns the character into its items index by id, so setCharacters must run first for the
     * lookup to find it; null selects the no avatar cell.
     */
    public void setSelectedCharacter(Character char_) {
        if (char_ == null) {
            selectedCharacter = null;
        } else {
            selectedCharacter = getPosById(char_.id);
        }
        notifyDataSetChanged();
    }


}
