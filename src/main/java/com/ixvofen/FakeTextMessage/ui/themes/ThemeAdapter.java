/*
 * Shows the available themes as a list of icon-and-name cells and marks one of them as selected.
 * Each cell is filled by asking ThemeRepository for the theme at the cell's position, so a
 * position and a theme index are the same number. A tap on a cell's image is passed to the
 * ItemClickListener with the cell's position. setSelected records which position to mark and
 * redraws every cell.
 */
package com.ixvofen.FakeTextMessage.ui.themes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.repositories.ThemeRepository;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Position of the marked cell, compared with each bound position in onBindViewHolder; it is 0
     * until setSelected is called.
     */
    int selected = 0;

    Context context;
    public ThemeAdapter(Context context, ItemClickListener click) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mClickListener = click;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.widget_theme, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    View.OnClickListener editClickListener;
    // binds the data to the view in each row
    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The theme is looked up by position twice per bind, so every position from 0 to
        // getThemeCount() minus 1 must be a valid index in ThemeRepository.
        holder.img.setImageDrawable(ContextCompat.getDrawable(context,ThemeRepository.getTheme(context,position).iconRes));
        // INVISIBLE rather than GONE keeps the shape's space in the layout, so marked and unmarked
        // cells stay the same size.
        holder.shape.setVisibility(selected == position?View.VISIBLE:View.INVISIBLE);
        holder.text.setText(ThemeRepository.getTheme(context,position).name);

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return ThemeRepository.getThemeCount();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img;
        View shape;
        TextView text;
        ViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.img);
            shape = itemView.findViewById(R.id.shape);
            text = itemView.findViewById(R.id.text);
            // Only the image is wired to this holder's click handler, so taps elsewhere in the
            // cell do nothing.
            img.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION (-1) when the holder is no longer bound or
            // the adapter has pending changes; such taps are dropped.
            if (position < 0) {
                return;
            }
            if (mClickListener != null) mClickListener.onItemClick(view, position);
        }
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);

    }

    public void setSelected(int selected) {
        this.selected = selected;
        // Every cell is rebound because the previously marked one must also hide its shape; moving
        // from 0 to 2 changes both of those cells.
        notifyDataSetChanged();
    }
}
