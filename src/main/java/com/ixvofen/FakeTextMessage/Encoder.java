package com.ixvofen.FakeTextMessage;

import android.content.Context;
import android.graphics.Canvas;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;
import android.view.Surface;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixvofen.FakeTextMessage.listeners.OnDoneListener;
import com.ixvofen.FakeTextMessage.ui.exportvideo.Renderer;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Draws Renderer frames onto a MediaCodec input surface and muxes the H.264 output into an MP4
 * file. All encoding state lives in instance fields, so one instance handles one encode at a time.
 */
public class Encoder {
    private static final String TAG = "Encoder";
    private static final boolean VERBOSE = true;           // lots of logging
    private static final int NUM_FRAMES = 8;
    private static final String MIME_TYPE = MediaFormat.MIMETYPE_VIDEO_AVC;
    private static final int FRAMES_PER_SECOND = 24;
    private static final int IFRAME_INTERVAL = 5;          // 5 seconds between I-frames
    private static final int BIT_RATE = 4000000;
    /**
     * Static, so setSize on any instance changes the size used by every Encoder.
     */
    public static int WIDTH = 1080;                   // default values
    public static int HEIGHT = 1920;                  // default values
    /**
     * Used only when the encoder cannot be prepared at WIDTH x HEIGHT.
     */
    public static int FALLBACK_WIDTH = 720;           // default values on error
    public static int FALLBACK_HEIGHT = 1280;         // default values on error
    private MediaCodec mEncoder;
    private Surface mInputSurface;
    private MediaMuxer mMuxer;
    private int mTrackIndex;
    private boolean mMuxerStarted;
    private MediaCodec.BufferInfo mBufferInfo;
    private long mFakePts;

    private boolean cancelRender = false;

    Renderer renderer;
    OnDoneListener<Integer> onRenderProgress;

    public Encoder(Context context) {
    }

    /**
     * Sets the encoding size, the rendering will be made according to the height and width set here
     *
     * @param width  width in pixels to render the video
     * @param height height in pixels to render the video
     */
    public void setSize(int width, int height) {
        WIDTH = width;
        HEIGHT = height;
    }

