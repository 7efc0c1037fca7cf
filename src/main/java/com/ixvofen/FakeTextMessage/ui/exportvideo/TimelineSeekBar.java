package com.ixvofen.FakeTextMessage.ui.exportvideo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixvofen.FakeTextMessage.R;
import com.ixvofen.FakeTextMessage.helpers.General;

public class TimelineSeekBar extends View {
    Callback callback;

    private Paint barBasePaint;
    private Paint barFillPaint;
    private Paint circlePaint;
    private Paint currentValuePaint;
    private Paint elementPaint;
    private Paint circleSelectedPaint;
    private Paint circleDisabledPaint;
    private int handleRadius;
    private int circleRadius;
    private int selectedCircleRadius;
    private int baseColor;
    private int fillColor;
    private int circleTextColor;
    private int circleTextSize;
    private int barHeight;
    private int elementDurationMs;
    private int startsAtMs;
    private int maxValue = 0;
    private int currentValue = 0;
    private int minValue = 0;
    private int elementBarRadius;
    private int step = 0;
    private long animationDuration = 3000;
    private boolean animated;
    private boolean isPlaying = true;
    private float valueToDraw;
    ValueAnimator animation = null;

    Context context;
    Drawable playIcon;
    Drawable pauseIcon;

    int width, height;
    int barLength;
    int seekBarStartX;
    int initialX;
    int seekBarEndX;
    int halfBarHeight;
    int centerY;
    int playIconSize;
    int timeX;
    int timeY;
    int elementStartX;
    int elementEndX;
    int elementCenterX;
    int playIconStartX;
    int playIconEndX;

    int dp16;
    int dp8;
    int dp12;
    Rect playRect, playRectTouch;
    Rect durationRect;
    boolean touchOnPlay = false;
    boolean isTouchDuration;
    boolean isMovingCircle = false;
    RectF seekbarRect;
    Rect seekbarClipRect;

    public TimelineSeekBar(Context context) {
        // Without attributes, init keeps the default sizes and colours.
        super(context);
        this.context = context;

        init(context, null);
    }

    public void setProgress(int progress) {
        this.setProgress(progress, false);
    }

