/*
 * A gesture listener that passes upward flings to a SwipeUpListener and claims single and double
 * taps, so the detector treats them as handled.
 */
package com.ixvofen.FakeTextMessage.helpers;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeUpDetector extends GestureDetector.SimpleOnGestureListener {

    private static int MIN_SWIPE_DISTANCE_Y = 100;
    private static int MAX_SWIPE_DISTANCE_Y = 1000;
    SwipeUpListener swipeUpListener;

    public SwipeUpDetector(SwipeUpListener l) {
        this.swipeUpListener = l;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        return true;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

        if(null == event1 || null == event2)
            return false;

        // Screen y grows downward, so a positive deltaY means the finger moved up. A fling
        // qualifies when it covers 100 to 1000 pixels inclusive; for example, y 300 to y 100 gives
        // 200.
        float deltaY = event1.getY() - event2.getY();
        float absDeltaY = Math.abs(deltaY);
        if (absDeltaY >= MIN_SWIPE_DISTANCE_Y && absDeltaY <= MAX_SWIPE_DISTANCE_Y && deltaY > 0) {  //Swipe up
            swipeUpListener.onSwipeUp();
        }
        // Returns true for every fling that has both events, whether or not it was a swipe up.
        return true;
    }

    public interface SwipeUpListener {
        void onSwipeUp();
    }


}
