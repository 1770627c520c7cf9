/*
 * Speeds up reads of a RandomAccessFile by serving them from an 8192-byte buffer. A seek inside
 * the buffered range only moves the position within it.
 */
package oracle.jdevimpl.profiler.io;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A RandomAccessFile that reads through a buffer, for many small reads after each seek.
 * Only reading is buffered.
 */
public class BufferedRandomAccessFile extends RandomAccessFile {
    private final byte[] buffer = new byte[8192];
    // The file pointer of the underlying file is always bufferStart + bufferLength.
    private long bufferStart;
    private int bufferLength;
    /**
     * Next byte to return; getFilePointer reports bufferStart + bufferPos.
     */
    private int bufferPos;

    public BufferedRandomAccessFile(String name, String mode) throws IOException {
        super(name, mode);
    }

    public int read() throws IOException {
        if (bufferPos == bufferLength && !fill())
            return -1;
        return buffer[bufferPos++] & 0xff;
    }

    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    public int read(byte[] b, int off, int len) throws IOException {
        if (len == 0)
            return 0;
        if (bufferPos == bufferLength && !fill())
            return -1;
        // May return fewer than len bytes, only what is left in the buffer.
        int n = Math.min(len, bufferLength - bufferPos);
        System.arraycopy(buffer, bufferPos, b, off, n);
        bufferPos += n;
        return n;
    }

    private boolean fill() throws IOException {
        bufferStart += bufferLength;
        // At end of file super.read gives -1; max turns it into an empty buffer.
        bufferLength = Math.max(super.read(buffer, 0, buffer.length), 0);
        bufferPos = 0;
        return bufferLength > 0;
    }

    public long getFilePointer() {
        return bufferStart + bufferPos;
    }

    public void seek(long pos) throws IOException {
        // E.g. bufferStart 8192, bufferLength 8192, seek(10000) sets bufferPos 1808 with no system
        // call.
        if (pos >= bufferStart && pos <= bufferStart + bufferLength) {
            bufferPos = (int) (pos - bufferStart);
            return;
        }
        super.seek(pos);
        bufferStart = pos;
        bufferLength = 0;
        bufferPos = 0;
    }
}
