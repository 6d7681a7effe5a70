/*
 * Turns camera YUV frames into the request that goes to the resolver, using two buffers swapped
 * under one lock. onFrameReceived, on the camera thread, copies each frame into buffer1 and
 * notifies. produceFrame waits briefly for data, swaps buffer1 and buffer2, and then, outside the
 * lock, works on buffer2 while the next frame fills the other buffer. Each produced frame is
 * cropped when the camera and preview aspect ratios differ and converted to a reduced-size RGBA
 * image when the resolver sets flag 2. The result goes to the output callback, or null goes
 * instead when there is no frame or the check fails. configure must run before frames arrive, and
 * stop and wakeWaiters release any waiting producer.
 */
package unnamed;

import android.graphics.RectF;

import com.renvozo.library.camera.yuvutil.YuvUtils;

import java.nio.ByteBuffer;

/**
 * Camera YUV preview data producer. Used to receive camera YUV preview screen data, handle double
 * buffering mechanism, do memory copy etc.
 *
 */
public class YuvPreviewDataProducer implements FrameProducer {
    /**
     * Guards the buffer swap, hasData and the buffer reallocation; wait and notify also use this
     * monitor.
     */
    public final Object lock = new Object();
    public Resolver2 provider = null;
    public ViewState requester = null;

    //state
    public boolean isMirror = false;
    public int previewRotation = 90;
    public int frameRotation = 90;
    public final RectF previewClip = new RectF();

    public FrameOutputCallback outputRequest = null;
    public VectorBuffer previewSize = null;

    /**
     * Volatile because the camera thread writes these while the producing thread reads them;
     * isStop is also read outside the lock.
     */
    public volatile boolean isStop = false;
    public volatile boolean hasData = false;
    public volatile boolean hasBufferReady = false;

    public volatile VectorBuffer cachedSize = new VectorBuffer();
    /**
     * buffer1 receives camera data and buffer2 holds the frame being processed; produceFrame swaps
     * the two references.
     */
    public volatile byte[] buffer1 = null;
    public volatile byte[] buffer2 = null;
    public volatile ValueHolder gRst;

    /**
     * Reused crop target; it is reallocated only when the crop's byte length changes.
     */
    public byte[] detectYuv = null;
    public final VectorBuffer cameraSize = new VectorBuffer();
    public final MatrixState reuseElement = new MatrixState();
    public final VectorBuffer lastOutputSize = new VectorBuffer();
    public byte[] mYuvData;
    public byte[] mRgbaData;
    public int mRgbaWid;
    public int mRgbaHei;
    public TraceSession task;

    public final RectF outputClip = new RectF(0f, 0f, 1f, 1f);

    @Override
    public void stop() {
        // Clearing hasBufferReady before waking means a waiting produceFrame exits with a null
        // frame instead of waiting again.
        hasBufferReady = false;
        isStop = true;
        wakeWaiters();
    }

    @Override
    public void release() {

    }

    @Override
    public void setOutputCallback(FrameOutputCallback outputExecutor) {
        this.outputRequest = outputExecutor;
    }

    /**
     * Resets isStop, so a stopped producer accepts frames again after reconfiguring. The configure
     * previewSize argument becomes cameraSize, while dataSize becomes the size that frames are
     * checked against.
     */
    @Override
    public void configure(Resolver2 gInput,
                          ViewState request, VectorBuffer dataSize, VectorBuffer previewSize, boolean isMirror,
                          int frameRotation, int previewRotation, RectF previewClip, boolean needSquareFullScreen,
                          boolean isFrontCamera) {
        provider = gInput;
        requester = request;
        this.previewSize = dataSize;
        cameraSize.copyFrom(previewSize);

        isStop = false;
        this.isMirror = isMirror;
        this.frameRotation = frameRotation;
        this.previewRotation = previewRotation;
        requester.height = this.previewRotation;
        requester.width = this.frameRotation;
        requester.pressed = needSquareFullScreen;
        this.previewClip.set(previewClip);
    }

    @Override
    public void setTraceSession(TraceSession listener) {
        task = listener;
    }

    public void onFrameReceived(byte[] dataIn,
                                   int width, int height) {
        // This check is made outside the lock, so a frame that arrives while stop is running may
        // still be copied.
        if (isStop) {
            if (Logger6.isEnabled()) {
                Logger6.warn("YUVPreviewDataProducer", "receiver ignore, is stopped!");
            }
            return;
        }

        synchronized (lock) {
            VectorBuffer size = this.cachedSize;
            if (size.width != width || size.height != height) {
                Logger6.info("YUVPreviewDataProducer", "receive size changed");
                // Buffers are allocated lazily on the first frame and again whenever the camera
                // size changes.
                allocaMem(width, height);
            }

            // Exactly buffer1.length bytes, width*height*3/2, are copied, so dataIn must be at
            // least that long; for 1280x720 that is 1382400 bytes.
            System.arraycopy(dataIn, 0, buffer1, 0, buffer1.length);
            hasData = true;
            // notify wakes one waiting producer; only produceFrame waits on this lock.
            lock.notify();
        }
    }

