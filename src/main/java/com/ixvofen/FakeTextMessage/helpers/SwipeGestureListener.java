/*
 * Turns a qualifying vertical fling into one onSwipeDown call on the listener passed to the
 * constructor, while double taps and confirmed single taps are consumed with no action.
 */
package com.ixvofen.FakeTextMessage.helpers;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener
{
    SwipeDownListener listener;
    private static int minSwipeDistance = 100;
    private static int maxSwipeDistance = 1000;

    public SwipeGestureListener(SwipeDownListener listener) {
        this.listener = listener;
    }

    public interface SwipeDownListener {
        void onSwipeDown();
    }

    @Override
    public boolean onDoubleTap(MotionEvent event) {

        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onFling(MotionEvent firstEvent, MotionEvent secondEvent, float velocityX, float velocityY) {
        if (firstEvent == null || secondEvent == null) {
            return false;
        }

        // Screen Y grows downward, so this is positive only when the finger ends higher than it
        // started; a fling from y 800 to y 500 gives 300, which lies within 100 to 1000 and fires
        // the callback.
        float distance = firstEvent.getY() - secondEvent.getY();
        float swipeDistance = Math.abs(distance);

        // Swipe from bottom to top
        if (swipeDistance >= minSwipeDistance && swipeDistance <= maxSwipeDistance && distance > 0)
            listener.onSwipeDown();
        return true;
    }
}
