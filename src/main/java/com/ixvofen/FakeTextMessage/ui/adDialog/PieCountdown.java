/*
 * Custom view that fills a wedge in the primary colour, starting at twelve o'clock and sweeping
 * clockwise by an angle set as a percentage through setPercent.
 */
package com.ixvofen.FakeTextMessage.ui.adDialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.ixvofen.FakeTextMessage.R;

public class PieCountdown extends View {

    private int viewWidth = 100;
    private int viewHeight = 100;

    private float sweepAngle = 0;
    private RectF rect;

    private Paint paintShape;

    public PieCountdown(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintShape = new Paint();
        paintShape.setStyle(Paint.Style.FILL);
        paintShape.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawArc(rect, -90, sweepAngle, true, paintShape);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        // Both sides use the height, so the pie is a square as tall as the view, anchored at the
        // top left corner.
        rect = new RectF(0, 0, viewHeight, viewHeight);
        invalidate();
    }

    public void setPercent(float percent) {
        // Maps 0 to 100 onto 0 to 360 degrees, e.g. 25 gives a 90 degree quarter.
        sweepAngle = 360 * (percent / 100);
        invalidate();
    }

}
