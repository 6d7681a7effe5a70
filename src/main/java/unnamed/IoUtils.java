package unnamed;

import com.renvozo.library.util.Debug.Debug;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Stream helper methods.
 */
public class IoUtils {

    /**
     * Close the {@link java.io.Closeable}, logging any IOException
     * @param closeable a object that implement the Closeable interface.
     */
    public static final void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // The failure is only logged and never rethrown, so callers cannot tell whether
                // close succeeded.
                Debug.warning(e);
            }
        }
    }

    /**
     * Copy the stream content
     * @param input Input stream
     * @param output Output stream
     * @throws java.io.IOException if IOException happens
     */
    public static final void copyStream(final InputStream input, final OutputStream output) throws IOException {
        // -1 is the marker for copying until end of stream.
        copyStreamLimited(input, output, -1);
    }

    /**
     * Copy the stream content with a size limit
     * @param input Input stream
     * @param output Output stream
     * @param limit size limit, -1 for no limit
     * @throws IOException if IOException happens
     */
    public static final void copyStreamLimited(final InputStream input, final OutputStream output, int limit) throws IOException {
        if (limit == -1) {
            byte[] data = new byte[8192];
            int len;
            while ((len = input.read(data)) != -1) {
                output.write(data, 0, len);
            }
        } else {
            byte[] data = new byte[8192];
            // With a limit below the buffer size, each read asks for no more than the limit. For
            // example, a limit of 100 reads at most 100 bytes per call.
            int toRead = Math.min(limit, data.length);
            int len;
            long remaining = limit;
            while ((len = input.read(data, 0, toRead)) != -1) {
                // Once the remaining count is reached, only that many bytes are written and the
                // rest of the buffer is dropped. A limit of 0 therefore writes nothing, but still
                // performs one read.
                if (remaining <= len) {
                    output.write(data, 0, (int) remaining);
                    break;
                } else {
                    output.write(data, 0, len);
                    remaining -= len;
                }
            }
        }
        // The flush runs on every path, including after the limit stops the copy early.
        output.flush();
    }

    /**
     * Build a byte array stream
     * @param data byte data
     * @param start start index
     * @param len length of stream
     * @return ByteArrayInputStream an input stream
     */
    public static InputStream byteStream(final byte[] data, final int start, final int len) {
        return new ByteArrayInputStream(data, start, len);
    }

    /**
     * 从输入流读取字符串（不保留换行）
     * @param is InputStream
     * @return String
     * @throws IOException if IOException happens
     */
    public static String readText(InputStream is) throws IOException {
        // Decodes with the platform default charset. readLine also strips line terminators, so
        // lines are joined with no separator.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        String line;
        StringBuffer buf = new StringBuffer();
        while ((line = reader.readLine()) != null)
            buf.append(line);
        return buf.toString();
    }

}
