package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import io.netty.util.CharsetUtil;

/**
 * Reads lines ending in LF or CRLF from a stream through a fixed-size buffer. readLine and close
 * both synchronize on the stream.
 */
public class LineReader2 implements Closeable {

    public final InputStream stream;
    public final Charset charset;
    public byte[] buffer;
    public int end;
    public int pos;

    public LineReader2(InputStream stream, Charset charset) {
        this(stream, 8192, charset);
    }

    public LineReader2(InputStream stream, int capacity, Charset charset) {
        if (stream == null || charset == null) {
            throw new NullPointerException();
        } else if (capacity <= 0) {
            throw new IllegalArgumentException("capacity <= 0");
        } else if (!charset.equals(CharsetUtil.US_ASCII)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }
        this.stream = stream;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }

    public boolean isEndOfStream() {
        // end is -1 only while readLine refills for an unterminated line, and it stays -1 if that
        // refill throws.
        return end == -1;
    }

    @Override
    public void close() throws IOException {
        synchronized (stream) {
            if (buffer != null) {
                // A null buffer marks the reader closed, so a second close leaves the stream alone
                // and readLine throws.
                buffer = null;
                stream.close();
            }
        }
    }

    public String readLine() throws IOException {
        synchronized (stream) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }

            // Read more data if we are at the end of the buffered data.
            // Though it's an error to read after an exception, we will let {@code fillBuffer()} throw
            // again if that happens; thus we need to handle end == -1 as well as end == pos.
            if (pos >= end) {
                fillBuffer();
            }
            // Try to find LF in the buffered data and return the line if successful.
            for (int i = pos; i != end; ++i) {
                if (buffer[i] == '\n') {
                    // A CR just before the LF is dropped, so "ab\r\n" gives "ab". A CR anywhere
                    // else stays in the line.
                    int lineEnd = (i != pos && buffer[i - 1] == '\r') ? i - 1 : i;
                    String res = new String(buffer, pos, lineEnd - pos, charset.name());
                    // Skip past the LF so the next call starts on the following line.
                    pos = i + 1;
                    return res;
                }
            }

            // Let's anticipate up to 80 characters on top of those already read.
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                @Override
                public String toString() {
                    // The line may span several refills, so a trailing CR can only be stripped
                    // here, after all parts are joined.
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, charset.name());
                    } catch (UnsupportedEncodingException e) {
                        throw new AssertionError(e); // Since we control the charset this will never happen.
                    }
                }
            };

            while (true) {
                // Copy the unterminated rest now, because fillBuffer overwrites the buffer from
                // index 0.
                out.write(buffer, pos, end - pos);
                // Mark unterminated line in case fillBuffer throws EOFException or IOException.
                end = -1;
                // At end of stream this throws EOFException, so a last line without LF is not
                // returned.
                fillBuffer();
                // Try to find LF in the buffered data and return the line if successful.
                for (int i = pos; i != end; ++i) {
                    if (buffer[i] == '\n') {
                        // If the LF is the first byte of the new buffer, nothing is appended. A CR
                        // left at the end of out is removed by toString.
                        if (i != pos) {
                            out.write(buffer, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    public final void fillBuffer() throws IOException {
        // A result of -1 throws before pos and end change, so the caller's end = -1 marker
        // survives.
        int result = stream.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }
}