    public void produceFrame() {
        ValueHolder result = null;
        byte[] frameData;

        synchronized (lock) {
            // The loop retries only while not stopped, with buffers ready and the configured size
            // equal to the cached size. In any other case the output callback gets a null frame
            // and the method returns without swapping.
            while (!hasData) {
                if (!isStop && hasBufferReady) {
                    VectorBuffer size = cachedSize;
                    if (previewSize.width == size.width && previewSize.height == size.height) {
                        TraceUtils.beginSection("MTFrameLock");
                        try {
                            // The 50 ms timeout lets the loop recheck the stop and size state even
                            // when no notify arrives.
                            lock.wait(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        TraceUtils.endSection();
                        continue;
                    }
                    Logger6.warn("YUVPreviewDataProducer", "camera yuv preview data size does not equal to cached frame");
                }

                outputRequest.onFrameOutput(null, outputClip);
                return;
            }

            //swap buffer1/buffer2
            byte[] tmp = buffer2;
            // After the swap, buffer2 holds the newest frame and the camera thread writes into the
            // other array, so processing outside the lock does not race with copying.
            buffer2 = buffer1;
            buffer1 = tmp;

            frameData = buffer2;
            hasData = false;
        }

        PathState output = this.requester.pathState;
        output.data = frameData;
        output.width = previewSize.width;
        output.height = previewSize.height;
        output.rotation = frameRotation;
        output.mirrored = false;
        // The orientation is computed from the inverse of isMirror, while mirrored is always false
        // on this output.
        output.orientation = OrientationUtils.getOrientation(!isMirror,
                output.rotation);

        float cameraRatio = (float) cameraSize.width / cameraSize.height;
        int pw;
        int ph;
        // At 90 or 270 degrees the preview is upright, so width and height are swapped before the
        // ratio is taken. For a 1280x720 camera and frame at 90 degrees the camera ratio is 1.78
        // and the preview ratio is 720/1280 = 0.5625, so the frame is cropped.
        if (previewRotation == 90 || previewRotation == 270) {
            pw = output.height;
            ph = output.width;
        } else {
            pw = output.width;
            ph = output.height;
        }
        float previewRatio = (float) pw / ph;
        //for differ between camera sensor and preview screen
        if (cameraRatio != previewRatio) {
            cropYuv(output, previewClip);
        }
        if (provider != null) {
            MatrixState mtData = convertToRgba(
                    output.data,  output.width,  output.height);
            requester.matrixState.set(mtData);

            requester.visible = false;

            requester.target = task;
            requester.height = previewRotation;
            requester.width = frameRotation;

            //set roi
            requester.bounds.set(outputClip);
            PathState pathState = requester.pathState;
            // A data array shorter than width*height*3/2 skips resolving, and null is passed to
            // the callback for this frame.
            if (pathState.data != null && pathState.data.length < pathState.width * pathState.height * 3 / 2) {
                Logger6.warn("YUVPreviewDataProducer", "yuvData is width height illegal");
            } else {
                result = provider.resolve(requester);
                if (result != null) {
                    // The resolver's result is stamped with frameRotation in its count field
                    // before it is passed on.
                    result.count = frameRotation;
                }
            }
        }

        // Kept in the volatile gRst field so other threads can read the last result.
        gRst = result;
        outputRequest.onFrameOutput(gRst, outputClip);
    }

    public final MatrixState convertToRgba(byte[] yuvData, int wid, int hei) {
        MatrixState reuse = reuseElement;
        // Only when the resolver's count has flag 2 set is an RGBA image produced; otherwise the
        // reused element is cleared and returned empty.
        if (FlagUtils.contains(provider.getCount(), 2)){
            boolean mirror = isMirror;
            boolean transpose = false;
            int gRotate = previewRotation;
            // When the frame and preview rotations differ and the frame is at 90 or 270 degrees,
            // the converter keeps the preview rotation but flips the mirror and transposes;
            // otherwise it uses the frame rotation.
            if (frameRotation != previewRotation) {
                if (frameRotation == 90 || frameRotation == 270) {
                    mirror = !mirror;
                    gRotate = previewRotation;
                    transpose = true;
                } else {
                    gRotate = frameRotation;
                }
            }
            // Buffers are resized only when the input size changes; lastOutputSize records the
            // input size, not the scaled size.
            if (lastOutputSize.width != wid || lastOutputSize.height != hei){
                int[] targetSize = scaledSize(wid, hei);
                allocateRgbBuffers(targetSize[0], targetSize[1]);
                lastOutputSize.set(wid, hei);
            }
            byte[] inputYuv = yuvData;
            byte[] outputRgb = mRgbaData;
            TraceUtils.beginSection("MTNv21ToRGBA");
            YuvConverter.convertYuv(inputYuv, outputRgb, wid, hei, gRotate, mRgbaWid, mRgbaHei,
                    mirror, transpose, mYuvData);
            TraceUtils.endSection();

            // For preview rotations other than 0 and 180 the output dimensions are swapped, so the
            // reported image matches the rotated RGBA layout.
            if (previewRotation != 0 && previewRotation != 180) {
                wid = mRgbaHei;
                hei = mRgbaWid;
            } else {
                wid = mRgbaWid;
                hei = mRgbaHei;
            }
            reuse.buffer = ByteBuffer.wrap(outputRgb);
            // Four bytes per pixel, so the stride is the width times 4.
            reuse.stride = wid * 4;
            reuse.width = wid;
            reuse.height = hei;
            reuse.format = 1;
            reuse.rotation = frameRotation;
        } else {
            reuse.clear();
        }

        return reuse;
    }

    /**
     * notifyAll wakes every thread waiting on the lock so each can see the new stop state.
     */
    public final void wakeWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Scales so the shorter side is at most 480 and keeps the aspect ratio. For 1280x720 the ratio
     * is 480/720, which gives 853x480; sides that are already 480 or less are returned as they
     * are.
     */
    public final int[] scaledSize(int wid, int hei) {
        int minSide = Math.min(wid, hei);
        if (minSide <= 480) {
            return new int[]{wid, hei};
        }
        float ratio = 480f / minSide;
        int scaledWid = (int) (wid * ratio);
        int scaledHei = (int)(hei * ratio);

        return new int[]{scaledWid, scaledHei};
    }

    public final void allocateRgbBuffers(int wid, int hei) {
        // Odd sizes are rounded down to even, so 853x480 becomes 852x480, with 1635840 RGBA bytes
        // and 613440 YUV bytes. Arrays are replaced only when their length changes.
        if (wid % 2 != 0) {
            wid -= 1;
        }
        if (hei % 2 != 0) {
            hei -= 1;
        }

        mRgbaWid = wid;
        mRgbaHei = hei;
        int rgbaSize = wid * hei * 4;
        int yuvSize = wid * hei * 3 / 2;
        if (mRgbaData == null || mRgbaData.length != rgbaSize) {
            mRgbaData = new byte[rgbaSize];
        }

        if (mYuvData == null || mYuvData.length != yuvSize) {
            mYuvData = new byte[yuvSize];
        }
    }

    public final void allocaMem(int wid, int hei) {
        // A new VectorBuffer is assigned instead of changing the old one, so a reader holding the
        // previous cachedSize keeps a consistent pair.
        cachedSize = new VectorBuffer(wid, hei);
        hasBufferReady = true;

        // Sized for 4:2:0 YUV: a full-resolution luma plane plus half as many bytes of chroma.
        int dataLen = wid * hei * 3 / 2;
        if (buffer1 == null || buffer1.length != dataLen) {
            buffer1 = new byte[dataLen];
        }
        if (buffer2 == null || buffer2.length != dataLen) {
            buffer2 = new byte[dataLen];
        }
    }

    public final PathState cropYuv(PathState currentData, RectF cutCameraRect) {
        // The clip's vertical extent maps onto the data width and its horizontal extent onto the
        // data height. A clip of left 0.1, top 0.2, right 0.9 and bottom 0.8 on 1280x720 data
        // gives offsets 256 and 72 and a crop of 768x576, which is 663552 bytes.
        float left = cutCameraRect.top;
        float bottom = 1 - cutCameraRect.right;
        int top = Math.round(currentData.width * left);
        int rightEdge = Math.round(currentData.height * bottom);
        int cropH = Math.round(currentData.width * cutCameraRect.height());
        int cropW = Math.round(currentData.height * cutCameraRect.width());
        // Odd crop sizes are reduced by one so that both dimensions stay even.
        cropH = cropH % 2 == 0 ? cropH : cropH - 1;
        cropW = cropW % 2 == 0 ? cropW : cropW - 1;
        int len = cropH * cropW * 3 / 2;
        if (detectYuv == null || detectYuv.length != len) {
            detectYuv = new byte[len];
            Logger6.info("YUVPreviewDataProducer", "detectFace allocate y w:h " + cropH + ":" + cropW + " len:" + len);
        }
        YuvUtils.a(currentData.data, currentData.width, currentData.height,
                detectYuv, top, rightEdge, cropH, cropW);
        // After the call the frame points at the shared detectYuv array, which the next crop
        // overwrites, and width and height become the crop size.
        currentData.data = detectYuv;
        currentData.width = cropH;
        currentData.height = cropW;
        return currentData;
    }
}
