/*
 * Feeds camera frames to a detector. createProducer builds an RGBA ImageReader sized to a preview
 * at most 640 high and wraps its Surface in an EGL WindowSurface. Each arriving image is acquired
 * and tracked by its ReaderHolder, then processFrame copies it into the shared ViewState with a
 * grayscale buffer, rotation and crop, and runs the detector. The result goes to the callback.
 * Because createProducer clears initialized, configure must run after it, or every frame is
 * reported with a null result. Images stay open until recycleBuffer returns them. A ReaderHolder
 * closes its reader only when it is marked closing and holds no open images, while release closes
 * it at once.
 */
package unnamed;

import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.renvozo.library.camera.util.SynchronizedPool;
import com.renvozo.library.camera.yuvutil.YuvUtils;

import java.nio.ByteBuffer;
import java.util.HashSet;
import java.util.Set;

/**
 * 相机数据生产者
 */
@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class ImageReaderProducer implements ImageReader.OnImageAvailableListener, FrameProducer {
    /**
     * EGL window surface over the reader's Surface; it is rebuilt on each createProducer and freed
     * in release.
     */
    public WindowSurface producer;
    public Resolver2 detector = null;
    /**
     * Latest detector output. processFrame writes it and onImageAvailable passes it to the
     * callback; volatile makes each new value visible across threads.
     */
    public volatile ValueHolder detectResult;
    public ViewState inputData = null;
    public DetectCallback callback = null;
    /**
     * Grayscale buffers handed back by recycleBuffer, which processFrame reuses when their length
     * still matches frameSize.
     */
    public SynchronizedPool<byte[]> bufferPool = new SynchronizedPool<>(4);
    /**
     * Owner of the current reader and its open images; it is replaced on each createProducer.
     */
    public ReaderHolder readerHolder;
    public int maxImages;
    public int width = 480;
    public int height = 640;
    public int orientation = 90;
    public int sensorOrientation = 90;
    /**
     * Pixel count of the preview (width times height), which is also the length of each grayscale
     * buffer.
     */
    public int frameSize = 0;
    /**
     * Bytes per row of the RGBA plane, read from every image; it can be larger than width times 4
     * because of row padding.
     */
    public int rowStride = 0;
    public Surface surface;
    /**
     * Set only when acquireNextImage is unsupported and an error listener exists;
     * onImageAvailable's finally block then releases everything.
     */
    public boolean shouldRelease = false;
    /**
     * True only between configure and the next createProducer call.
     */
    public boolean initialized = false;
    /**
     * 为 true 时不再处理新的图像数据
     */
    public volatile boolean stopping;

    public ExceptionCallback errorListener;
    /**
     * Normalized crop, the full frame by default; it is copied into each detector input and
     * returned with each callback.
     */
    public final RectF cropRect = new RectF(0, 0, 1, 1);
    // 预览尺寸相对于原始尺寸的缩放比例
    public float scale = 1f;
    public boolean mirror;
    public TraceSession perfTracer;

    public ImageReaderProducer(int maxImage) {
        maxImages = maxImage;
    }


    /**
     * Rounds an odd value up to the next even one, so 481 becomes 482; even values, including 0,
     * pass through unchanged.
     */
    public final int makeEven(int a) {
        if (a % 2 != 0) {
            a += 1;
        }
        return a;
    }

    /**
     * Keeps a size below 640 high as it is, made even. A larger size is scaled to height 640 and
     * the factor goes into scale; for example, 1080x1920 gives f = 3, a preview of 360x640 and
     * scale 3.
     */
    public final VectorBuffer computePreviewSize(int width, int height) {
        VectorBuffer displayVector = new VectorBuffer();
        if (height < 640) {
            displayVector.width = makeEven(width);
            displayVector.height = makeEven(height);
            scale = 1f;
        } else {
            float f = (float) height / 640;
            displayVector.width = makeEven((int) (width / f));
            displayVector.height = 640;
            scale = f;
        }
        return displayVector;
    }

    public EglSurface2 createProducer(final EglCore eglCore, Handler imageReaderHandler, int width, int height) {
        initialized = false;
        VectorBuffer previewSize = computePreviewSize(width, height);
        this.width = previewSize.width;
        this.height = previewSize.height;
        ImageReader imageReader = ImageReader.newInstance(this.width, this.height, PixelFormat.RGBA_8888, maxImages);
        // The earlier reader is only marked closing, so images the detector still holds can be
        // recycled before that reader shuts.
        if (readerHolder != null) {
            ReaderHolder.closeWhenIdle(readerHolder);
        }
        readerHolder = new ReaderHolder(imageReader);
        surface = imageReader.getSurface();
        imageReader.setOnImageAvailableListener(this, imageReaderHandler);
        // Computed from the final even preview size, so pooled buffers must match this value to be
        // reused.
        frameSize = this.width * this.height;
        if (AudioLog.isEnabled()) {
            AudioLog.debug("ImageReaderProducer", "image reader width,height:" + this.width + "," + this.height);
        }
        producer = new WindowSurface(eglCore, surface, false);
        return producer;
    }

    @Override
    public void stop() {
        stopping = true;
    }

    @Override
    public void setCallback(DetectCallback callback) {
        this.callback = callback;
    }

    public void setErrorListener(ExceptionCallback errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * 处理检测数据
     * 从相机传入的buffer是rgba，检测需要的是灰度数据，所以需要做下转化
     */
    public final void processFrame(@NonNull ByteBuffer buffer) {
        // Fills the shared inputData with a grayscale copy and the raw RGBA buffer, then runs the
        // detector. The result is null when no detector is set.
        ValueHolder result = null;
        ViewState input = inputData;
        input.visible = true;
        if (detector != null) {
            byte[] outArray = bufferPool.acquire();
            // A pooled buffer of the wrong length, as after a preview size change, is dropped and
            // a new one is allocated.
            if (outArray == null || outArray.length != frameSize) {
                outArray = new byte[frameSize];
            }
            TraceUtils.beginSection("MTArgbToGray");
            if (perfTracer != null) perfTracer.begin("primary_rgba_to_gray");
            YuvUtils.a(buffer, rowStride, outArray, width, height);
            if (perfTracer != null) perfTracer.end("primary_rgba_to_gray");
            TraceUtils.endSection();

            PathState pathState = input.pathState;
            pathState.data = outArray;
            pathState.width = width;
            pathState.height = height;
            // The sensor orientation goes into input.height. Offset by 180 when mirrored or by 90
            // otherwise, it becomes a rotation in 0..359: sensor 270 unmirrored gives 180, and
            // sensor 90 mirrored gives -90 + 360 = 270.
            int realOrientation = sensorOrientation;
            input.height = realOrientation;
            pathState.ready = true;
            if (mirror) {
                realOrientation -= 180;
            } else {
                realOrientation -= 90;
            }
            pathState.rotation = (realOrientation + 360) % 360;
            MatrixState matrixState = input.matrixState;
            matrixState.buffer = buffer;
            matrixState.width = width;
            matrixState.height = height;
            // The matrix state shares the path state's rotation and the orientation derived from
            // it.
            matrixState.rotation = inputData.pathState.rotation;
            matrixState.orientation = OrientationUtils.fromRotation(matrixState.rotation);
            matrixState.rowStride = rowStride;
            input.pathState.orientation = matrixState.orientation;
            input.width = orientation;
            input.target = perfTracer;
            input.bounds.set(cropRect);
            // A stop requested during conversion returns before detection and before detectResult
            // is written, so the previous result remains.
            if (stopping) {
                if (AudioLog.isEnabled()) {
                    AudioLog.debug("ImageReaderProducer", "onImageAvailable processDetectData onData begin, return .the curr state is stopping");
                }
                return;
            } else {
                result = detector.resolve(inputData);
                if (result != null) {
                    // The display orientation is attached to each non-null result.
                    result.count = orientation;
                }
            }
        }
        detectResult = result;
    }

    /**
     * 初始化
     */
    @Override
    public void configure(Resolver2 detector, ViewState inputData, VectorBuffer previewSize, VectorBuffer pictureSize, boolean isAutoFocusSupport, int orientation, int sensorOrientation, RectF sensorRect, boolean isPortRait, boolean mirror) {
        this.detector = detector;
        this.inputData = inputData;
        this.orientation = orientation;
        this.sensorOrientation = sensorOrientation;
        // Marks the producer ready and clears any earlier stop, so frames are processed again.
        initialized = true;
        stopping = false;
        ViewState state = this.inputData;
        state.height = this.sensorOrientation;
        state.width = this.orientation;
        state.portrait = isPortRait;
        this.mirror = mirror;
    }

    @Override
    public void setPerfTracer(TraceSession tracer) {
        this.perfTracer = tracer;
    }

    /**
     * 回收buffer
     */
    public void recycleBuffer(PathState pathState, Object pathData) {
        // Returns the grayscale buffer to the pool and clears the path state. It then closes the
        // frame's Image through the ReaderHolder that acquired it, which also closes that reader
        // if it was marked closing and this was its last open image.
        if (pathState.data != null) {
            bufferPool.release(pathState.data);
        }
        pathState.reset();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Only ImageHolder values, the kind onImageAvailable stores in inputData.value, are closed
        // here.
        if (pathData instanceof ImageHolder) {
            ImageHolder image = (ImageHolder) pathData;
            ReaderHolder readerHolder = ImageHolder.getOwner(image);
            ReaderHolder.recycleImageOf(readerHolder, image);
        }
    }

    /**
     * 释放
     */
    @Override
    public void release() {
        // Closes the current reader at once, even with images still open, then frees the EGL
        // surface.
        closeReader();
        if (producer != null) {
            producer.release();
            producer = null;
        }
    }

    public float getScale() {
        return scale;
    }

    public final void closeReader() {
        ReaderHolder holder = this.readerHolder;
        if (holder != null) {
            ReaderHolder.forceCloseOf(holder);
            // Images acquired earlier still point to this holder through their owner field, so
            // recycleBuffer can still reach it.
            this.readerHolder = null;
        }
    }

    /**
     * 相机数据回调处理
     */
    @Override
    public void onImageAvailable(ImageReader reader) {
        TraceUtils.beginSection("MTReader");
        if (perfTracer != null) perfTracer.end("primary_imr_image_available");
        try {
            // Before configure or after stop, each frame still gets a callback with a null result,
            // and no image is acquired.
            if (stopping || !initialized) {
                callback.onDetect(null, cropRect);
                if (AudioLog.isEnabled()) {
                    AudioLog.warn("ImageReaderProducer", "onImageAvailable begin，" +
                            " return .the curr state is stopping" + " mIsInited：" + initialized + " mIsStop:" + stopping);
                }
                return;
            }
            Image image = null;
            try {
                if (perfTracer != null) perfTracer.begin("primary_acquire_next_image");
                image = reader.acquireNextImage();// 如果当前没有可用的图片，将返回null。 调用 close() 方法将此图片对象返回到图片生产者。
                if (perfTracer != null) perfTracer.end("primary_acquire_next_image");
                // Each image is wrapped with the holder of the reader it came from and tracked
                // there, so it can be closed even after a new reader replaces that one.
                ImageHolder imageHolder = new ImageHolder(readerHolder, image);
                ReaderHolder.trackImageOf(readerHolder, imageHolder);
                inputData.value = imageHolder;
            } catch (IllegalStateException e) {
                if (AudioLog.isEnabled()) {
                    AudioLog.debug("ImageReaderProducer", "acquireNextImage IllegalStateException:" + e.toString(), e);
                }
            } catch (UnsupportedOperationException e) {
                if (AudioLog.isEnabled()) {
                    AudioLog.debug("ImageReaderProducer", "acquireNextImage UnsupportedOperationException:" + e.toString(), e);
                }
                if (errorListener != null) {
                    errorListener.onError(e);
                    callback.onDetect(detectResult, cropRect);
                    shouldRelease = true;
                    return;
                }
            }
            if (image == null) {
                if (AudioLog.isEnabled()) {
                    AudioLog.warn("ImageReaderProducer", "onImageAvailable image is null");
                }
                callback.onDetect(detectResult, cropRect);
                return;
            }
            // A failure reading the planes is printed and handled like a missing image.
            Image.Plane[] planes = null;
            try {
                planes = image.getPlanes();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            if (planes == null) {
                if (AudioLog.isEnabled()) {
                    AudioLog.warn("ImageReaderProducer", "onImageAvailable planes is null");
                }
                callback.onDetect(detectResult, cropRect);
                return;
            }
            // Only the first plane is read, because an RGBA_8888 image carries all its channels in
            // a single plane.
            rowStride = planes[0].getRowStride();
            ByteBuffer buffer = planes[0].getBuffer();

            // Checked again because stop can be called while the image is being acquired.
            if (stopping) {
                callback.onDetect(detectResult, cropRect);
                if (AudioLog.isEnabled()) {
                    AudioLog.warn("ImageReaderProducer", "onImageAvailable processDetectData begin, return .the curr state is stopping");
                }
                return;
            }
            processFrame(buffer);
            // The callback gets the result just computed, or null when no detector is set.
            callback.onDetect(detectResult, cropRect);
        } finally {
            if (shouldRelease) {
                release();
            }
            TraceUtils.endSection();
        }
    }

    /**
     * Pairs an acquired Image with the ReaderHolder that produced it, so the image is returned to
     * the right reader.
     */
    public static class ImageHolder {
        public final ReaderHolder owner;
        public Image image;

        public ImageHolder(ReaderHolder readerHolder, Image image) {
            owner = readerHolder;
            this.image = image;
        }

        public static ReaderHolder getOwner(ImageHolder imageHolder) {
            return imageHolder.owner;
        }

        public static Image getImage(ImageHolder imageHolder) {
            return imageHolder.image;
        }
    }

    /**
     * Tracks the open images of one ImageReader. Every instance method is synchronized on the
     * holder, so tracking, recycling and closing from different threads do not interleave. The
     * static methods only forward to these instance methods.
     */
    public static class ReaderHolder {
        public Set<ImageHolder> unclosedImages = new HashSet<>();
        public ImageReader reader;
        public boolean closing;

        public ReaderHolder(ImageReader reader) {
            this.reader = reader;
        }

        public static void closeWhenIdle(ReaderHolder readerHolder) {
            readerHolder.markClosing();
        }

        public static void forceCloseOf(ReaderHolder readerHolder) {
            readerHolder.forceClose();
        }

        public static void trackImageOf(ReaderHolder readerHolder, ImageHolder imageHolder) {
            readerHolder.trackImage(imageHolder);
        }

        public static void recycleImageOf(ReaderHolder readerHolder, ImageHolder imageHolder) {
            readerHolder.recycleImage(imageHolder);
        }

        public final synchronized void markClosing() {
            closing = true;
            closeReaderIfIdle();
        }

        public final synchronized void trackImage(ImageHolder imageHolder) {
            unclosedImages.add(imageHolder);
        }

        /**
         * Closes the reader immediately; tracked images are forgotten rather than closed one by
         * one.
         */
        public final synchronized void forceClose() {
            if (!unclosedImages.isEmpty()) {
                AudioLog.debug("ImageReaderProducer", "forceClose mUnClosedImage is not empty!");
                unclosedImages.clear();
            }
            if (reader != null) {
                reader.close();
                reader = null;
            }
        }


        public final synchronized void recycleImage(ImageHolder imageHolder) {
            // The image is removed before it is closed, so a second recycle of the same holder is
            // only logged and does not close it twice.
            if (unclosedImages.remove(imageHolder)) {
                Image image = ImageHolder.getImage(imageHolder);
                if (image != null) {
                    try {
                        image.close();
                    } catch (Exception e) {
                        if (AudioLog.isEnabled()) {
                            AudioLog.debug("ImageReaderProducer", "close image error!" + e.getMessage(), e);
                        }
                    }
                }
            } else {
                AudioLog.debug("ImageReaderProducer", "recycleImage cancel,the object is no longer in the mUnClosedImage cache");
            }
            closeReaderIfIdle();
        }

        public final synchronized void closeReaderIfIdle() {
            // The reader closes only once closing is set and no image is open; nulling it keeps
            // later calls from closing it again.
            if (closing && unclosedImages.isEmpty()) {
                AudioLog.debug("ImageReaderProducer", "recycle all image, close imageReader");
                if (reader != null) {
                    reader.close();
                    reader = null;
                }
            }
        }
    }
}
