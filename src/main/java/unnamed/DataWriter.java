/*
 * Holds one value together with its encoder and options so that a disk cache can write it to a
 * file later. write passes all three to the encoder and returns the encoder's success flag.
 */
package unnamed;

import androidx.annotation.NonNull;

import java.io.File;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.cache.DiskCache;

public class DataWriter<DataType> implements DiskCache.Writer {
    public final DataType data;
    public final Encoder<DataType> encoder;
    public final Options options;

    public DataWriter(Encoder<DataType> encoder, DataType data, Options options) {
        this.encoder = encoder;
        this.data = data;
        this.options = options;
    }

    @Override
    public boolean write(@NonNull File file) {
        return encoder.encode(data, file, options);
    }
}
