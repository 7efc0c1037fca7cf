/*
 * Lists device models as selectable rows, each showing the model name, its width x height text and
 * a shape drawn in the same aspect ratio. Row names come from a string resource array, while sizes
 * come from two Config arrays read at the same position, so those arrays need at least as many
 * entries as there are names. One row, the first by default, is drawn selected in white. select
 * moves that mark and rebinds every row. Row clicks go to the listener with the row's adapter
 * position.
 */
package com.ixvofen.FakeTextMessage.ui.exportvideo;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvofen.FakeTextMessage.Config;
import com.ixvofen.FakeTextMessage.R;

public class DesignSizeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ItemClickListener mClickListener;
    private LayoutInflater mInflater;
    private String[] items;
    private int selected = 0;
    Activity activity;

    // data is passed into the constructor
    public DesignSizeAdapter(Activity activity) {
        this.mInflater = LayoutInflater.from(activity);
        this.items = activity.getResources().getStringArray(R.array.device_models);
        this.activity = activity;
    }

    @Override
    public int getItemViewType(int position) {
        // Only one view type exists, so every holder is a NormalViewHolder and the cast in
        // onBindViewHolder holds.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View v= inflater.inflate(R.layout.design_size_item, parent, false);
        return    new NormalViewHolder(v);
        // inflates the cell layout from xml when needed

    }


    // binds the data to the TextView in each cell
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final NormalViewHolder holder = (NormalViewHolder) viewHolder;
        holder.text.setText(items[position]);

        // The ratio is rebuilt from the row's current constraints on every bind, because a
        // recycled row keeps the ratio of the model it showed before. For example, a width of 1080
        // and a height of 1920 give the ratio string 1080:1920.
        ConstraintSet constraints=new ConstraintSet();
        constraints.clone(holder.constraintLayout);
        constraints.setDimensionRatio(holder.shape.getId(),Config.DESIGN_SIZES_WIDTH[position]+":"+Config.DESIGN_SIZES_HEIGHT[position]);
        constraints.applyTo(holder.constraintLayout);

        holder.resolution.setText(Config.DESIGN_SIZES_WIDTH[position]+"x"+Config.DESIGN_SIZES_HEIGHT[position]);

        // Both branches set the text colors and background, since a recycled row that was selected
        // would otherwise keep its white style.
        if(selected==position){
            holder.text.setTextColor(ContextCompat.getColor(activity,R.color.white));
            holder.resolution.setTextColor(ContextCompat.getColor(activity,R.color.white));
            holder.shape.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_square_white_2));
        }else{
            holder.text.setTextColor(ContextCompat.getColor(activity,R.color.primary_text));
            holder.resolution.setTextColor(ContextCompat.getColor(activity,R.color.primary_text));
            holder.shape.setBackground(ContextCompat.getDrawable(activity,R.drawable.ic_square_black_2));
        }
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return items.length;
    }


    // convenience method for getting data at click position
    public String getItem(int id) {
        return items[id];
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented by the caller to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


    public class NormalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ConstraintLayout constraintLayout;
        TextView text;
        View shape;
        TextView resolution;

        NormalViewHolder(View itemView) {
            super(itemView);
            this.text=itemView.findViewById(R.id.text);
            this.resolution=itemView.findViewById(R.id.resolution);
            this.shape=itemView.findViewById(R.id.shape);
            this.constraintLayout=itemView.findViewById(R.id.constraintLayout);
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // getAdapterPosition is negative (NO_POSITION) when the row is no longer bound, for
            // example while it is being removed, so such clicks are dropped.
            if (position < 0) {
                return;
            }
            if (mClickListener != null) mClickListener.onItemClick(view, position);
        }
    }

    public void select(int position) {
        this.selected = position;
        // Rebinds all rows so the old selection loses its highlight and the new one gains it.
        notifyDataSetChanged();
    }

    public int getSelected() {
        return this.selected;
    }
}