    public TimelineSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init(context, attrs);
    }

    private void setProgress(int progress, boolean fromUser) {
        setValue(progress, fromUser);
    }

    /**
     * Maps ms value to pixels on screen, based on bar length
     */
    private int MsToX(int ms) {
        // Maps a value to a pixel offset from seekBarStartX. For example, barLength 600 with range
        // 0..100 maps 50 to 300, and with range 100..200 maps 150 to 300. Needs maxValue greater
        // than minValue.
        return (int) (barLength * ((float) (ms - minValue) / (maxValue - minValue)));
    }

    /**
     * Calculate the percent progress
     */
    private int calculateProgress(int position, int min, int max) {
        return ((position - min) * 100 / (max - min));
    }

    /**
     * Draw the seek bar
     *
     * @param canvas The canvas of the view
     */
    private void drawBar(Canvas canvas) {
        // Draw the base of the bar
        canvas.drawRoundRect(seekbarRect, halfBarHeight, halfBarHeight, barBasePaint);
        canvas.drawCircle(MsToX((int) valueToDraw) + seekBarStartX, centerY, circleRadius, circlePaint);

        // The outer ring is drawn only while the thumb is being dragged.
        if (isMovingCircle)
            canvas.drawCircle(MsToX((int) valueToDraw) + seekBarStartX, centerY, selectedCircleRadius, circleSelectedPaint);


        if (isPlaying) {
            pauseIcon.setBounds(playRect);
            pauseIcon.draw(canvas);
        } else {
            playIcon.setBounds(playRect);
            playIcon.draw(canvas);
        }
        canvas.drawText(getCurrentTime(), timeX, timeY, currentValuePaint);
    }

    private void init(Context context, AttributeSet attrs) {
        setSaveEnabled(true);
        setBackgroundColor(Color.TRANSPARENT);
        setBackgroundColor(Color.TRANSPARENT);

        // Load the styled attributes and set their properties
        TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.TimelineSeekBar, 0, 0);
        if (attributes.hasValue(R.styleable.TimelineSeekBar_barHeight)) {
            barHeight = attributes.getDimensionPixelSize(R.styleable.TimelineSeekBar_barHeight, 0);
        }

        if (attributes.hasValue(R.styleable.TimelineSeekBar_circleRadius)) {
            circleRadius = attributes.getDimensionPixelSize(R.styleable.TimelineSeekBar_circleRadius, 0);
            // Derived radii are set only when circleRadius is given, otherwise all stay 0.
            elementBarRadius = (int) (circleRadius * 1.2f);
            handleRadius = (int) (circleRadius * 0.8f);
            selectedCircleRadius = (int) (circleRadius * 1.5f);
        }
        if (attributes.hasValue(R.styleable.TimelineSeekBar_circleTextSize)) {
            circleTextSize = attributes.getDimensionPixelSize(R.styleable.TimelineSeekBar_circleTextSize, 0);
        }
        if (attributes.hasValue(R.styleable.TimelineSeekBar_circleTextColor)) {
            circleTextColor = attributes.getColor(R.styleable.TimelineSeekBar_circleTextColor, Color.RED);
        }
        if (attributes.hasValue(R.styleable.TimelineSeekBar_baseColor))
            baseColor = attributes.getColor(R.styleable.TimelineSeekBar_baseColor, Color.GRAY);

        if (attributes.hasValue(R.styleable.TimelineSeekBar_fillColor))
            fillColor = attributes.getColor(R.styleable.TimelineSeekBar_fillColor, Color.BLACK);


        maxValue = 100;
        minValue = 0;
        step = 1;
        // Runs before the paints exist. callback is still null here, so nothing is notified.
        setValue(currentValue, false);

        attributes.recycle();


        /************** draw the base of the bar **************/
        barBasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barBasePaint.setColor(baseColor);

        /************** draw the fill part of the bar **************/
        barFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barFillPaint.setColor(fillColor);

        /************** draw the Circle **************/
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(fillColor);

        /************** draw the element **************/
        elementPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        elementPaint.setColor(fillColor);
        elementPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.element_rect_stroke));
        elementPaint.setStyle(Paint.Style.STROKE);

        /************** draw the selected Circle **************/
        circleSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleSelectedPaint.setColor(fillColor);
        circleSelectedPaint.setStrokeWidth(context.getResources().getDimension(R.dimen.element_rect_stroke));
        circleSelectedPaint.setStyle(Paint.Style.STROKE);
        circleSelectedPaint.setAlpha(150);

        /************** draw the current value**************/
        currentValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        currentValuePaint.setTextSize(circleTextSize);
        currentValuePaint.setColor(circleTextColor);
        currentValuePaint.setTextAlign(Paint.Align.CENTER);

        playIcon = getResources().getDrawable(R.drawable.fa_play);
        pauseIcon = getResources().getDrawable(R.drawable.fa_pause);

        dp16 = (int) General.convertDpToPixel(16, context);
        dp8 = (int) General.convertDpToPixel(8, context);
        dp12 = (int) General.convertDpToPixel(12, context);
    }

    private int measureHeight(int measureSpec) {
        // Tall enough for the 42dp play icon or the thumb diameter, whichever is larger.
        float desiredHeight = getPaddingTop() + getPaddingBottom() + Math.max(General.convertDpToPixel(42, context), circleRadius * 2);
        return resolveSizeAndState((int) (desiredHeight), measureSpec, 0);
    }

    private int measureWidth(int measureSpec) {
        // Desired width is padding only, so the layout has to supply the real width.
        float desiredWidth = getPaddingLeft() + getPaddingRight();
        return resolveSizeAndState((int) (desiredWidth), measureSpec, 0);
    }

    private void refreshMeasurements() {
        /************** get values from set layouts **************/
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        centerY = height / 2;
        playIconSize = (int) General.convertDpToPixel(42, context);

        /************** calculate the starts and ends of the bar **************/
        playIconStartX = getPaddingLeft();
        playIconEndX = playIconStartX + playIconSize;

        seekBarStartX = playIconEndX + dp16;
        Rect text = new Rect();

        // get bounds for the timestamp text
        currentValuePaint.getTextBounds("00:00", 0, 5, text);

        // get the position of the timestamp text
        timeX = width - (text.width() / 2 + getPaddingRight());
        // The bar ends half a text width plus 16dp before the timestamp centre.
        seekBarEndX = timeX - (text.width() / 2 + dp16);

        // Baseline offset so the text sits vertically centred on centerY.
        timeY = centerY + (text.height() / 2);

        // create a rect for the timestamp text touch area
        durationRect = new Rect(timeX, 0, width, height);

        halfBarHeight = barHeight / 2;
        barLength = seekBarEndX - seekBarStartX;


        // create a rect for the main bar
        seekbarRect = new RectF(
                seekBarStartX,
                centerY - halfBarHeight,
                seekBarEndX,
                centerY + halfBarHeight
        );
        //create a rect for the play/pause icon
        playRect = new Rect(playIconStartX + (playIconSize / 5), centerY - (playIconSize / 2) + (playIconSize / 5), playIconEndX - playIconSize / 5, centerY + (playIconSize / 2) - (playIconSize / 5));

        // create a rect for the play/pause icon touch area
        playRectTouch = new Rect(playIconStartX, centerY - (playIconSize / 2), playIconEndX, centerY + (playIconSize / 2));

        // create a rect to clip the element seekbar
        seekbarClipRect =  new Rect(
                seekBarStartX,
                (int) (centerY - (elementBarRadius * 1.5f)),
                seekBarEndX,
                (int) (centerY + (elementBarRadius * 1.5f))
        );
    }

    /**
     * Called to set calculate the progress based on percentage and set it
     *
     * @param progress     The progress using a percentage
     * @param fromUser     Boolean to check if the user is touching the view
     */
    private void setProgressPercent(int progress, boolean fromUser) {
        // The percent applies to the span max - min, starting from min, e.g. range 0..8000 at 25%
        // gives 2000.
        setProgress(getMinValue() + (int) ((getMaxValue() - getMinValue()) * (progress / 100f)), fromUser);
    }

    private void setValue(int value, boolean fromUser) {
        int previousValue = getValue();

        // check if value is in the valid range
        if (value < minValue || value > maxValue) {
            // if not revert to the current value
            value = currentValue;
        }
        // check if the value matched the step
        if (value % step == 0) {
            currentValue = value;
        }
        if (animation != null) {
            //if there is already an animation playing cancel it
            animation.cancel();
        }

        // check if the animation is enabled
        if (animated) {
            // Animate changing the value, from the previous value to the current one
            animation = ValueAnimator.ofFloat(previousValue, currentValue);
            // proportionally calculate THEN_ANIMATION_DURATION
            Long THEN_ANIMATION_DURATION = (long) (Math.abs(currentValue - previousValue));
            // the animation speed should the same no mater the previous and the current value
            THEN_ANIMATION_DURATION = (long) (animationDuration * (THEN_ANIMATION_DURATION / (float) maxValue));

            animation.setDuration(THEN_ANIMATION_DURATION);
            animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // get the animation value
                    valueToDraw = (float) valueAnimator.getAnimatedValue();
                    // redraw
                    invalidate();
                }
            });
            animation.start();
        } else {
            valueToDraw = currentValue;
        }
        if (callback != null) {
            // Fires on every call, including when the value was rejected and did not change.
            callback.onScroll(currentValue, fromUser);
        }
        invalidate();
    }

    public String getCurrentTime() {
        // The first field is whole thousands and the second is hundredths of the remainder, e.g.
        // 12345 gives "12:34".
        int minutes = currentValue / 1000;
        int seconds = (currentValue % 1000) / 10;
        return String.format("%02d:%02d", minutes, seconds);
    }

    /**
     * Called to get the maximum value possible
     *
     * @return The maximum value
     */
    public int getMaxValue() {
        return maxValue;
    }

    /**
     * Called to get the minimum value possible
     *
     * @return The minimum value
     */
    public int getMinValue() {
        return minValue;
    }

    /**
     * Called to get the current value
     *
     * @return The current value
     */
    public int getValue() {
        return currentValue;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draw the bar.
        drawBar(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        // positions depend on the measured size, so recalculate them now
        refreshMeasurements();
    }


    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState ss = (SavedState) state;

        super.onRestoreInstanceState(ss.getSuperState());
        // Restores without animation or callback, so the thumb jumps straight to the saved value.
        valueToDraw =
                currentValue = ss.savedValue;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // start with the existing saved state
        Parcelable parcelable = super.onSaveInstanceState();
        SavedState ss = new SavedState(parcelable);
        // now we can store any settings that are important to be stored
        ss.savedValue = currentValue;
        return ss;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int x;
        int y;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                x = (int) event.getX();
                y = (int) event.getY();
                // Hit-test order matters: the play area wins, then the timestamp area, and
                // anything else seeks.
                if (playRectTouch.contains(x, y)) {
                    //If play button is pressed
                    touchOnPlay = true;
                } else if (durationRect.contains(x, y)) {
                    // If the timestamp is touched
                    isTouchDuration = true;
                } else {
                    // if the main seekbar is being touched
                    setProgressPercent((((x) - seekBarStartX) * 100) / (barLength), true);
                    isMovingCircle = true;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture starts on the play icon, moves do not seek. A gesture starting on
                // the timestamp still seeks on move.
                if (touchOnPlay) {
                    return true;
                }
                x = (int) event.getX();
                setProgressPercent((((x) - seekBarStartX) * 100) / (barLength), true);
                return true;
            case MotionEvent.ACTION_UP:
                if (touchOnPlay && callback != null) {
                    // Toggles first, then reports the new state: it becomes false calls onPause,
                    // true calls onPlay. With no callback, isPlaying is not toggled.
                    if (!(isPlaying = !isPlaying)) {
                        callback.onPause();
                    } else {
                        callback.onPlay();
                    }
                }
                isMovingCircle = false;
                touchOnPlay = false;
                isTouchDuration = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // The gesture ends without toggling playback.
                isMovingCircle = false;
                touchOnPlay = false;
                isTouchDuration = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_OUTSIDE:
                return true;
        }
        return super.onTouchEvent(event);
    }

    /***********************************************************************************************
     **************************************** public methods ***************************************
     **********************************************************************************************/

    /**
     * Called to enable or disable animating value changes
     *
     * @param animated          Boolean, to check if the view needs to be animated or not
     * @param animationDuration The duration of the animation in milliseconds
     */
    public void setAnimated(boolean animated, long animationDuration) {
        this.animated = animated;
        this.animationDuration = animationDuration;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Does not recheck currentValue against the new range.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
        requestLayout();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        invalidate();
        requestLayout();
    }

    /**
     * Does not invalidate, so the icon changes on the next redraw.
     */
    public void setState(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }

    /***********************************************************************************************
     ******************************************* SavedState ****************************************
     **********************************************************************************************/

    private static class SavedState extends BaseSavedState {

        int savedValue;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            savedValue = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            // Write order has to match the read order in the Parcel constructor.
            out.writeInt(savedValue);
        }

        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public interface Callback {
        void onScroll(int time, boolean isDragging);

        void onPlay();

        void onPause();
    }
}
