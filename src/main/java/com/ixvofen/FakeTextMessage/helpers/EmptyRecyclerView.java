/*
 * Keeps the empty view's visibility in step with the adapter's item count. setAdapter moves one
 * shared data observer between adapters, and both setters recheck at once, so the order in which
 * they are called does not matter.
 */
package com.ixvofen.FakeTextMessage.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView that shows its empty view while its adapter has no items.
 */
public class EmptyRecyclerView extends RecyclerView {
    private View emptyView;
    /**
     * Only callbacks that can change the item count are overridden, so range changes and moves do
     * not trigger a recheck.
     */
    private final AdapterDataObserver observer = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            checkIfEmpty();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            checkIfEmpty();
        }
    };

    public EmptyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void checkIfEmpty() {
        // Nothing happens until both an empty view and an adapter are set.
        if (emptyView != null && getAdapter() != null) {
            emptyView.setVisibility(getAdapter().getItemCount() == 0 ? VISIBLE : GONE);
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The observer is detached from the old adapter so its later changes stop toggling the
        // empty view.
        if (getAdapter() != null) getAdapter().unregisterAdapterDataObserver(observer);
        super.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        // Rechecks immediately, since setting an adapter fires no observer callback.
        checkIfEmpty();
    }

    public void setEmptyView(View emptyView) {
        // Applies the current state right away, so the view is correct even when set after the
        // adapter.
        this.emptyView = emptyView;
        checkIfEmpty();
    }
}
