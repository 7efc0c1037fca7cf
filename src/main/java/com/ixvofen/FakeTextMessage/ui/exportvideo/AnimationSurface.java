/*
 * Plays a conversation as an animation on the drawing surface that BaseSurface drives from its own
 * thread. Each drawFrame call passes the canvas and the current frame number to the renderer.
 * While playing, it then advances the frame, wraps it to 0 past the conversation's end frame and
 * reports the new frame's time to the callback. setTimeMs seeks under the same lock that the draw
 * thread uses to step. refreshSize applies the static WIDTH and HEIGHT as the render resolution.
 */
package com.ixvofen.FakeTextMessage.ui.exportvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.ixvofen.FakeTextMessage.entities.Conversation;

public class AnimationSurface extends BaseSurface {
    public static int WIDTH = 1080;
    public static int HEIGHT = 1920;
    public static float SPEED = 1;
    Renderer renderer;
    Callback callback;
    private Paint samplePaint = new Paint();
    /**
     * Number of the next frame to draw. drawFrame writes it on the draw thread, and callers write
     * it through setFrame and setTimeMs.
     */
    public int frame = 0;
    boolean isPlaying = true;
    Context context;


    // Set up the paint with which to draw.
    public AnimationSurface(Context context, AttributeSet attrs) {
        super(context, attrs);

        samplePaint.setColor(Color.RED);
        samplePaint.setAntiAlias(true);
        this.context = context;
    }


    @Override
    public void drawFrame(final Canvas canvas) {
        super.drawFrame(canvas);
        // onDestroy may clear the field while this frame draws.
        Renderer renderer = this.renderer;
        if (renderer == null) {
            return;
        }
        if (renderer.isReady()) {
            canvas.save();
            renderer.renderFrame(canvas, frame);
            canvas.restore();
            if (isPlaying) {
                synchronized (this) {
                    // The frame restarts only once it passes the end frame for the renderer's
                    // speed. With an end frame of 100, frame 100 is still drawn, and the next
                    // increment to 101 resets it to 0.
                    if ((++frame) > renderer.conversation.getVideoEndFrame(renderer.speed)) {
                        frame = 0;
                    }
                }
                if (callback != null) {
                    // This is reported after the step, so the time is that of the frame drawn
                    // next, not the one just drawn.
                    callback.onPlaying(renderer.conversation.getVideoFrameMs(frame));
                }
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        renderer = null;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //update renderer scale factor
        if (renderer != null) {
            // super.onMeasure computes scaleFactor as the measured width over the resolution
            // width, so it can only be passed on after that call.
            renderer.setScaleFactor(scaleFactor);
        }


    }

    public void pause() {
        isPlaying = false;
    }

    public void play() {
        isPlaying = true;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }



    public void refreshSize() {
        setResolution(WIDTH, HEIGHT);
        requestLayout();
    }



    public interface Callback {
        void onPlaying(int frameTimeMs);
    }


    public void setFrame(int frame) {
        this.frame = frame;
    }


    public void videoLoaded() {
        refreshSize();
    }

    /**
     * Does nothing without a renderer and conversation. It moves only the frame and leaves play or
     * pause as it is. Synchronized with the draw thread's step, so the seek is not lost.
     */
    public synchronized void setTimeMs(int baseTime) {
        if (renderer != null) {
            Conversation conversation = renderer.conversation;
            if (conversation != null) {
                frame = conversation.getVideoFrameNum(baseTime);
            }
        }
    }


}
