package com.ixvofen.FakeTextMessage.helpers;

import android.content.Context;
import android.util.TypedValue;

public class General {

    /**
     * Density-independent pixels to pixels, e.g. 16dp is 32px at density 2.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
