/*
 * Shows a list of Character entities as cards, each with a name, an optional colour swatch, a
 * sound label with a play button, and an avatar loaded through Glide. When the list is null or
 * empty, it reports a single item of the empty type, so one placeholder view shows instead of
 * cards. Taps on a card's controls go to the Callback with the holder's current adapter position
 * and the item at that position. The callback is used without a null check, so setCallback must
 * run before any tap. setCharacters swaps the list and redraws every row.
 */
package com.ixvofen.FakeTextMessage.ui.characters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.entities.Character;

import java.util.ArrayList;
import java.util.List;

public class CharacterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types: EMPTY for the lone placeholder row when there are no characters, OTHER for every
     * character card.
     */
    private static final int EMPTY = 0;
    private static final int OTHER = 1;
    private LayoutInflater mInflater;
    /**
     * Starts empty, so the adapter shows the placeholder row until setCharacters supplies a list.
     */
    private List<Character> items = new ArrayList<>();
    private Callback callback;

    Context context;

    RequestOptions placeholderOptions;


    public CharacterAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;

        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(200, 200)
                .placeholder(2131231077);

        // Circle-crops each avatar and sets an error drawable; onBindViewHolder applies this to
        // every avatar request.
        placeholderOptions = RequestOptions.circleCropTransform()
                .error(2131231077);

    }


    /**
     * Returns null when there are no characters; otherwise a position outside the list makes
     * items.get throw.
     */
    public Character getItem(int position) {
        if (items == null || items.size() == 0) return null;
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        // Reports 1 for an empty or null list so that the placeholder row has a slot to fill.
        if (items == null || items.size() == 0) return 1;
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The position is ignored; the type depends only on whether the list has items.
        if (items == null || items.size() == 0) return EMPTY;
        return OTHER;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The holder's class follows the view type chosen in onCreateViewHolder, so a placeholder
        // holder is never bound to list data.
        if (holder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.name.setText(items.get(position).name);
            // The colour button is shown only for a character that has a colour, and is hidden
            // otherwise.
            if (items.get(position).hasColor()) {
                itemViewHolder.colorBtn.setBackgroundColor((items.get(position).getColor(context)));
                itemViewHolder.colorBtn.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.colorBtn.setVisibility(View.GONE);
            }

            // Without a sound, the label falls back to a fixed string resource and the play button
            // is hidden.
            if (items.get(position).hasSound()) {
                itemViewHolder.soundName.setText(items.get(position).getSoundNameRes());
                itemViewHolder.playBtn.setVisibility(View.VISIBLE);
            } else {
                itemViewHolder.soundName.setText(2131886426);
                itemViewHolder.playBtn.setVisibility(View.GONE);
            }


            RequestBuilder<Drawable> builder;


            // The avatar comes either from a built-in resource or from an image file stored for
            // the character.
            if(items.get(position).isAvatar()){
                builder= Glide.with(context).load(items.get(position).getAvatarRes());
            }else{
                builder= Glide.with(context).load(items.get(position).getAvatarImageFile(context));

            }

            // Glide clears any earlier request on the same ImageView, so a recycled card does not
            // show the avatar of the item it held before.
            builder.apply(placeholderOptions)
                    .into(itemViewHolder.img);


        } else {
            final EmptyViewHolder itemViewHolder = (EmptyViewHolder) holder;
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The placeholder row and the character cards inflate separate layouts.
        if (viewType == EMPTY) {
            View v = LayoutInflater.from(parent.getContext()).inflate(2131558518, parent, false);
            return new EmptyViewHolder(v);
        }

        View v = LayoutInflater.from(parent.getContext()).inflate(2131558513, parent, false);
        return new ItemViewHolder(v);


    }


    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Keeps a reference to the given list rather than a copy. Passing null or an empty list brings
     * back the single placeholder row.
     */
    public void setCharacters(List<Character> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    public class EmptyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        EmptyViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void onClick(View view) {

        }


    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView img;
        MaterialButton colorBtn;
        ImageView changeSoundBtn;
        ImageView playBtn;
        TextView soundName;
        MaterialButton removeBtn;
        ImageView noColorBtn;

        /**
         * Views are looked up and listeners are attached once per holder. Each listener reads the
         * position at tap time, so it still works after the holder is rebound to another item.
         */
        ItemViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            img = itemView.findViewById(R.id.img);
            colorBtn = itemView.findViewById(R.id.colorBtn);
            changeSoundBtn = itemView.findViewById(R.id.changeSoundBtn);
            playBtn = itemView.findViewById(R.id.playBtn);
            soundName = itemView.findViewById(R.id.sound);
            removeBtn = itemView.findViewById(R.id.removeBtn);
            noColorBtn = itemView.findViewById(R.id.noColor);

            name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    // getAdapterPosition is negative (NO_POSITION) while the holder is being
                    // removed or the data has changed but not yet been laid out; such taps are
                    // dropped.
                    if (position < 0) return;

                    callback.onNameTap(position, getItem(position));
                }
            });

            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position < 0) return;

                    callback.onImgTap(position, getItem(position));
                }
            });

            colorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position < 0) return;

                    callback.onColorTap(position, getItem(position));
                }
            });

            changeSoundBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position < 0) return;

                    callback.onSoundTap(position, getItem(position));
                }
            });

            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position < 0) return;

                    callback.onPlaySoundTap(position, getItem(position));
                }
            });

            removeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position < 0) return;

                    callback.onDeleteTap(position, getItem(position));
                }
            });

            // The no-colour control calls the same onColorTap as the colour button, so both open
            // the same flow.
            noColorBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position < 0) return;

                    callback.onColorTap(position, getItem(position));
                }
            });


        }


    }


    /**
     * Each method receives the tapped card's adapter position and the Character at that position.
     */
    public interface Callback {
        void onDeleteTap(int pos, Character character);

        void onNameTap(int pos, Character character);

        void onImgTap(int pos, Character character);

        void onColorTap(int pos, Character character);

        void onSoundTap(int pos, Character character);

        void onPlaySoundTap(int pos, Character character);
    }
}
