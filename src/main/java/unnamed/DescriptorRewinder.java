/*
 * Lets Glide read a ParcelFileDescriptor again by seeking it back to offset zero each time the
 * data is requested. The factory builds one rewinder per descriptor. The rewinder hands the seek
 * to a holder, and the same descriptor object is returned each time. cleanup does nothing, so this
 * class never closes the descriptor.
 */
package unnamed;

import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.data.DataRewinder;

import java.io.IOException;

public final class DescriptorRewinder implements DataRewinder<ParcelFileDescriptor> {
    public final DescriptorHolder rewinder;

    @RequiresApi(21)
    public DescriptorRewinder(ParcelFileDescriptor descriptor) {
        this.rewinder = new DescriptorHolder(descriptor);
    }

    /**
     * Construction and rewinding need API 21, where Os.lseek exists; this reports whether the
     * running device meets that.
     */
    public static boolean isApiSupported() {
        return Build.VERSION.SDK_INT >= 21;
    }

    @Override
    @NonNull
    @RequiresApi(21)
    public ParcelFileDescriptor rewindAndGet() throws IOException {
        return this.rewinder.rewindDescriptor();
    }

    @Override
    public void cleanup() {
    }

    @RequiresApi(21)
    public static final class DescriptorHolder {
        public final ParcelFileDescriptor descriptor;

        public DescriptorHolder(ParcelFileDescriptor descriptor) {
            this.descriptor = descriptor;
        }

        public ParcelFileDescriptor rewindDescriptor() throws IOException {
            try {
                // Moves the descriptor's file offset back to the start; descriptors that cannot
                // seek, such as pipes, raise ErrnoException.
                Os.lseek(this.descriptor.getFileDescriptor(), 0L, OsConstants.SEEK_SET);
                return this.descriptor;
            } catch (ErrnoException e) {
                // Wrapped as IOException to fit the declared DataRewinder signature.
                throw new IOException(e);
            }
        }
    }

    @RequiresApi(21)
    public static final class RewinderFactory implements DataRewinder.Factory<ParcelFileDescriptor> {
        @Override
        @NonNull
        public DataRewinder<ParcelFileDescriptor> build(@NonNull ParcelFileDescriptor data) {
            return new DescriptorRewinder(data);
        }

        @Override
        @NonNull
        public Class<ParcelFileDescriptor> getDataClass() {
            return ParcelFileDescriptor.class;
        }
    }
}
