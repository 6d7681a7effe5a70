/*
 * Wraps another stream and counts the bytes delivered through the single-byte read();
 * InputStream's default bulk reads call read() per byte, so they are counted too.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class CountingInputStream extends InputStream
{

    public InputStream wrapped;
    public int count;

    public CountingInputStream(InputStream inputStream)
    {
        this.wrapped = inputStream;

        this.count = 0;
    }

    public int getCount()
    {
        return this.count;
    }

    @Override
    public int read() throws IOException
    {
        int rc = this.wrapped.read();

        // End of stream (-1) is not counted.
        if (rc != -1)
            this.count++;

        return rc;
    }
}
