/*
 * Feeds a horizontal list of premium feature cards that seems to repeat without end: it reports
 * Integer.MAX_VALUE items and maps each adapter position onto the PremiumDetails tables by
 * remainder. Each card shows an icon, a title and a background colour, all picked by the same
 * reduced index. Plain taps reach the click listener with the reduced index, and long presses go
 * to a separate listener.
 */
package com.ixvofen.FakeTextMessage.ui.premium;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.Utils;

public class FeatureAdapter extends RecyclerView.Adapter<FeatureAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    Context context;

    FeatureAdapter(Context context) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Makes the list effectively endless; the actual content comes from the remainder taken in
        // onBindViewHolder.
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With five titles, adapter position 12 binds item 2. PREMIUM_ICONS must have at least as
        // many entries as the titles array, because both are read with this index.
        position %= PremiumDetails.PREMIUM_PAGE_TITLES.length;
        holder.img.setImageResource(PremiumDetails.PREMIUM_ICONS[position]);
        holder.title.setText(PremiumDetails.PREMIUM_PAGE_TITLES[position]);
        holder.card.setCardBackgroundColor(Utils.getColorAtIndex(context, position));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.slide_premium_feature, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView img;
        TextView title;
        CardView card;

        ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.imageView);
            title = (TextView) itemView.findViewById(R.id.title);
            card = (CardView) itemView.findViewById(R.id.card);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // Receives the adapter position as it is, not reduced by the titles length.
                    if (itemLongClickListener != null)
                        itemLongClickListener.onItemClick(view, getAdapterPosition());
                    // Returning false leaves the long press unconsumed, so the plain click can
                    // still fire on release.
                    return false;
                }
            });
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition() % PremiumDetails.PREMIUM_PAGE_TITLES.length;
            if (mClickListener != null) mClickListener.onItemClick(view, position);
        }
    }

    private FeatureAdapter.ItemClickListener mClickListener, itemLongClickListener;


    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setClickListener(FeatureAdapter.ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public void setLongClickListener(FeatureAdapter.ItemClickListener longClickListener) {
        this.itemLongClickListener = longClickListener;
    }

}
