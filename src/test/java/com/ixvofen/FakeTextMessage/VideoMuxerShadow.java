/*
 * Fakes MediaMuxer for a single video track. addTrack keeps the format, and writeSampleData copies
 * each buffer and converts its time from microseconds to a 90 kHz clock. stop builds an MP4 from
 * the collected samples with isoparser and writes it to the stream opened in the constructor, then
 * closes that stream. addTrack must come before stop, because stop reads width, height and frame
 * rate from the stored format.
 */
package com.ixvofen.FakeTextMessage;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.coremedia.iso.boxes.SampleDescriptionBox;
import com.coremedia.iso.boxes.sampleentry.VisualSampleEntry;
import com.googlecode.mp4parser.authoring.AbstractTrack;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.SampleImpl;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.boxes.mp4.ESDescriptorBox;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.DecoderConfigDescriptor;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.ESDescriptor;
import com.googlecode.mp4parser.boxes.mp4.objectdescriptors.SLConfigDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone's MediaMuxer, registered with Robolectric in robolectric.properties beside
 * VideoEncoderShadow. It keeps the samples written to it with their presentation times and, on
 * stop, writes them with isoparser as the video track of an MP4 file: the JPEG frames that
 * VideoEncoderShadow makes, under an MPEG-4 visual sample entry ("mp4v") whose object type says JPEG,
 * at the size of the added track, each sample lasting until the next one's time (the last one a
 * frame at the track's frame rate).
 */
@Implements(MediaMuxer.class)
public class VideoMuxerShadow {
    /** The MPEG-4 object type of JPEG (ISO/IEC 10918-1) pictures. */
    public static final int JPEG = 0x6C;
    /**
     * Track ticks per second. At 30 frames per second each frame lasts exactly 90000 / 30 = 3000
     * ticks.
     */
    private static final long TIMESCALE = 90000;
    private final List<Sample> samples = new ArrayList<>();
    private final List<Long> times = new ArrayList<>();
    private FileOutputStream out;
    private MediaFormat format;

    @Implementation
    protected void __constructor__(String path, int outputFormat) throws IOException {
        out = new FileOutputStream(path);
    }

    @Implementation
    protected int addTrack(MediaFormat format) {
        this.format = format;
        // Only one track exists, so the index is always 0 and writeSampleData ignores the
        // trackIndex it is given.
        return 0;
    }

    @Implementation
    protected void start() {
    }

    @Implementation
    protected void writeSampleData(int trackIndex, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Copying from a duplicate leaves the caller's buffer position untouched. The flip makes
        // the copy read from its start.
        ByteBuffer copy = ByteBuffer.allocate(data.remaining());
        copy.put(data.duplicate()).flip();
        samples.add(new SampleImpl(copy));
        // Example: 100000 µs × 90000 / 1000000 = 9000 ticks. Multiplying before dividing keeps
        // sub-tick precision, and times up to about 10^14 µs still fit in a long.
        times.add(info.presentationTimeUs * TIMESCALE / 1000000);
    }

    @Implementation
    protected void stop() {
        // Each sample lasts until the next one begins. The last has no successor, so it gets one
        // frame at KEY_FRAME_RATE. Times 0, 3000 and 6000 at 30 fps give durations 3000, 3000 and
        // 3000. With no samples the loop never reads the frame rate.
        long[] durations = new long[samples.size()];
        for (int i = 0; i < durations.length; i++) {
            durations[i] = i + 1 < durations.length ? times.get(i + 1) - times.get(i)
                    : TIMESCALE / format.getInteger(MediaFormat.KEY_FRAME_RATE);
        }
        // The descriptor chain marks the stream as visual with the JPEG object type. SL predefined
        // 2 is the configuration used for streams stored in MP4 files.
        DecoderConfigDescriptor decoderConfig = new DecoderConfigDescriptor();
        decoderConfig.setObjectTypeIndication(JPEG);
        decoderConfig.setStreamType(4); // visual stream
        SLConfigDescriptor slConfig = new SLConfigDescriptor();
        slConfig.setPredefined(2);
        ESDescriptor descriptor = new ESDescriptor();
        descriptor.setEsId(1);
        descriptor.setDecoderConfigDescriptor(decoderConfig);
        descriptor.setSlConfigDescriptor(slConfig);
        ESDescriptorBox esds = new ESDescriptorBox();
        esds.setEsDescriptor(descriptor);
        // TYPE1 is the "mp4v" visual entry. Data reference indexes count from 1, so 1 names the
        // first data reference.
        VisualSampleEntry jpeg = new VisualSampleEntry(VisualSampleEntry.TYPE1);
        jpeg.setDataReferenceIndex(1);
        jpeg.setWidth(format.getInteger(MediaFormat.KEY_WIDTH));
        jpeg.setHeight(format.getInteger(MediaFormat.KEY_HEIGHT));
        jpeg.addBox(esds);
        SampleDescriptionBox stsd = new SampleDescriptionBox();
        stsd.addBox(jpeg);
        TrackMetaData metaData = new TrackMetaData();
        metaData.setTrackId(1);
        metaData.setTimescale(TIMESCALE);
        metaData.setWidth(jpeg.getWidth());
        metaData.setHeight(jpeg.getHeight());
        Movie movie = new Movie();
        // The track is made here from the arrays prepared above. getSamples returns the live list,
        // but the file is built only once, so samples written after stop never reach it.
        movie.addTrack(new AbstractTrack("video") {
            public SampleDescriptionBox getSampleDescriptionBox() {
                return stsd;
            }

            public long[] getSampleDurations() {
                return durations;
            }

            public TrackMetaData getTrackMetaData() {
                return metaData;
            }

            public String getHandler() {
                return "vide";
            }

            public List<Sample> getSamples() {
                return samples;
            }

            public void close() {
            }
        });
        // The try-with-resources closes the constructor's stream even when building fails.
        // IOException is rethrown unchecked because stop declares no checked exception.
        try (FileOutputStream file = out) {
            new DefaultMp4Builder().build(movie).writeContainer(file.getChannel());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void release() {
    }
}
