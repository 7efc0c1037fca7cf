/*
 * Shows a list whose first row stands for "no sound" and whose other rows map one by one onto
 * Config's sound arrays. It marks the selected row and, for non-premium users, flags premium
 * sounds. A tap on a row goes to the listener's onItemClick, and a tap on its play button goes to
 * onPlay, both with the adapter row position, so listeners subtract one to reach a sound index.
 * setSelected stores the chosen row and rebinds every row.
 */
package com.ixvofen.FakeTextMessage.ui.characters.soundPicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.dao.PrefDao;

/**
 * Sounds adapter that is instantiated in {@link SoundPickerActivity}
 */
public class SoundAdapter extends RecyclerView.Adapter<SoundAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Row position of the checked row, where 0 is the "none" row. A null value leaves every row
     * unchecked.
     */
    Integer selectedItem = 0;
    /**
     * Starts true, but the constructor overwrites it with PrefDao.isPremium, so premium badges
     * appear only for non-premium users.
     */
    boolean isPremium = true;

    @NonNull
    @Override
    public SoundAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_textcolor, parent, false);
        return new SoundAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SoundAdapter.ViewHolder holder, int position) {
        if (selectedItem != null && selectedItem == position) {
            holder.select.setVisibility(View.VISIBLE);
        } else {
            holder.select.setVisibility(View.GONE);
        }
        // Row 0 has no sound behind it, so it shows the "none" label and hides the play button and
        // the badge.
        if (position == 0) {
            holder.text.setText(R.string.none);
            holder.playBtn.setVisibility(View.GONE);
            holder.premium.setVisibility(View.GONE);
        } else {
            // Rows are shifted by one to make room for the "none" row: position 3 reads
            // SOUND_IS_PREMIUM[2] and SOUND_NAME_RES[2].
            int soundPos = position - 1;
            if (!isPremium && Config.SOUND_IS_PREMIUM[soundPos]) {
                holder.premium.setVisibility(View.VISIBLE);
            } else {
                holder.premium.setVisibility(View.GONE);
            }
            holder.playBtn.setVisibility(View.VISIBLE);
            holder.text.setText(Config.SOUND_NAME_RES[soundPos]);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView text;
        ImageView premium;
        MaterialButton playBtn;
        View select;

        ViewHolder(View itemView) {
            super(itemView);

            text = itemView.findViewById(R.id.text);
            itemView.setOnClickListener(this);
            itemView.setOnClickListener(this);

            premium = itemView.findViewById(R.id.premium);

            playBtn = itemView.findViewById(R.id.play_btn);
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition is negative while the holder has no bound position, for
                    // example during a data reload, so such a tap is dropped.
                    int position = getAdapterPosition();
                    if (position < 0) {
                        return;
                    }
                    mClickListener.onPlay(position);
                }
            });

            select = itemView.findViewById(R.id.select);
        }

        @Override
        public void onClick(View view) {
            // Same guard as the play button: a holder without a position cannot be mapped to a
            // row, so the tap is ignored.
            int position = getAdapterPosition();
            if (position < 0) {
                return;
            }
            if (mClickListener != null)
                mClickListener.onItemClick(position);
        }
    }

    public SoundAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        isPremium = PrefDao.isPremium(context);
    }

    // convenience method for getting data at click position
    public int getItem(int position) {
        // Indexes SOUND_RES with no offset for the "none" row, so the argument must be a sound
        // index (row position minus one), not a row position.
        return Config.SOUND_RES[position];
    }

    // total number of cells
    @Override
    public int getItemCount() {
        // One extra row for "none": five sounds give six rows.
        return Config.SOUND_RES.length + 1;
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(int position);

        void onPlay(int position);
    }

    public void setSelected(int pos) {
        // notifyDataSetChanged rebinds all rows, so the old check mark is hidden and the new one
        // shown in the same pass.
        selectedItem = pos;
        notifyDataSetChanged();
    }
}
