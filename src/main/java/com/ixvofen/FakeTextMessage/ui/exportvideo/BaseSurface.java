package com.ixvofen.FakeTextMessage.ui.exportvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * SurfaceView that runs its own draw thread while the surface exists and draws at most about 24
 * frames per second. Subclasses draw in drawFrame. onMeasure keeps the view at the aspect ratio of
 * the resolution.
 */
public class BaseSurface extends SurfaceView implements
        SurfaceHolder.Callback, View.OnTouchListener, Runnable {

    /*
        Debug Log Helpers
     */
    private static final String LOGTAG = "surface";
    private static final boolean SHOW_FPS = true;
    /*
        Drawing Members
     */
    private volatile SurfaceHolder holder; // required to use Canvas.
    private Thread drawThread; // the thread that does all the drawing

    /*
        Lifecycle Members
     */
    private boolean surfaceReady = false; // indicator when the surface is created
    private volatile boolean drawingActive = false; // used to stop drawing thread
     /*
              FPS Management Helper Values
           */
    private static final int MAX_FRAME_TIME = (int) (1000.0 / 24.0);
    private long logCounter = 0;
    private int resolutionWidth=720;
    private int resolutionHeight=1280;
    protected float scaleFactor=1;

    boolean isRenderingPaused=false;


    public BaseSurface(Context context, AttributeSet attrs) {

        super(context, attrs);

        // add callback, to get informed when the Surface was created or
        // terminated
        getHolder().addCallback(this);

        // Enable touchlistener for this View
        setOnTouchListener(this);

    }

    // #########################################################################
    // ### Drawthread related Methods
    // #########################################################################

    /**
     * Only active surfaces should start a drawing thread!
     */
    private void startDrawThread() {
        // While paused, no thread starts, even when the surface is created again. continueDrawing
        // clears the flag and calls this again.
        if(isRenderingPaused){
            return;
        }
        Log.d("render", "startDrawThread");
        // The thread starts only if the surface exists and no thread is held, so repeated calls
        // start at most one.
        if (surfaceReady && drawThread == null) {
            // create thread only, if there is really something to do
            drawThread = new Thread(this, "Draw thread");
            // indicate normal operation
            drawingActive = true;
            // start the thread
            drawThread.start();
        }
    }

    /**
     * We dont want to keep threads alive!
     */
    private void stopDrawThread() {
        Log.d("render", "stopDrawThread");
        if (drawThread == null) {
            Log.d(LOGTAG, "DrawThread is null");
            return;
        }
        // Clearing the flag lets the loop end after its current frame. Each join waits up to 5 s
        // and is retried only if join throws. A timeout also ends the wait.
        drawingActive = false;
        while (true) {
            try {
                Log.d(LOGTAG, "Request last frame");
                drawThread.join(5000);
                break;
            } catch (Exception e) {
                Log.e(LOGTAG, "Could not join with draw thread");
            }
        }
        drawThread = null;
    }

    /**
     * pauses rendering, stopping draw thread
     */
    public void pauseDrawing() {
        isRenderingPaused=true;
        stopDrawThread();
    }

    /**
     * continues rendering, resuming draw thread
     */
    public void continueDrawing() {
        isRenderingPaused=false;
        // Measuring again refreshes scaleFactor for the current size before frames are drawn
        // again.
        requestLayout();
        startDrawThread();
    }

    /**
     * Called from the contained draw thread
     */
    public void run() {
        Log.d(LOGTAG, "Draw thread started");
        long frameStartTime;
        long frameTime;

        /*
         * On Nexus 7, we place ~500ms delay here
         * (some kind of "warm-up" for the renderer)
         */
        if (Build.BRAND.equalsIgnoreCase("google")
                && Build.MANUFACTURER.equalsIgnoreCase("asus")
                && Build.MODEL.equalsIgnoreCase("Nexus 7")) {
            Log.w(LOGTAG, "Sleep 500ms (Device: Asus Nexus 7)");
            try {
                Thread.sleep(500);
            } catch (InterruptedException ignore) {
            }
        }

        try {
            while (drawingActive) {

                // holder becomes null when the surface is destroyed or onDestroy runs. The thread
                // then ends without drawing; a frame already begun keeps the holder it read.
                SurfaceHolder holder = this.holder;
                if (holder == null) {
                    return;
                }

                /*
                 * Update/Render frame
                 */

                frameStartTime = System.nanoTime();
                // lockCanvas can return null. The frame is then skipped, but the frame timing
                // below still applies.
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    canvas.drawARGB(0xff, 0, 0, 0); // wipe screen with black
                    try {
                        drawFrame(canvas);
                    } finally {
                        holder.unlockCanvasAndPost(canvas);
                    }
                }
                frameTime = (System.nanoTime() - frameStartTime) / 1000000;
                // Logs at most once a second. A frameTime of 0 prints an FPS of Infinity.
                if(System.currentTimeMillis() - logCounter> 1000) {
                    Log.v(LOGTAG,"FrameTime: " + frameTime+" FPS: "+(1000f/(float)frameTime));
                    logCounter = System.currentTimeMillis();
                }
                /*
                 * We limit max. framerate to achieve the target framerate.
                 */
                frameTime += 5;
                try {
                    // force at least one yield to other threads...
                    Thread.sleep(5);
                } catch (InterruptedException e1) {
                    // ignore
                }

                if (frameTime < MAX_FRAME_TIME) {
                    try {
                        // adjust the frame rate
                        Thread.sleep(MAX_FRAME_TIME - frameTime);
                    } catch (InterruptedException e) {
                        // ignore
                    }
                }
            }
        } catch (Exception e) {
            Log.e(LOGTAG, "Exception while locking/unlocking  ->  " + e);
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        /*
         * Clean up code, when stopping the drawing thread
         */
        Log.d(LOGTAG, "Draw thread finished");
    }

    /**
     * All drawing outside/beyond the Canvas is automatically clipped.
     *
     * @param c to draw on
     */
    public void drawFrame(final Canvas c) { }

    // #########################################################################
    // ### Touchevent Handling
    // #########################################################################
    public boolean onTouch(View v, MotionEvent event) {
        // Consumes every touch on the surface.
        return true;
    }

    // #########################################################################
    // ### SurfaceHolder.Callback implementation
    // #########################################################################

    /**
     * Stores the holder and starts drawing once the surface exists.
     */
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;

        /*
         * Usually, the drawing thread should be dead, if not, wait for it to
         * finish
         */
        if (drawThread != null) {
            // Waits with no timeout for a thread left from an earlier surface to leave its loop.
            Log.d(LOGTAG, "draw thread still active..");
            drawingActive = false;
            try {
                // waiting for it..
                drawThread.join();
            } catch (InterruptedException e) {
                // ignore
            }
            drawThread = null;
        }
        surfaceReady = true;
        startDrawThread();
        Log.d(LOGTAG, "Created");
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // nothing - we take over control in our word
    }

    /**
     * When this method returns, the Surface is gone
     */
    public void surfaceDestroyed(SurfaceHolder holder) {
        // stop the draw thread and free the Surface
        stopDrawThread();
        // The thread has already been joined, so no frame is drawing when the surface is released.
        holder.getSurface().release();
        this.holder = null;
        surfaceReady = false;
        Log.d(LOGTAG, "Destroyed");
    }


    /**
     * Releases view resources
     */
    public  void onDestroy() {
        // With holder null, the loop returns at its next check. The interrupt cuts its sleeps
        // short.
        holder = null;
        if (drawThread != null) {
            drawThread.interrupt();
        }
    }


    /*
     * Called from Android
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureWidth = MeasureSpec.getMode(widthMeasureSpec);
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getMode(heightMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        Log.v(LOGTAG,"1 width: " + parentWidth + "  height: " + parentHeight+" getResolutionRatio():"+getResolutionRatio());

        // The side that is too long for the ratio is shrunk. For example, with 720x1280 (ratio
        // 0.5625) in a 1080x1080 parent: 1080 >= 607.5, so the width becomes 607 and the height
        // stays 1080.
        if (parentWidth >= (parentHeight * getResolutionRatio())) {
            parentWidth = (int) (parentHeight * getResolutionRatio());
        } else {
            parentHeight = (int) (parentWidth / getResolutionRatio());
        }


        // ratio between actual resolution and actual available display size
        scaleFactor = parentWidth / (float) resolutionWidth;


        Log.v(LOGTAG,"width: " + parentWidth + "  height: " + parentHeight + " scaleFactor:" + scaleFactor);
        setMeasuredDimension(parentWidth, parentHeight);
    }

    public float getResolutionRatio() {
        return (float) resolutionWidth / (float) resolutionHeight;
    }

    public int getResolutionWidth() {
        return resolutionWidth;
    }

    public int getResolutionHeight() {
        return resolutionHeight;
    }

    /**
     * Sets the rendering resolution and requests a new layout
     * @param resolutionWidth
     * @param resolutionHeight
     */
    public void setResolution(int resolutionWidth, int resolutionHeight) {
        this.resolutionWidth = resolutionWidth;
        this.resolutionHeight = resolutionHeight;
        // The new ratio takes effect only once onMeasure runs again and recomputes size and
        // scaleFactor.
        requestLayout();
    }


}
