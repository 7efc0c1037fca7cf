/*
 * Backs a grid of avatar choices: position 0 is a clear cell, position 1 shows the current custom
 * image, and each later position shows one built-in drawable from Config.AVATAR_IMG_RES.
 * getItemViewType maps a position to a view type, onCreateViewHolder inflates a matching holder,
 * and onBindViewHolder fills it through Glide, using the default avatar as placeholder. Taps are
 * forwarded to the Callback from setCallback. setSelected and setSelectedImgName change the shared
 * selection state and rebind every cell.
 */
package com.ixvofen.FakeTextMessage.ui.characters.avatarPicker;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.R;

public class AvatarAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes; their numeric order differs from the cell order, since SELECT_IMAGE is used
     * for position 1 and OTHER for positions 2 and up.
     */
    private static final int CLEAR = 0;
    private static final int SELECT_IMAGE = 2;
    private static final int OTHER = 1;
    /**
     * Holds an index into AVATAR_IMG_RES, not an adapter position; starting at 0 means the first
     * built-in avatar is ticked until setSelected runs.
     */
    Integer selectedItem = 0;
    private LayoutInflater mInflater;
    Context context;
    private Callback callback;
    RequestOptions placeholderOptions;
    String selectedImgName;


    public AvatarAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .override(200, 200)
                .error(R.drawable.avatar);
        // Shared by both image cells: crops to fill the ImageView and shows the default avatar
        // while loading.
        placeholderOptions = RequestOptions.centerCropTransform()
                .placeholder(R.drawable.avatar);
    }

    /**
     * Skips the two leading special cells, so position 5 reads AVATAR_IMG_RES[3]; positions 0 and
     * 1 would give negative indexes, so call it only for item cells.
     */
    public int getItem(int i) {
        return Config.AVATAR_IMG_RES[i - 2];
    }


    @Override
    public int getItemCount() {
        // The clear and select-image cells come before the built-ins, so 10 resources give 12
        // cells.
        return Config.AVATAR_IMG_RES.length + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return CLEAR;
        } else if (position == 1) {
            return SELECT_IMAGE;
        } else {
            return OTHER;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            // Uses the same two-cell shift as getItem, so a selectedItem of 3 puts the tick on
            // position 5.
            if (selectedItem != null && selectedItem == position - 2) {
                itemHolder.select.setVisibility(View.VISIBLE);
            } else {
                itemHolder.select.setVisibility(View.GONE);
            }
            RequestBuilder<Drawable> requestBuilder1 = Glide.with(context)
                    .load(getItem(position))
                    .apply(placeholderOptions);
            requestBuilder1.into(itemHolder.img);
        } else if (holder instanceof SelectImgViewHolder) {
            SelectImgViewHolder selectHolder = (SelectImgViewHolder) holder;
            RequestBuilder<Drawable> requestBuilder1 = Glide.with(context)
                    .load(selectedImgName)
                    .apply(placeholderOptions);
            requestBuilder1.into(selectHolder.img);

        } else {
            EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
        }
    }

    // inflates the cell layout from xml when needed
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == CLEAR) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chars_avatar_clear_item, parent, false);

            return new EmptyViewHolder(view);

        } else if (viewType == SELECT_IMAGE) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chars_avatar_select_img_item, parent, false);
            return new SelectImgViewHolder(view);

        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.chars_avatar_item, parent, false);

            return new ItemViewHolder(view);

        }
    }
    // Stores and recycles views as they are scrolled off screen
    public class EmptyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        EmptyViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback is read at tap time, so setCallback may run after holders exist
                    // but must run before the first tap.
                    callback.onClear();
                }
            });

        }

        @Override
        public void onClick(View view) {

        }
    }

    public class SelectImgViewHolder extends RecyclerView.ViewHolder {
        ImageView img;

        SelectImgViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onSelectImage();
                }
            });

        }

    }

    // Stores and recycles views as they are scrolled off screen
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        View select;
        ImageView img;

        ItemViewHolder(View itemView) {
            super(itemView);
            select = itemView.findViewById(R.id.select);
            img = itemView.findViewById(R.id.img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the adapter position and the drawable id; the receiver must subtract
                    // the two leading cells itself to get an AVATAR_IMG_RES index.
                    callback.onItemTap(getAdapterPosition(), getItem(getAdapterPosition()));
                }
            });

        }

    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Takes an AVATAR_IMG_RES index to match the shift in onBindViewHolder; the full rebind moves
     * the tick.
     */
    public void setSelected(int index) {
        selectedItem = index;
        notifyDataSetChanged();
    }

    /**
     * The full rebind reloads the select-image cell with the new name.
     */
    public void setSelectedImgName(String imgName) {
        selectedImgName = imgName;
        notifyDataSetChanged();
    }

    public interface Callback {
        void onClear();

        void onItemTap(int pos, int res);

        void onSelectImage();
    }
}
