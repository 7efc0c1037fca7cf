/*
 * Fakes a surface-fed MediaCodec encoder. configure takes the frame size, and createInputSurface
 * returns a Surface whose canvas draws on one shared bitmap. Each post compresses that bitmap into
 * a JPEG sample on the samples queue. The drain side keeps MediaCodec's order: dequeueOutputBuffer
 * reports the format once, then hands out the oldest sample at index 0. While the queue is empty
 * it answers try-again-later until signalEndOfInputStream, and after that it gives a zero-length
 * end-of-stream buffer. releaseOutputBuffer drops the sample just handed out. frames and open are
 * static, so they are shared by every instance.
 */
package com.ixvofen.FakeTextMessage;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stand-in for the phone's video encoder (MediaCodec with an input surface), registered with
 * Robolectric in robolectric.properties. Each frame drawn on its input surface comes out as one
 * sample holding the frame as a JPEG, which VideoMuxerShadow writes into an MP4 file. The frame
 * count of the last encoding is kept for the tests.
 */
@Implements(MediaCodec.class)
public class VideoEncoderShadow {
    /**
     * configure sets this to zero and each posted frame adds one, so after an encoding it holds
     * that encoding's frame count.
     */
    public static volatile int frames;
    /** Encoders made and not yet released. */
    public static volatile int open;
    private int width, height;
    private final Deque<byte[]> samples = new ArrayDeque<>();
    private final ByteBuffer[] buffers = new ByteBuffer[1];
    private MediaFormat format;
    private boolean formatReported, ended;

    @Implementation
    protected void __constructor__(String name, boolean nameIsType, boolean encoder) {
        open++;
    }

    @Implementation
    protected void configure(MediaFormat format, Surface surface, MediaCrypto crypto, int flags) {
        this.format = format;
        width = format.getInteger(MediaFormat.KEY_WIDTH);
        height = format.getInteger(MediaFormat.KEY_HEIGHT);
        frames = 0;
    }

    @Implementation
    protected Surface createInputSurface() {
        // The same bitmap backs every frame, and lockCanvas only wraps it in a new Canvas.
        // Whatever was drawn before stays in the frame unless the caller paints over the whole
        // area.
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        return new Surface() {
            @Override
            public Canvas lockCanvas(Rect dirty) {
                return new Canvas(frame);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                // The JPEG is written at quality 50 into a fresh byte array. Later draws on the
                // shared bitmap therefore leave frames already queued unchanged.
                frame.compress(Bitmap.CompressFormat.JPEG, 50, jpeg);
                samples.add(jpeg.toByteArray());
                frames++;
            }

            @Override
            public void release() {
            }
        };
    }

    @Implementation
    protected void start() {
    }

    @Implementation
    protected void stop() {
    }

    @Implementation
    protected void release() {
        open--;
    }

    @Implementation
    protected void signalEndOfInputStream() {
        ended = true;
    }

    @Implementation
    protected MediaFormat getOutputFormat() {
        return format;
    }

    @Implementation
    protected ByteBuffer[] getOutputBuffers() {
        return buffers;
    }

    @Implementation
    protected int dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        // The first call after construction always returns INFO_OUTPUT_FORMAT_CHANGED. A drain
        // loop thus gets the format before any sample.
        if (!formatReported) {
            formatReported = true;
            return MediaCodec.INFO_OUTPUT_FORMAT_CHANGED;
        }
        byte[] sample = samples.peek();
        if (sample == null && !ended) return MediaCodec.INFO_TRY_AGAIN_LATER;
        // peek, not poll: the sample stays queued until releaseOutputBuffer. A dequeue without a
        // matching release returns the same sample again. The reported size is the sample's length
        // and its presentation time is 0.
        buffers[0] = ByteBuffer.wrap(sample == null ? new byte[0] : sample);
        info.set(0, buffers[0].capacity(), 0, sample == null ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
        return 0;
    }

    @Implementation
    protected void releaseOutputBuffer(int index, boolean render) {
        samples.poll();
    }
}
