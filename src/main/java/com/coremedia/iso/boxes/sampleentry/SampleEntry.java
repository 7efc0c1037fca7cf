package com.coremedia.iso.boxes.sampleentry;

import com.coremedia.iso.boxes.a_2;
import com.coremedia.iso.boxes.b_2;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.List;

/**
 * Extends both parent interfaces and redeclares their methods. The only members added here are the
 * data reference index accessors, getOffset and setBoxes.
 */
public interface SampleEntry extends a_2, b_2 {
    @Override
    public void getBox(WritableByteChannel channel) throws IOException;

    @Override
    List getBoxes();

    @Override
    List getBoxes(Class boxClass);

    @Override
    List getBoxes(Class boxClass, boolean recursive);

    @Override
    ByteBuffer getByteBuffer(long start, long size) throws IOException;

    /**
     * Paired with setDataReferenceIndex; the range of accepted values is left to implementations.
     */
    int getDataReferenceIndex();

    long getOffset();

    @Override
    b_2 getParent();

    @Override
    long getSize();

    @Override
    String getType();

    @Override
    void parse(com.googlecode.mp4parser.a_2 dataSource, ByteBuffer header, long contentSize, b1.b_2 boxParser) throws IOException;

    void setBoxes(List boxes);

    void setDataReferenceIndex(int dataReferenceIndex);

    @Override
    void setParent(b_2 parent);

    @Override
    void writeContainer(WritableByteChannel channel) throws IOException;
}