    /**
     * Creates a new encoder object with a native input surface
     *
     * @param outputPath File
     * @param width      int
     * @param height     int
     * @throws IOException if the encoder or the muxer can't be created
     */
    private void prepareEncoder(File outputPath, int width, int height) throws IOException {
        mBufferInfo = new MediaCodec.BufferInfo();
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        // Set some properties.  Failing to specify some of these can cause the MediaCodec
        // configure() call to throw an unhelpful exception.
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAMES_PER_SECOND);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, IFRAME_INTERVAL);
        if (VERBOSE) Log.d(TAG, "format: " + format);
        // Create a MediaCodec encoder, and configure it with our format.  Get a Surface
        // we can use for input.
        mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
        // configure must come before createInputSurface, and both must come before start.
        // MediaCodec rejects any other order.
        mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mInputSurface = mEncoder.createInputSurface();
        mEncoder.start();
        // Create a MediaMuxer.  We can't add the video track and start() the muxer here,
        // because our MediaFormat doesn't have the Magic Goodies.  These can only be
        // obtained from the encoder after it has started processing data.
        //
        // We're not actually interested in multiplexing audio.  We just want to convert
        // the raw H.264 elementary stream we get from MediaCodec into a .mp4 file.
        if (VERBOSE) Log.d(TAG, "output will go to " + outputPath);
        mMuxer = new MediaMuxer(outputPath.toString(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        // -1 means no track has been added yet. The real index comes from addTrack once the
        // encoder reports its output format.
        mTrackIndex = -1;
        mMuxerStarted = false;
        // Each video starts at time 0.
        mFakePts = 0;
    }

    /**
     * Releases encoder resources.
     */
    private void releaseEncoder() {
        // Each object is released only when non-null and is then nulled, so a repeat call does
        // nothing. An exception from any stop or release ends the sequence, and the remaining
        // objects are left as they are.
        try {
            if (VERBOSE) Log.d(TAG, "releasing encoder objects");
            if (mEncoder != null) {
                mEncoder.stop();
                mEncoder.release();
                mEncoder = null;
            }
            if (mInputSurface != null) {
                mInputSurface.release();
                mInputSurface = null;
            }
            if (mMuxer != null) {
                // A muxer that never started has nothing to stop.
                if (mMuxerStarted) mMuxer.stop();
                mMuxer.release();
                mMuxer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Extracts all pending data from the encoder and forwards it to the muxer.
     * If endOfStream is not set, this returns when there is no more data to drain.  If it
     * is set, we send EOS to the encoder, and then iterate until we see EOS on the output.
     * Calling this with endOfStream set should be done once, right before stopping the muxer.
     * We're not recording audio.
     */
    private void drainEncoder(boolean endOfStream) {
        // 10000 microseconds is a 10 ms wait per dequeue.
        final int TIMEOUT_USEC = 10000;
        if (VERBOSE) Log.d(TAG, "drainEncoder(" + endOfStream + ")");
        if (endOfStream) {
            if (VERBOSE) Log.d(TAG, "sending EOS to encoder");
            mEncoder.signalEndOfInputStream();
        }
        ByteBuffer[] encoderOutputBuffers = mEncoder.getOutputBuffers();
        while (true) {
            int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            // Without endOfStream, an empty dequeue returns so the caller can submit the next
            // frame. With endOfStream, the loop keeps polling until the EOS buffer arrives.
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    break;      // out of while
                } else {
                    if (VERBOSE) Log.d(TAG, "no output available, spinning to await EOS");
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                // not expected for an encoder
                encoderOutputBuffers = mEncoder.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (mMuxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                MediaFormat newFormat = mEncoder.getOutputFormat();
                if (VERBOSE) Log.d(TAG, "encoder output format changed: " + newFormat);
                // now that we have the Magic Goodies, start the muxer
                mTrackIndex = mMuxer.addTrack(newFormat);
                mMuxer.start();
                mMuxerStarted = true;
            } else if (encoderStatus < 0) {
                Log.w(TAG, "unexpected result from encoder.dequeueOutputBuffer: " +
                        encoderStatus);
                // let's ignore it
            } else {
                ByteBuffer encodedData = encoderOutputBuffers[encoderStatus];
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    if (VERBOSE) Log.d(TAG, "ignoring BUFFER_FLAG_CODEC_CONFIG");
                    // A size of 0 skips the write below but still lets the buffer be released.
                    mBufferInfo.size = 0;
                }
                if (mBufferInfo.size != 0) {
                    if (!mMuxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }
                    // adjust the ByteBuffer values to match BufferInfo (not needed?)
                    ((Buffer) encodedData).position(mBufferInfo.offset);
                    ((Buffer) encodedData).limit(mBufferInfo.offset + mBufferInfo.size);
                    // Encoder timestamps are replaced by a counter that advances 1000000 / 24 =
                    // 41666 microseconds per written buffer. Output timing therefore depends on
                    // the buffer count.
                    mBufferInfo.presentationTimeUs = mFakePts;
                    mFakePts += 1000000L / (FRAMES_PER_SECOND);
                    mMuxer.writeSampleData(mTrackIndex, encodedData, mBufferInfo);
                    if (VERBOSE)
                        Log.d(TAG, "sent " + mBufferInfo.size + " bytes to muxer");
                }
                // Every dequeued buffer must be released, including config and empty ones, or the
                // encoder runs out of output buffers.
                mEncoder.releaseOutputBuffer(encoderStatus, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.w(TAG, "reached end of stream unexpectedly");
                    } else {
                        if (VERBOSE) Log.d(TAG, "end of stream reached");
                    }
                    break;      // out of while
                }
            }
        }
    }

    /**
     * Generates a movie
     */
    private boolean generateMovie(File outputFile) {
        try {
            try {
                // On any failure at WIDTH x HEIGHT this releases what was made and retries once at
                // 720x1280. An IOException from the retry reaches the outer catch.
                prepareEncoder(outputFile, WIDTH, HEIGHT);
            } catch (Exception e) {
                e.printStackTrace();
                releaseEncoder();
                prepareEncoder(outputFile, FALLBACK_WIDTH, FALLBACK_HEIGHT);
            }


            renderer.setScaleFactor(1);//set the scale to 1 , since it makes a layout with the size sent
            for (int i = 0; i < renderer.conversation.getVideoEndFrame(renderer.speed); i++) {
                // Feed any pending encoder output into the muxer.
                drainEncoder(false);
                // Generate a frame and submit it.
                generateFrame(i);
                // Cancellation is checked after each submitted frame. The finally block still
                // releases the encoder, and the output file is not deleted here.
                if (cancelRender) {
                    return false;
                }
                if (onRenderProgress != null) {
                    // Integer percent i * 100 / endFrame, for example frame 120 of 240 gives 50.
                    // The loop stops before reporting 100.
                    onRenderProgress.onSuccess((int) (((float) (i * 100) / (float) renderer.conversation.getVideoEndFrame(renderer.speed))));
                }
            }

            // Sends EOS and drains until the last buffer, so every frame reaches the muxer before
            // releaseEncoder stops it.
            drainEncoder(true);

            return true;
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            throw new RuntimeException(e);
        } finally {
            releaseEncoder();
        }
    }

    /**
     * Draws a frame using the renderFrame(canvas, frame) method of the Renderer class onto the video encoder surface
     *
     * @param startFrame int: the index of the frame we want to draw
     */
    public void generateFrame(int startFrame) {
        // Feed any pending encoder output into the muxer.
        drainEncoder(false);
        // The surface is always posted in finally, even if renderFrame throws, so the canvas lock
        // is released.
        Canvas canvas = mInputSurface.lockCanvas(null);
        try {
            // Draw the frame onto the encoder's input surface.
            renderer.renderFrame(canvas, startFrame);

        } finally {
            mInputSurface.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Only sets a flag. The render loop stops after the frame it is currently drawing.
     */
    public void cancelRender() {
        cancelRender = true;
    }

    /**
     * Encodes a video from the frames drawn by the renderer
     *
     * @param output File to save video in
     * @param onRenderProgress is the progress of the rendering
     */
    public void encode(File output, Renderer renderer, OnEventListener<File> listener, OnDoneListener<Integer> onRenderProgress) {
        // Runs synchronously on the calling thread. The listener gets onSuccess(output) on
        // completion, onSuccess(null) on cancel, or onFailure with the exception message, which
        // may be null.
        try {
            // Reset so a cancel from an earlier run does not stop this one.
            cancelRender = false;
            this.onRenderProgress = onRenderProgress;
            this.renderer = renderer;
            Log.i(TAG, "Generating movie...");
            try {
                if (generateMovie(output)) {
                    Log.i(TAG, "Movie generation complete");
                    listener.onSuccess(output);
                } else {
                    listener.onSuccess(null);
                }
            } catch (Exception e) {
                Log.e(TAG, "Movie generation FAILED", e);
                listener.onFailure(e.getMessage());
                FirebaseCrashlytics.getInstance().recordException(e);
            }

        } catch (Exception e) {
            e.printStackTrace();
            listener.onFailure(e.getMessage());
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

}
