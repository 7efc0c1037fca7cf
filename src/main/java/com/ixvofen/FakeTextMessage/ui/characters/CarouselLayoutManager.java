/*
 * Rescales each visible child after a scroll along the layout's own orientation, so a child
 * centred in the layout keeps full size and shrinks linearly the further its centre lies from the
 * layout's centre, down to a floor. A scroll across the other axis is refused by returning 0.
 * Scale is only touched inside the scroll methods, so children keep whatever scale they had until
 * the first scroll.
 */
package com.ixvofen.FakeTextMessage.ui.characters;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class CarouselLayoutManager extends LinearLayoutManager {

    /**
     * the largest fraction by which a child is scaled down
     */
    private final float mShrinkAmount = 0.08f;
    /**
     * fraction of half the layout size over which children shrink, measured from the center
     */
    private final float mShrinkDistance = 0.2f;

    public CarouselLayoutManager(Context context) {
        super(context);
    }

    public CarouselLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Lets the superclass move and recycle children first, then scales every child still attached.
     * For example, with width 1000 the midpoint is 500 and d1 is 100: a child centred at 550 gets
     * d 50 and scale 1 + (0.92 - 1) * 50 / 100 = 0.96, while one centred at 800 has d capped at
     * 100 and gets 0.92.
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getOrientation()==HORIZONTAL){
            // Holds the pixel distance the superclass actually scrolled, not an orientation; it is
            // what this method returns.
            int orientation = super.scrollHorizontallyBy(dx, recycler, state);
            float midpoint = getWidth() / 2.f;
            float d0 = 0.f;
            float d1 = mShrinkDistance * midpoint;
            float s0 = 1.f;
            float s1 = 1.f - mShrinkAmount;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint =
                        (getDecoratedRight(child) + getDecoratedLeft(child)) / 2.f;
                // Capping the distance at d1 keeps the scale from falling below 1 - mShrinkAmount
                // for far-off children.
                float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
                float scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return orientation;

        }


        return 0;
    }
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Same interpolation as the horizontal case, measured on the vertical axis with the layout
        // height and each child's top and bottom edges.
        if (getOrientation()==VERTICAL){
            int orientation = super.scrollVerticallyBy(dy, recycler, state);
            float midpoint = getHeight() / 2.f;
            float d0 = 0.f;
            float d1 = mShrinkDistance * midpoint;
            float s0 = 1.f;
            float s1 = 1.f - mShrinkAmount;

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                float childMidpoint =
                        (getDecoratedBottom(child) + getDecoratedTop(child)) / 2.f;
                float d = Math.min(d1, Math.abs(midpoint - childMidpoint));
                float scale = s0 + (s1 - s0) * (d - d0) / (d1 - d0);
                child.setScaleX(scale);
                child.setScaleY(scale);
            }
            return orientation;

        }


        return 0;
    }
}
