/*
 * Draws the given drawable once into a bitmap of its own size, then paints that bitmap as a
 * repeating shader over any bounds this drawable receives. Alpha and colour filter both go to the
 * one Paint, so they act on every copy at once.
 */
package com.ixvofen.FakeTextMessage.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with copies of a tile drawable.
 */
public class TileDrawer extends Drawable {
    private final Paint paint = new Paint();

    public TileDrawer(Drawable tile, Shader.TileMode tileMode) {
        // A drawable without an intrinsic size reports -1, and createBitmap refuses sides below 1,
        // so each side is clamped to one pixel; such a drawable becomes a 1x1 tile.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, tile.getIntrinsicWidth()), Math.max(1, tile.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        tile.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        tile.draw(new Canvas(bitmap));
        paint.setShader(new BitmapShader(bitmap, tileMode, tileMode));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Tiles may have transparent pixels and alpha can be lowered, so the result is never
        // reported opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
