/*
 * Drives hardware-encoded video recording on top of a camera pipeline. onCreate takes the
 * MediaEncoder from a RecordSession, configures its audio from the audio recorder and installs an
 * encoder listener. startRecord sets size, bitrate, paths, audio and watermark, then starts audio
 * capture and the encoder. The atomic state goes from IDLE to STARTING in startRecord, to STARTED
 * on a successful encoder start, to STOPPED in stopRecordNow, and back to IDLE when the encoder
 * finishes or fails. A stop requested before the first video frame is deferred until that frame
 * arrives or a 300 ms check fires, and listener notifications are posted to the UI thread.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.AudioFormat;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 硬件编码录制的实现逻辑
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class HardwareVideoRecorder extends SkipTimeEditor
        implements AudioRecordProcessor.RecordEventListener, SizeChangeListener, OrientationListener {
    private static final String TAG = "MTVideoRecorderHardware";
    private static final int RECORD_STATE_IDLE = 0;
    private static final int RECORD_STATE_STARTING = 1;
    private static final int RECORD_STATE_STARTED = 2;
    private static final int RECORD_STATE_STOPPED = 3;

    /**
     * Touched from encoder callbacks and UI code; isBusy treats every value other than IDLE,
     * including STOPPED, as busy.
     */
    public final AtomicInteger state = new AtomicInteger(RECORD_STATE_IDLE);

    /**
     * The value read from cameraInfo before switching to "continuous-video"; restoreCameraMode
     * passes it back, and null means nothing is restored.
     */
    public String savedCameraMode;
    public MediaEncoder encoder;
    public RecordSession recordSession;
    /**
     * Set when stopRecord arrives before the first frame, so that onFirstVideoFrame can perform
     * the stop.
     */
    public boolean pendingStop;
    /**
     * Set by onDestroy so that the next stopRecordNow releases the encoder after requesting the
     * stop.
     */
    public boolean pendingRelease;
    public boolean firstFrameAvailable;

    public EventListener eventListener;
    public StatusListener statusListener;

    public RecordOutput recordOutput;

    /**
     * Screen rotation from onScreenOrientationChanged; computeViewport swaps the preview
     * dimensions only when it equals 2.
     */
    public int displayRotation = 1;

    /**
     * Copied from the start parameters; ParamObserver forwards only changes whose metaData equals
     * it.
     */
    public int targetOrientation;

    public MTCamera.k previewSize;

    public ArrayList<FeatureManager> features;

    /**
     * Crop of the viewport as fractions; startRecord multiplies sizes by its width and height, so
     * the default full rect leaves them unchanged.
     */
    public RectF recordRect;

    public ParamObserver paramObserver = new ParamObserver();

    public class ParamObserver implements ParameterStore.ParamListener {
        @Override
        public void onParamChanged(GlobalParam globalParam, int metaData, ParameterStore.ParamBundle paramBundle, int writeType, int oldValue, int newValue) {
            // recordSession may still be null if ensureSession failed, and changes are dropped in
            // that case.
            if (targetOrientation == metaData && recordSession != null) {
                recordSession.applyParam(globalParam, writeType, oldValue, newValue);
            }
        }
    }

    public boolean preloadEnabled;

    /**
     * Takes the listeners and the preload flag from the builder; recordRect starts as the full
     * frame, so sizes are scaled by 1.
     */
    public HardwareVideoRecorder(Builder builder) {
        super();
        features = new ArrayList<>();
        recordOutput = new RecordOutput();
        recordRect = new RectF(0, 0, 1, 1);
        eventListener = builder.eventListener;
        statusListener = builder.statusListener;
        preloadEnabled = builder.preloadEnabled;
    }

    @Override
    public void bindServer(FeatureManager featureManager) {
        super.bindServer(featureManager);
        // Kept so that collectFeatures can gather frame nodes from every bound manager, in bind
        // order.
        features.add(featureManager);
    }

    /**
     * Posted by stopRecord with a 300 ms delay; if the recorder is still not IDLE by then, it
     * forces the stop without waiting for a first frame. onStopped removes it once the encoder
     * reports the stop.
     */
    public Runnable stopCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (isBusy()) {
                if (Debug.isEnabled()) {
                    Debug.error(TAG, "stop record error: FirstFrameAvailable:" + firstFrameAvailable + " State:" + state.get()
                            + " PendingStop:" + pendingStop);
                }
                stopRecordNow();
            }
        }
    };

    public final void stopRecordNow() {
        // State becomes STOPPED, not IDLE. IDLE comes only from the encoder's stop or error
        // callbacks, so isBusy stays true until one of them runs.
        state.set(RECORD_STATE_STOPPED);
        if (encoder != null) {
            try {
                // A RuntimeException from requestStop is printed and swallowed, so the pending
                // release below still runs.
                encoder.requestStop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
        if (pendingRelease) {
            if (encoder != null) {
                encoder.release();
            }
            pendingRelease = false;
        }
    }

    @Override
    public void onCreate(@NonNull CameraViewHost host, @Nullable Bundle bundle) {
        // ensureSession swallows its own failures, so a failed setup surfaces as the "must not be
        // null" exception below.
        ensureSession(getFeatureManager());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (Debug.isEnabled()) {
                Debug.warn(TAG, "MTVideoRecorderHardware is not supported below 4.3.");
            }
            return;
        }
        if (recordSession == null) {
            throw new RuntimeException("CameraPreviewView must not be null.");
        }
        encoder = recordSession.getEncoder();

        // Without an audio recorder the component throws instead of recording video only.
        AudioRecordProcessor audioRecorderProcessor = audioRecorder;
        if (audioRecorderProcessor == null) {
            throw new RuntimeException("You must add MTAudioRecorder component to camera.");
        }
        audioRecorderProcessor.setRecordEventListener(this);
        // Encoder audio settings are read from the audio recorder; for example, CHANNEL_IN_STEREO
        // gives 2 channels and any other config gives 1.
        encoder.setChannelCount(getChannelCount(audioRecorderProcessor));
        encoder.setSampleRate(getSampleRate(audioRecorderProcessor));
        encoder.setBytesPerSample(getBytesPerSample(audioRecorderProcessor));
        encoder.setStopTimeout(500);
        encoder.setInputMode(1);

        if (preloadEnabled) {
            encoder.setPreloadEnabled(preloadEnabled);
            encoder.preload();
        }
        // Default key frame interval; startRecord overrides it when the parameters give a value
        // other than -1.
        encoder.setKeyFrameInterval(1);
        encoder.setEncoderListener(new MediaEncoder.EncoderListener() {
            @Override
            public void onPrepared(int error) {
                if (error != 0) {
                    handleRecordError(error);
                }
            }

            @Override
            public void onStarted(int error) {
                if (error == 0) {
                    onRecordStarted();
                } else {
                    handleRecordError(error);
                }
            }

            @Override
            public void onStopped(int code) {
                // The stop is now confirmed, so the forced-stop check is cancelled.
                removeRunnable(stopCheckRunnable);
                if (code == 0) {
                    onRecordFinished(false);
                } else if (code == 7) {
                    onRecordFinished(true);
                } else {
                    handleRecordError(code);
                }
            }

            @Override
            public void onProgressChanged(long duration, long total) {
                // Integer division, so a duration of 2500 is reported as 2 and the remainder is
                // dropped.
                final long progressInSec = duration / 1000;
                long totalSec = total / 1000;
                onProgress(progressInSec, totalSec);
            }

            @Override
            public void onFirstFrameAvailable() {
                onFirstVideoFrame();
            }
        });
    }

    public void onFirstVideoFrame() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the same lock as the synchronized methods, so setting the flag and handling
                // a pending stop cannot interleave with stopRecord or startRecord.
                synchronized (HardwareVideoRecorder.this) {
                    if (Debug.isEnabled()) {
                        Debug.debug(TAG, "On first video frame available.");
                    }
                    firstFrameAvailable = true;
                    if (pendingStop) {
                        //如果收到请求停止的请求的时候，首帧还未回来，需要等待首帧，用这里的方法进行停止
                        stopRecord();
                        // Cleared after the call. If the state is still STARTING, stopRecord has
                        // just reposted the 300 ms check, and that check then forces the stop.
                        pendingStop = false;
                    }
                }
            }
        });
    }


    /**
     * Each listener gets its own UI runnable, and only statusListener receives the total.
     */
    public void onProgress(final long duration, final long total) {
        if (eventListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    eventListener.onProgress(duration);
                }
            });
        }
        if (statusListener != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    statusListener.onProgress(duration);
                    statusListener.onTotalTime(total);
                }
            });
        }
    }

    public synchronized void onRecordStarted() {
        if (Debug.isEnabled()) {
            Debug.debug(TAG, "onRecordStart() called");
        }
        // Only a STARTING recorder moves to STARTED; if an error already reset it to IDLE, a late
        // start callback fires no onStart.
        if (state.get() == RECORD_STATE_STARTING) {
            state.set(RECORD_STATE_STARTED);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The camera mode switch runs on the UI thread, as the @MainThread annotation
                    // on enableContinuousVideo requires.
                    enableContinuousVideo();
                    if (eventListener != null) {
                        eventListener.onStart();
                    }
                    if (statusListener != null) {
                        statusListener.onStart();
                    }
                }
            });
        }
    }

    @MainThread
    public final void restoreCameraMode() {
        final MTCamera camera = mtCamera;
        // Does nothing without a camera or when its h() check fails; mtCamera is set by
        // onCameraOpenSuccess and cleared by onCameraClosed.
        if (camera == null || !camera.h()) {
            return;
        }
        if (this.savedCameraMode != null) {
            camera.d(this.savedCameraMode);
        }
    }

    @MainThread
    public final void enableContinuousVideo() {
        final MTCamera camera = mtCamera;
        final MTCamera.e info = cameraInfo;
        if (camera == null || !camera.h() || info == null) {
            return;
        }
        // The value from cameraInfo.l() is saved before the switch, so restoreCameraMode can pass
        // it back to d() once recording ends or fails.
        savedCameraMode = info.l();
        camera.d("continuous-video");
    }

    public synchronized void handleRecordError(final int error) {
        if (Debug.isEnabled()) {
            Debug.error(TAG, "onRecordError() called with: error = [" + error + "]");
        }
        // Resetting to IDLE before notifying lets a new startRecord pass its state check right
        // away.
        state.set(RECORD_STATE_IDLE);
        firstFrameAvailable = false;
        audioRecorder.stopRecording();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                restoreCameraMode();
                String errorStr = "UNKNOWN";
                // Codes without a name here are reported as "UNKNOWN"; startRecord itself raises
                // -2 when audio is required but unavailable.
                if (error == 2) {
                    errorStr = "STOP_RECORD_WHEN_FIRST_FRAME_NOT_YET_AVAILABLE";
                } else if (error == -2) {
                    errorStr = "AUDIO_PERMISSION_DENIED";
                } else if (error == 6) {
                    errorStr = "STORAGE_FULL";
                } else if (error == 3) {
                    errorStr = "STOP_ERROR_RECORD_NOT_START";
                }
                if (eventListener != null) {
                    eventListener.onError(errorStr);
                }
                if (statusListener != null) {
                    statusListener.onError(errorStr);
                }
            }
        });
    }

    public void onRecordFinished(final boolean ixMaxRecordTime) {
        if (Debug.isEnabled()) {
            Debug.debug(TAG, "onRecordFinish() called with: videoFile = [" + recordOutput.getVideoPath() + "]"
                    + ", ixMaxRecordTime = [" + ixMaxRecordTime + "]");
        }
        state.set(RECORD_STATE_IDLE);
        firstFrameAvailable = false;
        // Unlike the error path, the audio recorder is also reset here.
        audioRecorder.stopRecording();
        audioRecorder.reset();
        // recordOutput is the object created by the latest startRecord, so the flag is stored on
        // it before the listeners receive it.
        recordOutput.setMaxRecordTimeReached(ixMaxRecordTime);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                restoreCameraMode();
                if (eventListener != null) {
                    eventListener.onFinish(recordOutput);
                }
                if (statusListener != null) {
                    statusListener.onFinish(recordOutput);
                }
            }
        });
    }

    public boolean isBusy() {
        return state.get() != RECORD_STATE_IDLE;
    }

    public final int getChannelCount(AudioRecordProcessor audioRecorderProcessor) {
        int channelConfig = audioRecorderProcessor.getChannelConfig();
        int channelCount = 1;
        if (channelConfig == AudioFormat.CHANNEL_IN_STEREO) {
            channelCount = 2;
        }
        return channelCount;
    }

    public final int getSampleRate(AudioRecordProcessor audioRecorderProcessor) {
        return audioRecorderProcessor.getSampleRate();
    }

    public final int getBytesPerSample(AudioRecordProcessor audioRecorderProcessor) {
        audioRecorderProcessor.getAudioFormat();
        return 2;
    }

    @Override
    public void onAudioData(byte[] data, int offset, int length) {
        // Audio that arrives before onCreate has set the encoder is dropped.
        if (encoder != null) {
            encoder.writeAudioData(data, offset, length);
        }
    }

    public final void ensureSession(FeatureManager featureManager) {
        // Below 4.3 no session is created, which is why onCreate returns on the same check before
        // touching recordSession.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            //Android版本在4.3以下时不进行后续操作
            return;
        }
        try {
            // The session and its state listener are created once; later calls reuse them.
            if (recordSession == null) {
                recordSession = new RecordSession();
                recordSession.setVideoStateListener(new MediaEncoder.VideoStateListener() {
                    @Override
                    public void onEncodeStart() {
                        infoEncodeOutputReceivers();
                    }

                    @Override
                    public void onEncodeStop() {
                        warnEncodeOutputReceivers();
                    }
                });
            }

            ArrayList<CameraFeature> controllers = collectFeatures();
            boolean feadImageBindRequest = false;
            for (int i = 0, size = controllers.size(); i < size; i++) {
                if (controllers.get(i) instanceof BaseCameraController2) {
                    BaseCameraController2 controller = (BaseCameraController2) controllers.get(i);
                    // Only the first BaseCameraController2 found gets paramObserver, while
                    // onDestroy removes it from all of them.
                    if (!feadImageBindRequest) {
                        feadImageBindRequest = true;
                        controller.getHelper().addParamListener(paramObserver);
                    }
                }
            }
        } catch (NoClassDefFoundError e) {
            // Failures are reported to both listeners as "HARDWARE_ENCODE_INIT_FAILED" instead of
            // being thrown; if the RecordSession constructor failed, recordSession stays null.
            if (Debug.isEnabled()) {
                Debug.debug(TAG, "hardcode initialization failure! NoClassDefFoundError", e);
            }
            if (eventListener != null) {
                eventListener.onError("HARDWARE_ENCODE_INIT_FAILED");
            }
            if (statusListener != null) {
                statusListener.onError("HARDWARE_ENCODE_INIT_FAILED");
            }
        } catch (Throwable e) {
            if (Debug.isEnabled()) {
                Debug.debug(TAG, "hardcode initialization failure! Throwable", e);
            }
            if (eventListener != null) {
                eventListener.onError("HARDWARE_ENCODE_INIT_FAILED");
            }
            if (statusListener != null) {
                statusListener.onError("HARDWARE_ENCODE_INIT_FAILED");
            }
        }
    }

    public final ArrayList<CameraFeature> collectFeatures() {
        // A new list is built on each call, so callers may iterate it while features are bound.
        ArrayList<CameraFeature> result = new ArrayList<>();

        for (FeatureManager cameraFeatureManager : features) {
            result.addAll(cameraFeatureManager.getFrameNodes());
        }

        return result;
    }

    public final void applyRecordParams(StartParams params) {
        audioRecorder.setSpeed(params.getSpeed(), params.getSpeedMode());
        if (params.getSoundEffect() != null) {
            params.getMaxDuration();
            params.getSoundEffect().getConfig();
            throw null;
        } else if (params.getSkipConfig() != null) {
            audioRecorder.setSkipConfig(params.getSkipConfig());
        }
    }

    public final void applySkipConfig(StartParams params) {
        recordSession.setSpeed(params.getSpeed());
        // Clearing the sink first means a recording started without a skip config keeps no filter
        // from an earlier one.
        recordSession.setFrameSink((FrameSink) null);
        if (params.getSoundEffect() != null) {
            new TimeSource(params.getMaxDuration());
            if (Debug.isEnabled()) {
                new StringBuilder().append("x1:");
                params.getSoundEffect().getConfig();
                throw null;
            }
            params.getSoundEffect().getConfig();
            throw null;
        } else if (params.getSkipConfig() != null) {
            // The SkipFilter built from the skip config becomes the session's frame sink for this
            // recording.
            SkipFilter timeSink = new SkipFilter(params.getSkipConfig());
            recordSession.setFrameSink(timeSink);
        }
    }

    @Override
    public synchronized void startRecord(final StartParams params) {
        if (Debug.isEnabled()) {
            Debug.debug(TAG, "startRecord call");
        }

        // A start while busy, or before onCreate has set up the encoder and session, is ignored
        // silently.
        if (encoder == null || recordSession == null || state.get() != RECORD_STATE_IDLE) {
            return;
        }
        final MTCamera camera = mtCamera;
        // When a camera is present, the start is refused if its i() check fails; with no camera at
        // all it proceeds.
        if (camera != null && !camera.i()) {
            Debug.debug(TAG, "startRecord() called but camera isPreviewing false ");
            return;
        }

        if (Debug.isEnabled()) {
            Debug.debug(TAG, "startRecord() called with: videoDir = [" + params.getVideoDir() +
                    "], videoName = [" + params.getVideoName() + "], orientation = [" + params.getOrientation() + "]");
        }

        ArrayList<CameraFeature> controllers = collectFeatures();

        for (int i = 0, size = controllers.size(); i < size; i++) {
            if (controllers.get(i) instanceof BaseCameraController2) {
                BaseCameraController2 controller = (BaseCameraController2) controllers.get(i);
                // Only controllers with lifecycle enabled are added to the session.
                if (controller.isLifecycleEnabled()) {
                    recordSession.addController(controller);
                }
            }
        }

        // Audio choice, in order: a silent track if asked, real audio if available, a mute video
        // if allowed on denial, else error -2 and no start.
        if (params.isRecordAudio()) {
            if (params.isSilentAudio()) {
                encoder.setAudioEnabled(true);
                audioRecorder.setSilent(true);
            } else if (audioRecorder.isAudioAvailable()) {
                encoder.setAudioEnabled(true);
                audioRecorder.setSilent(false);
                applyRecordParams(params);
            } else if (params.isMuteOnAudioDenied()) {
                if (Debug.isEnabled()) {
                    Debug.warn(TAG, "Record video mutely for audio permission denied.");
                }
                encoder.setAudioEnabled(false);
            } else {
                handleRecordError(-2);
                return;
            }
        } else {
            encoder.setAudioEnabled(false);
        }

        // STARTING is set only after the audio checks pass, so the error path above leaves the
        // recorder IDLE.
        state.set(RECORD_STATE_STARTING);
        int orientation = params.getOrientation();
        // 未指定方向时根据设备方向换算录制旋转角度
        int rawRotation;
        // -1 means follow the device: 0 maps to 90, 90 to 180, 180 to 270 and 270 to 0, while any
        // other device value keeps -1 as the rotation.
        if (orientation == -1) {
            switch (deviceOrientation) {
                case 0:
                    rawRotation = 90;
                    break;
                case 90:
                    rawRotation = 180;
                    break;
                case 180:
                    rawRotation = 270;
                    break;
                case 270:
                    rawRotation = 0;
                    break;
                default:
                    rawRotation = orientation;
                    break;
            }
        } else {
            rawRotation = orientation;
        }

        recordSession.setOrientation(rawRotation);
        int[] viewPort = computeViewport(rawRotation);
        int left = viewPort[0];
        int top = viewPort[1];
        // Viewport sizes are scaled by the crop; for example, a viewport width of 1080 with a
        // recordRect width of 0.5 gives 540.
        int videoWidth = Math.round(viewPort[2] * recordRect.width());
        int videoHeight = Math.round(viewPort[3] * recordRect.height());
        recordSession.setFrameSyncEnabled(!params.isFrameSyncDisabled());
        //录制视频的宽高预期
        int recordVideoWidth = Math.round(params.getVideoWidth() * recordRect.width());
        int recordVideoHeight = Math.round(params.getVideoHeight() * recordRect.height());
        if (Debug.isEnabled()) {
            Debug.debug(TAG, "start record video size and recordViewPort is " + recordVideoWidth +
                    " " + recordVideoHeight + " " + viewPort[2] + " " + viewPort[3] + " " + videoWidth + " " + videoHeight + " " + recordRect);
        }
        //考虑到录制横竖屏的问题，是否有预期视频宽高
        if (recordVideoWidth == 0 || recordVideoHeight == 0) {
            // With no expected size, the encoder takes the cropped viewport size, and the session
            // gets the uncropped viewport with the crop rect.
            encoder.setVideoSize(videoWidth, videoHeight);
            recordSession.setViewport(recordRect, viewPort[2], viewPort[3]);
            //更新预期录制参数
            if (params.getVideoBitrate() != 0) {
                encoder.setVideoBitrate(params.getVideoBitrate());
            } else {
                // Default bitrate is width × 6.5 × height; for example, 720 × 1280 gives
                // 5,990,400.
                encoder.setVideoBitrate((int) ((videoWidth * 6.5) * videoHeight));
            }
        } else {
            //录制视频方向 竖屏 与预览相同时长宽保持一致
            if (rawRotation == 90 || rawRotation == 270) {
                // Rotation 90 or 270 gives portrait output with the shorter side as width. For
                // example, 1280 × 720 becomes 720 × 1280 at rotation 90 but stays 1280 × 720 at
                // rotation 0.
                encoder.setVideoSize(Math.min(recordVideoWidth, recordVideoHeight), Math.max(recordVideoWidth, recordVideoHeight));
            } else {
                encoder.setVideoSize(Math.max(recordVideoWidth, recordVideoHeight), Math.min(recordVideoWidth, recordVideoHeight));
            }
            // The session receives the uncropped parameter size, while the encoder was given the
            // cropped one.
            recordSession.setViewport(recordRect, params.getVideoWidth(), params.getVideoHeight());
            if (params.getVideoBitrate() != 0) {
                encoder.setVideoBitrate(params.getVideoBitrate());
            } else {
                encoder.setVideoBitrate((int) ((recordVideoWidth * 6.5) * recordVideoHeight));
            }
        }

        encoder.setMaxDuration(params.getMaxDuration());
        String videoPath = buildVideoPath(params.getVideoDir(), params.getVideoName());
        String audioPath = buildAudioPath(params.getVideoDir(), params.getAudioName(), false);
        encoder.setVideoPath(videoPath);
        encoder.setAudioPath(audioPath);
        encoder.setMetadata(params.getMetadata());
        // A fresh output for each recording carries the paths and metadata that onRecordFinished
        // later hands to the listeners.
        recordOutput = new RecordOutput();
        recordOutput.setVideoPath(videoPath);
        recordOutput.setMetadata(params.getMetadata());
        recordOutput.setAudioPath(audioPath);

        if (params.getKeyFrameInterval() != -1) {
            encoder.setKeyFrameInterval(params.getKeyFrameInterval());
        }
        final Bitmap bitmap = params.getWatermark();
        final int imageWidth = params.getWatermarkWidth();
        final int imageHeight = params.getWatermarkHeight();
        final int imageRotation = params.getWatermarkRotation();
        // A recycled bitmap is treated as no watermark, so the session has watermarking disabled.
        if (bitmap != null && !bitmap.isRecycled()) {
            VectorBuffer imageSrc = new VectorBuffer(imageWidth, imageHeight);
            ImageHolder texture = new ImageHolder();
            texture.setRotation(imageRotation);
            texture.setBuffer(imageSrc);
            texture.setBitmap(bitmap);
            recordSession.setWatermark(texture);
            recordSession.setWatermarkEnabled(true);
        } else {
            recordSession.setWatermarkEnabled(false);
        }
        targetOrientation = params.getTargetOrientation();
        recordSession.setDrawConfig(params.getDrawConfig());
        applySkipConfig(params);
        // Flags from the previous recording are cleared before the encoder starts, so a stale
        // pendingStop cannot stop the new one.
        firstFrameAvailable = false;
        pendingStop = false;
        pendingRelease = false;
        audioRecorder.startRecording();
        encoder.start();
    }

    /**
     * Returns two offsets followed by two spans, taken from the preview size and validRect; when
     * no preview size is known, the result is all zeros. When displayRotation is 2, the preview's
     * a and b are swapped and 90 is added to the orientation. Example with b = 1080, a = 1920 and
     * a full validRect: orientation 90 gives [0, 0, 1080, 1920], and orientation 0 gives [0, 0,
     * 1920, 1080].
     */
    public final int[] computeViewport(int orientation) {
        int[] result = new int[4];
        MTCamera.k captureSize = previewSize;
        if (captureSize == null) {
            return result;
        }
        if (displayRotation == 2) {
            captureSize = new MTCamera.k(captureSize.b, captureSize.a);
        }
        int left = (int) (captureSize.b * validRect.left);
        int top = (int) (captureSize.a * validRect.top);
        int right = (int) (captureSize.b * validRect.right);
        int bottom = (int) (captureSize.a * validRect.bottom);
        int videoHeight;
        int videoWidth;
        if (displayRotation == 2) {
            orientation += 90;
        }
        // For 90 and 270, index 2 holds the b-based span and index 3 the a-based span; otherwise
        // both the spans and the offsets are swapped.
        if (orientation == 90 || orientation == 270) {
            videoHeight = right - left;
            videoWidth = bottom - top;
            result[0] = left;
            result[1] = top;
            result[2] = videoHeight;
            result[3] = videoWidth;
        } else {
            videoHeight = bottom - top;
            videoWidth = right - left;
            result[0] = top;
            result[1] = left;
            result[2] = videoHeight;
            result[3] = videoWidth;
        }
        return result;
    }

    /**
     * Runs when the session reports that encoding started, and logs to every AudioLogger among the
     * frame nodes.
     */
    public final void infoEncodeOutputReceivers() {
        ArrayList<CameraFeature> controllers = collectFeatures();
        for (int i = 0; i < controllers.size(); i++) {
            if (controllers.get(i) instanceof AudioLogger) {
                ((AudioLogger) controllers.get(i)).logInfo("EncodeTextureOutputReceiver");
            }
        }
    }

    /**
     * The counterpart for encoding stop, logged at warning level.
     */
    public final void warnEncodeOutputReceivers() {
        ArrayList<CameraFeature> controllers = collectFeatures();
        for (int i = 0; i < controllers.size(); i++) {
            if (controllers.get(i) instanceof AudioLogger) {
                ((AudioLogger) controllers.get(i)).logWarning("EncodeTextureOutputReceiver");
            }
        }
    }

    /**
     * Three outcomes: an immediate stop, a deferred stop, or nothing at all. Nothing happens for
     * IDLE, for STOPPED, or for STARTED with a stop already pending.
     */
    @Override
    public synchronized void stopRecord() {
        if (Debug.isEnabled()) {
            Debug.debug(TAG, "stopRecord call");
        }
        if (encoder == null) {
            return;
        }

        //首先在这里通知编码器，由编码器发送停止请求
        if (firstFrameAvailable && state.get() == RECORD_STATE_STARTED) {
            if (Debug.isEnabled()) {
                Debug.debug(TAG, "stopRecord() called: pendingStop = " + pendingStop);
            }
            // Already started with the first frame seen, so the encoder is asked to stop at once.
            stopRecordNow();
        } else if (state.get() == RECORD_STATE_STARTING
                || state.get() == RECORD_STATE_STARTED && !pendingStop) {
            //当编码准备中或在首帧未回来的时候就取消编码，则等待首帧回来再结束编码
            if (Debug.isEnabled()) {
                Debug.warn(TAG, "Wait first frame available to stop record.");
            }
            pendingStop = true;
            //防止某些情况下未在PendingTime内收回首帧，需要进行强制关闭和释放编码处理
            postDelayed(stopCheckRunnable, 300);
        }
    }

    @Override
    public void onScreenOrientationChanged(int rotation) {
        // Read by computeViewport only when a recording starts, so a change during recording does
        // not alter the current video size.
        displayRotation = rotation;
    }

    @Override
    public void onDeviceOrientationChanged(int orientation) {
        // Used by startRecord only when the requested orientation is -1.
        deviceOrientation = orientation;
    }

    @Override
    public void onPreviewSizeChanged(MTCamera.k size) {
        previewSize = size;
    }


    @Override
    public void onCameraLayoutCreated(MTCameraLayout layout) {
        super.onCameraLayoutCreated(layout);
        cameraLayout = layout;
    }

    /////////////////无效接口，目前硬件编码无实现////////////
    @Override
    public void onPictureSizeChanged(@NonNull MTCamera.j callback) {
        // TODO currently empty implement
    }

    @Override
    public void onAspectRatioChanged(@NonNull MTCamera.h callback) {
        // TODO currently empty implement
    }

    @Override
    public void onLayoutRectChanged(MTCameraLayout layout, Rect previewRect, Rect screenRect) {
    }

    @Override
    public void onViewCreated(CameraViewHost host, Bundle savedInstanceState) {
    }

    @Override
    public void onStart(@NonNull CameraViewHost host) {
        if (audioRecorder != null) {
            // Audio capture still running is stopped when the host starts.
            audioRecorder.stopRecording();
        }
    }

    @Override
    public void onCameraOpenSuccess(MTCamera camera, MTCamera.e info) {
        // startRecord and the camera mode switches check these fields; onCameraClosed clears them,
        // which turns those checks into early returns.
        mtCamera = camera;
        cameraInfo = info;
    }

    @Override
    public void onCameraError(String errorCode) {
    }

    @Override
    public void onCameraClosed() {
        super.onCameraClosed();
        mtCamera = null;
        cameraInfo = null;
    }

    @Override
    public void onDestroy(@NonNull CameraViewHost host) {
        // The encoder is not released here; the release happens in the next stopRecordNow.
        pendingRelease = true;
        if (recordSession != null) {
            ArrayList<CameraFeature> controllers = collectFeatures();
            for (int i = 0, size = controllers.size(); i < size; i++) {
                if (controllers.get(i) instanceof BaseCameraController2) {
                    BaseCameraController2 controller = (BaseCameraController2) controllers.get(i);
                    // Removes the observer from every controller, including the one ensureSession
                    // registered it on.
                    controller.getHelper().removeParamListener(paramObserver);
                }
            }
        }
    }

    @Override
    public void onAudioRecordStart() {

    }

    @Override
    public void onAudioRecordStop() {

    }

    @Override
    public void onAudioRecordError() {

    }
}
