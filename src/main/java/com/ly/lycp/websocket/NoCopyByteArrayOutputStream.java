package com.ly.lycp.websocket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class NoCopyByteArrayOutputStream extends ByteArrayOutputStream {

    public NoCopyByteArrayOutputStream() {
    }

    public NoCopyByteArrayOutputStream(int initCapacity) {
        super(initCapacity);
    }

    /**
     * Return an InputStream which uses the same underlying byte[] buffer but
     * does no copying. This does not close/reset the ByteArrayOutputStream to
     * reuse the underlying buffer for speed but can easily result in
     * catastrophic results if the buffer is changed before the InputStream is
     * finished with it. Be sure you know what you're doing if you ever call
     * this, and put a comment explaining why.
     * 
     * @return an InputStream on the underlying byte[] buffer of the stream.
     */
    public InputStream getInputStream() {
        return new ByteArrayInputStream(buf, 0, count);
    }

    /**
     * This is the whole internal array, which can be longer than size(); only the first size()
     * bytes are data. A later write that grows the stream moves to a new array, so a returned
     * array stops tracking it.
     */
    public byte[] getByteArray() {
        return buf;
    }

}
