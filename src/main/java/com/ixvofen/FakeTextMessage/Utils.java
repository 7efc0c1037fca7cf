/*
 * Looks up avatar images and bubble colours by index, tells whether a context can still show UI,
 * and reports when an activity's keyboard shows or hides. The colour getters read the resource
 * arrays on each call, so any index they take must be a position in getAllColors. The keyboard
 * listener keeps its last reported state between layout passes.
 */
package com.ixvofen.FakeTextMessage;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.ixvofen.FakeTextMessage.listeners.OnDoneListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by several screens. The bubble colour palette is R.array.bubble_colors, with a
 * readable text colour for each entry at the same index of R.array.bubble_text_colors.
 */
public class Utils {

    public static int getAvatarImgRes(int avatarIndex) {
        // An index outside Config.AVATAR_IMG_RES throws ArrayIndexOutOfBoundsException; nothing
        // clamps it.
        return Config.AVATAR_IMG_RES[avatarIndex];
    }

    public static int getColorAtIndex(Context context, int index) {
        return context.getResources().getIntArray(R.array.bubble_colors)[index];
    }

    public static int getTextColorAtIndex(Context context, int index) {
        return context.getResources().getIntArray(R.array.bubble_text_colors)[index];
    }

    public static List<Integer> getAllColors(Context context) {
        List<Integer> colors = new ArrayList<>();
        // A new list each call, in palette order, so each position is a valid index for the two
        // getters above.
        for (int color : context.getResources().getIntArray(R.array.bubble_colors)) colors.add(color);
        return colors;
    }

    /**
     * False for a null context, or an activity that is finishing or destroyed.
     */
    public static boolean isContextValid(Context context) {
        if (context == null) return false;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        // Any non-activity context, such as the application, counts as valid.
        return true;
    }

    public static void setKeyboardVisibilityListener(Activity activity, final OnDoneListener<Boolean> listener) {
        // The content view's first child is null until setContentView has run, so call this after
        // it.
        final View contentView = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final int keyboardMinDp = 100;
            // That is 148dp, or 296px at density 2.
            private final int keyboardThresholdDp = 48 + keyboardMinDp;
            private final Rect visibleFrame = new Rect();
            private boolean keyboardHidden;

            @Override
            public void onGlobalLayout() {
                final int keyboardThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, keyboardThresholdDp, contentView.getResources().getDisplayMetrics());
                contentView.getWindowVisibleDisplayFrame(visibleFrame);
                // With a 2000px root and a 1500px visible frame, the difference is 500px, at least
                // 296px, so the keyboard counts as shown.
                int heightDiff = contentView.getRootView().getHeight() - (visibleFrame.bottom - visibleFrame.top);

                // Confirm whether the keyboard is actually visible
                boolean isKeyboardVisible = heightDiff >= keyboardThreshold;
                // keyboardHidden holds the last value sent to the listener and starts false. The
                // first callback therefore comes when the keyboard first shows, and later layouts
                // that keep the same state are dropped.
                if (isKeyboardVisible == keyboardHidden) {
                    Log.i("Keyboard state", "Ignoring global layout change...");
                    return;
                }
                keyboardHidden = isKeyboardVisible;
                listener.onSuccess(isKeyboardVisible);
            }
        });
    }
}
