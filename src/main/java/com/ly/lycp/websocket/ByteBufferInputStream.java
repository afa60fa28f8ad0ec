/*
 * Exposes a ByteBuffer as an InputStream. Each read consumes bytes from the buffer's current
 * position and advances it.
 */
package com.ly.lycp.websocket;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Wraps a ByteBuffer as an InputStream
 *
 */
public class ByteBufferInputStream extends InputStream {
  public ByteBufferInputStream(ByteBuffer buffer) {
      mBuffer = buffer;
  }

  @Override
  public synchronized int read() {
    if (!mBuffer.hasRemaining())
        return -1;
    // Masking with 0xFF yields 0–255, so a byte of value -1 stays distinct from end of stream.
    return mBuffer.get() & 0xFF;
  }

  @Override
  public synchronized int read(byte[] bytes, int off, int len) {
    if (bytes == null) {
      throw new NullPointerException();
    } else if (off < 0 || len < 0 || len > bytes.length - off) {
      throw new IndexOutOfBoundsException();
    } else if (len == 0) {
      // A zero length returns 0 even when the buffer is used up; otherwise an empty buffer gives
      // -1.
      return 0;
    }

    int bytesRead = Math.min(mBuffer.remaining(), len);
    if (bytesRead == 0)
        return -1;

    mBuffer.get(bytes, off, bytesRead);
    return bytesRead;
  }

  private final ByteBuffer mBuffer;
}
