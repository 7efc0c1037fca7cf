/*
 * Backs a grid of color swatches for a RecyclerView, optionally preceded by one "no color" cell at
 * adapter position 0. The adapter keeps its own copy of the color list, and each bind maps an
 * adapter position back to a color index, shifting by one when the clear cell is shown. One
 * adapter position is marked as selected with a check view. Taps are passed out as adapter
 * positions through ItemClickListener.
 */
package com.ixvofen.FakeTextMessage.ui.colorPicker;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvofen.FakeTextMessage.R;

import at.markushi.ui.CircleButton;

import java.util.ArrayList;
import java.util.List;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private List<Integer> colors;
    /**
     * Holds an adapter position, not a color index. It starts at 0, so the first cell shows as
     * selected until setSelected is called.
     */
    Integer selectedItem = 0;
    boolean enableClear = false;//Display a clear no color option

    /**
     * The colors are copied into a new list, so setColors can clear this list without touching the
     * caller's list.
     */
    public ColorAdapter(Context context, List<Integer>colors) {
        this.mInflater = LayoutInflater.from(context);
        this.colors = new ArrayList<>();
        this.colors.addAll(colors);
    }

    /**
     * Searches the colors by value and returns the first matching index, or 0 when none matches.
     * An unknown color therefore maps to the first color. The result is a color index with no
     * offset for the clear cell.
     */
    public int colorToPos(int colorResource) {
        for (int i = 0; i < colors.size(); i++) {
            if (colors.get(i).equals(colorResource)) {
                return i;
            }
        }
        return 0;
    }


    /**
     * Reads by color index with no shift for the clear cell. Out-of-range indexes throw from
     * List.get.
     */
    public int getItem(int pos) {
        int color = colors.get(pos);

        return color;
    }



    // inflates the cell layout from xml when needed
    @Override
    public ColorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_color, parent, false);
        return new ViewHolder(view);
    }

    // binds the data to the view in each cell
    @Override
    public void onBindViewHolder(ColorAdapter.ViewHolder holder, int position) {

        // The selection is tested before the clear shift below. With the clear cell shown,
        // selectedItem 0 therefore marks the clear cell itself.
        if (selectedItem != null && selectedItem == position) {
            holder.select.setVisibility(View.VISIBLE);

        } else {
            holder.select.setVisibility(View.GONE);
        }

        if (enableClear) {
            if (position == 0) {
                //The clear no color option
                holder.noColorBtn.setVisibility(View.VISIBLE);
                holder.circle.setVisibility(View.GONE);
                return;
            }else{
                holder.noColorBtn.setVisibility(View.GONE);
                holder.circle.setVisibility(View.VISIBLE);
                // This maps the adapter position to a color index. For example, adapter position 3
                // binds colors.get(2).
                position--;
            }
        } else {
            holder.noColorBtn.setVisibility(View.GONE);
            holder.circle.setVisibility(View.VISIBLE);
        }

        
        int color = colors.get(position);
        holder.circle.setColor(color);
    }

    // total number of cells
    @Override
    public int getItemCount() {
        if (enableClear) {
            // Adds one cell for the clear option.
            return colors.size() + 1;
        }
        return colors.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CircleButton circle;
        ImageView noColorBtn;
        View select;

        ViewHolder(View itemView) {
            super(itemView);
            circle = itemView.findViewById(R.id.circle);
            itemView.setOnClickListener(this);
            // The circle gets the same listener, so taps on the swatch reach onClick as well as
            // taps on the cell around it.
            circle.setOnClickListener(this);
            noColorBtn = itemView.findViewById(R.id.noColorBtn);
            select = itemView.findViewById(R.id.select);

        }

        @Override
        public void onClick(View view) {
            // Reports the adapter position, which includes the clear cell. RecyclerView gives
            // NO_POSITION (-1) while the holder is not bound to an item.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // parent activity will implement this method to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setColors(List<Integer> colors) {
        this.colors.clear();
        this.colors.addAll(colors);
        Log.v("colors","colors:"+this.colors.size());
        // A full refresh, because the whole list was replaced.
        notifyDataSetChanged();
    }

    public void setEnableClear(boolean enableClear) {
        this.enableClear=enableClear;
        notifyDataSetChanged();
    }

    public void setSelected(int pos) {
        selectedItem = pos;
        // A full refresh, so the previously checked cell is redrawn without its check mark.
        notifyDataSetChanged();
    }
}
