package unnamed;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorAssetPathFetcher;
import com.bumptech.glide.load.data.StreamAssetPathFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

/**
 * A {@link DataLoader} for loading data from "{@code file:///android_asset/}" {@link Uri uri}s.
 *
 * @param <Data> The type of data that will be loaded (Either ParcelFileDescriptor or InputStream).
 */
public class AssetUriLoader<Data> implements ModelLoader<Uri, Data> {

    private static final String ASSET_PATH_SEGMENT = "android_asset";

    private static final String ASSET_PREFIX = "file:///" + ASSET_PATH_SEGMENT + "/";

    public static final int ASSET_PREFIX_LENGTH = ASSET_PREFIX.length();


    /**
     * Opens the asset pointed by the uri as a either a {@link java.io.InputStream} or a
     * {@link android.os.ParcelFileDescriptor}.
     *
     * @param <Data> The data type (See above).
     */
    public interface AssetFetcherFactory<Data> {
        DataFetcher<Data> createFetcher(AssetManager assetManager, String assetPath);
    }

    /**
     * Passed to the fetcher factory on every buildLoadData call; the factories' createFetcher uses
     * this argument, not their own field.
     */
    public final AssetManager assetManager;

    public final AssetFetcherFactory<Data> factory;


    public AssetUriLoader(AssetManager assetManager, AssetFetcherFactory<Data> factory) {
        this.assetManager = assetManager;
        this.factory = factory;
    }

    @Override
    public ModelLoader.LoadData<Data> buildLoadData(@NonNull Uri uri, int width, int height,
                                            @NonNull Options options) {
        return new ModelLoader.LoadData<>(new ObjectKey(uri),
                factory.createFetcher(assetManager, uri.toString().substring(ASSET_PREFIX_LENGTH)));
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return "file".equals(uri.getScheme()) && !uri.getPathSegments().isEmpty() && ASSET_PATH_SEGMENT
                .equals(uri.getPathSegments().get(0));
    }

    /**
     * A {@link ModelLoaderFactory} that produces {@link InputStream}s for {@link Uri}s pointing to
     * assets.
     */
    public static class StreamLoaderFactory implements ModelLoaderFactory<Uri, InputStream>,
            AssetFetcherFactory<InputStream> {
        public final AssetManager assetManager;

        public StreamLoaderFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // The factory hands itself over as the fetcher factory, so this loader's fetchers are
            // StreamAssetPathFetcher instances.
            return new AssetUriLoader<>(assetManager, this);
        }

        @Override
        public DataFetcher<InputStream> createFetcher(AssetManager assetManager,
                                                                                           String path) {
            return new StreamAssetPathFetcher(assetManager, path);
        }

        /**
         * Nothing to release; the factory holds only the AssetManager reference.
         */
        @Override
        public void teardown() {
        }
    }

    /**
     * A {@link ModelLoaderFactory} that produces {@link android.os.ParcelFileDescriptor}s for
     * {@link Uri}s pointing to assets.
     */
    public static class FileDescriptorLoaderFactory
            implements ModelLoaderFactory<Uri, ParcelFileDescriptor>,
            AssetFetcherFactory<ParcelFileDescriptor> {
        public final AssetManager assetManager;

        public FileDescriptorLoaderFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @NonNull
        @Override
        public ModelLoader<Uri, ParcelFileDescriptor> build(MultiModelLoaderFactory multiFactory) {
            // Same pattern as the stream factory, but the fetchers open a ParcelFileDescriptor
            // through FileDescriptorAssetPathFetcher.
            return new AssetUriLoader<>(assetManager, this);
        }

        @Override
        public DataFetcher<ParcelFileDescriptor> createFetcher(AssetManager assetManager, String
                path) {
            return new FileDescriptorAssetPathFetcher(assetManager, path);
        }

        @Override
        public void teardown() {
        }
    }
}
