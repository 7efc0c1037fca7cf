/*
 * Lists conversations by name, marks the one whose id equals the stored selected id, and offers a
 * delete button on each row. setChats replaces the backing list and setSelected replaces the
 * selected id, and each rebinds all rows. Taps on a row or on its delete button reach the
 * ItemClickListener with the current position and the Conversation at that position.
 */
package com.ixvofen.FakeTextMessage.ui.chats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.entities.Conversation;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    Context context;
    /**
     * Holds the exact list passed to setChats rather than a copy.
     */
    List<Conversation> items = new ArrayList<>();
    /**
     * A conversation id, not a row position. It is 0 until setSelected is called, which matches no
     * row unless some conversation has id 0.
     */
    long selected = 0;
    private ItemClickListener mClickListener;
    View.OnClickListener editClickListener;

    // click listener is passed into the constructor
    public ChatAdapter(Context context, ItemClickListener clickListener) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mClickListener = clickListener;
    }

    // inflates the cell layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_chat, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    // binds the data to the TextView in each row
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.text.setText(items.get(position).name);
        // Compares ids rather than positions, so the mark follows the conversation when the order
        // changes between reloads.
        if (selected == items.get(position).id) {
            holder.shape.setVisibility(View.VISIBLE);
        } else {
            holder.shape.setVisibility(View.GONE);
        }

        // With a single conversation left, delete is disabled and dimmed to half opacity, so the
        // last conversation cannot be removed through this button. Because this depends on the
        // item count, every row must be rebound when the list changes.
        if (getItemCount() == 1) {
            holder.deleteBtn.setEnabled(false);
            holder.deleteBtn.setAlpha(0.5f);
        } else {
            holder.deleteBtn.setEnabled(true);
            holder.deleteBtn.setAlpha(1f);
        }

    }

    // total number of rows
    @Override
    public int getItemCount() {
        return items.size();
    }

    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        MaterialButton deleteBtn;
        TextView text;
        View shape;

        ViewHolder(View itemView) {
            super(itemView);

            deleteBtn = itemView.findViewById(R.id.delete_btn);
            text = itemView.findViewById(R.id.text);
            shape = itemView.findViewById(R.id.select);

            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row rebound after a reload has no position until the next layout.
                    if (mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                        mClickListener.onDeleteClick(getAdapterPosition(), items.get(getAdapterPosition()));
                }
            });
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The item is read from items at click time, so it is the conversation currently at
            // that row, not the one bound earlier.
            if (mClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION)
                mClickListener.onItemClick(getAdapterPosition(), items.get(getAdapterPosition()));
        }

    }

    public void setChats(List<Conversation> list) {
        // A full rebind is needed because every row's delete-button state depends on the new
        // count.
        this.items = list;
        notifyDataSetChanged();
    }

    public void setSelected(long id) {
        // Triggers a full rebind so the previous mark is cleared.
        selected = id;
        notifyDataSetChanged();
    }

    // allows clicks events to be caught
    public interface ItemClickListener {
        void onItemClick(int position, Conversation item);

        void onDeleteClick(int position, Conversation item);
    }

}
