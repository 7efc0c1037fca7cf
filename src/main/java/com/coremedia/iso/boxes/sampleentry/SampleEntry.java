/*
 * Declares a box that is also a container of child boxes. It restates the Box and Container
 * methods for parsing, writing and navigating, and adds a data reference index, an offset and a
 * setter for the child list. Implementations supply all behaviour, since the interface holds no
 * state.
 */
package com.coremedia.iso.boxes.sampleentry;

import com.coremedia.iso.BoxParser;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.DataSource;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.WritableByteChannel;
import java.util.List;

public interface SampleEntry extends Box, Container {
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

    int getDataReferenceIndex();

    long getOffset();

    @Override
    Container getParent();

    @Override
    long getSize();

    @Override
    String getType();

    @Override
    void parse(DataSource dataSource, ByteBuffer header, long contentSize, BoxParser boxParser) throws IOException;

    /**
     * Takes a raw List, so the element types of the children are not checked at compile time.
     */
    void setBoxes(List boxes);

    void setDataReferenceIndex(int dataReferenceIndex);

    @Override
    void setParent(Container parent);

    @Override
    void writeContainer(WritableByteChannel channel) throws IOException;
}
