/*
 * Captures microphone PCM and fans it out to RecordEventListener callbacks, optionally through
 * AudioTempoUtils for speed, pitch or time skipping. Two sources feed listeners: the AudioRecorder
 * from startSystemRecord, whose callbacks act only when mainThreadCallbacks is false, and a thread
 * from startEmptyTrackRecord that paces zero-filled buffers by wall clock and posts them only when
 * it is true. onCreate must run first so permission checks have a context; onStart calls
 * startRecord and onStop calls stopRecord. pauseLock pairs pause and resume with the silent
 * thread, and bufferLock keeps tempo processing and release apart.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.FloatRange;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import com.renvozo.media.utils.AudioTempoUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AudioRecordProcessor implements PluginLifecycle, PermissionListener2 {
    private static final String TAG = "MTAudioProcessor";
    /**
     * 默认采样率
     */
    private static final int SAMPLE_RATE = 44100;
    /**
     * Selects the data source: true lets only the silent-buffer thread reach listeners, false lets
     * only the AudioRecorder callbacks through.
     */
    public boolean mainThreadCallbacks = false;
    /**
     * Wall-clock start of silent-buffer pacing in milliseconds; -1 means pacing restarts on the
     * next loop pass.
     */
    public long startTimeMs = -1;
    /**
     * Microseconds of silent audio already emitted since startTimeMs.
     */
    public long elapsedUs = 0;
    /**
     * Duration in microseconds of one silent buffer, set by the worker thread from the minimum
     * AudioRecord buffer size.
     */
    public long recordedTimeUs;
    /**
     * Zero-filled buffer sized to AudioRecord's minimum buffer, reused for every silent emission.
     */
    public byte[] audioBuffer;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * everything posted through it runs there.
     */
    public Handler mainHandler = new Handler();
    public final List<RecordEventListener> recordListeners = new ArrayList<>();
    public volatile boolean paused;
    /**
     * Last output of tempoProcessor.transfer or flush, written under bufferLock.
     */
    public byte[] speedOutBuffer;
    public List<PermissionDeniedListener> permissionListeners = new ArrayList<>();
    // 麦克风输入音频
    public boolean systemRecordStarted;
    public AudioRecorder systemRecorder;
    // 空白音频轨道输入标识
    public volatile boolean emptyTrackRunning;
    /**
     * Identifies the current silent-buffer thread; a thread whose token was replaced stops looping
     * even if emptyTrackRunning is true again.
     */
    private volatile Object emptyTrackToken;

    /**
     * 语速视频或改变音调
     */
    public volatile AudioTempoUtils tempoProcessor;

    public int audioSource = android.media.MediaRecorder.AudioSource.MIC;
    public int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    private static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
    private static final int AUDIO_CHANNEL_COUNT = 1;
    public int audioFormat = AUDIO_FORMAT;
    public final Object bufferLock = new Object();
    /**
     * Copied from the builder and passed to setLogLevel each time a tempo processor is built.
     */
    public int tempoChannels = 1;

    public float speed = 1.0f;
    public float pitch = 1.0f;
    /**
     * A processor is used in onData when speed or pitch differs from 1, when skipTimeEnabled is
     * set, or when speedEnabled and pitchEnabled are both true; releaseTempo clears all three
     * flags.
     */
    public boolean speedEnabled = false;
    public boolean pitchEnabled = false;
    public boolean skipTimeEnabled = false;
    public Context context;
    public final Object pauseLock = new Object();

    @Override
    public void bindServer(FeatureManager serverMap) {

    }

    @Override
    public void onCreate(CameraViewHost host, Bundle savedInstanceState) {
        // hasAudioPermission reads this context, so onCreate must run before any start call.
        this.context = host.getContext();
    }

    @Override
    public void onViewCreated(CameraViewHost host, Bundle savedInstanceState) {

    }


    @Override
    public void onSaveInstanceState(CameraViewHost host, Bundle outState) {

    }

    @Override
    public void onStart(@NonNull CameraViewHost host) {
        this.startRecord();
    }


    @Override
    public void onResume(CameraViewHost host) {

    }

    @Override
    public void onPause(CameraViewHost host) {

    }

    @Override
    public void onStop(@NonNull CameraViewHost host) {
        this.stopRecord();
    }


    @Override
    public void onDestroy(CameraViewHost host) {

    }

    /**
     * Builder listeners are copied into this object's own list, and a null permission listener is
     * ignored by addPermissionListener.
     */
    public AudioRecordProcessor(AudioProcessorBuilder builder) {
        this.channelConfig = builder.channelConfig;
        this.audioSource = builder.audioSource;
        this.tempoChannels = builder.tempoChannels;
        this.recordListeners.addAll(builder.listeners);
        this.addPermissionListener(builder.permissionListener);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Keeps the last index where RECORD_AUDIO appears; -1 means the result did not include it,
        // and nothing starts.
        int arrayIndex = -1;
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.RECORD_AUDIO)) {
                arrayIndex = i;
            }
        }
        if (arrayIndex != -1 && grantResults[arrayIndex] == PackageManager.PERMISSION_GRANTED) {
            Logger6.logInfo(TAG, "onRequestPermissionResult PERMISSION_GRANTED");
            // startEmptyTrackRecord returns early if its thread is already running, so this mainly
            // creates the recorder that was refused before.
            this.startRecord();
        }
    }

    public int getChannelConfig() {
        return channelConfig;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    /**
     * CHANNEL_IN_STEREO gives 2 and every other config gives 1, so CHANNEL_IN_MONO counts as one
     * channel.
     */
    public final int computeChannelCount(AudioRecordProcessor processor) {
        return processor.getChannelConfig() == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    /**
     * Both conditions are checked on each call, so a permission revoked after start reads as not
     * recording.
     */
    public boolean isRecording() {
        return systemRecordStarted && hasAudioPermission();
    }


    public final boolean hasAudioPermission() {
        return ContextCompat.checkSelfPermission(this.context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 空白音轨收集{@link #startRecord()}通道和真实数据收集合并调用，同一时间最多只会有一个在起作用
     */
    public final void startEmptyTrackRecord() {
        // emptyTrackRunning prevents a second concurrent thread; stopRecord clears it so a later
        // call can start a new one.
        if (this.emptyTrackRunning) {
            if (Logger6.isDebugEnabled()) {
                Logger6.logInfo(TAG, "initStartEmptyTrackRecord is recording. return.");
            }
            return;
        }
        this.emptyTrackRunning = true;
        // A fresh token per start lets an old thread still sleeping after a stop and restart
        // notice it has been replaced and exit instead of emitting alongside the new one.
        final Object token = new Object();
        emptyTrackToken = token;
        TaskExecutor2.execute(new NamedThread("MTRecordAudioTrackThread") {
            @Override
            public void run() {
                if (Logger6.isDebugEnabled()) {
                    Logger6.logInfo(TAG, "EmptyTrackRecord run." + this);
                }
                try {
                    int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, channelConfig, audioFormat);
                    audioBuffer = new byte[bufferSize];
                    recordedTimeUs = MediaEncoder.bytesToMicros(bufferSize, AUDIO_FORMAT, SAMPLE_RATE, computeChannelCount(AudioRecordProcessor.this));
                    if (mainThreadCallbacks) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onRecordStart();
                            }
                        });
                    }
                    while (emptyTrackRunning && emptyTrackToken == token) {
                        synchronized (pauseLock) {
                            // While paused the thread blocks until resumeRecord or stopRecord
                            // calls notifyAll; resetting startTimeMs and elapsedUs afterwards
                            // restarts pacing, so the paused interval is not emitted as a burst of
                            // buffers. An interrupt during the wait ends the thread through the
                            // outer catch.
                            if (paused) {
                                pauseLock.wait();
                                elapsedUs = 0L;
                                startTimeMs = -1L;
                            }
                        }
                        long currentTimeUs = 0L;

                        // The first pass after a start or resume only records the start time, so
                        // currentTimeUs stays 0, nothing is emitted and the thread sleeps one full
                        // buffer.
                        if (startTimeMs < 0) {
                            startTimeMs = System.currentTimeMillis();
                            elapsedUs = 0L;
                        } else {
                            currentTimeUs = (System.currentTimeMillis() - startTimeMs) * 1000L;
                        }

                        currentTimeUs -= elapsedUs;
                        // Emits one buffer per recordedTimeUs of wall time not yet covered.
                        // Example: recordedTimeUs 20000, 50 ms since start and elapsedUs 0 give
                        // 50000; two buffers go out, leaving 10000 with elapsedUs 40000, and the
                        // sleep below is (20000 - 10000) / 1000 = 10 ms.
                        while (currentTimeUs >= recordedTimeUs) {
                            if (mainThreadCallbacks) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Every post reuses the same zero-filled array, with
                                        // readSize and length both its full size.
                                        notifyAudioData(audioBuffer, audioBuffer.length, audioBuffer.length);
                                    }
                                });
                            }
                            currentTimeUs -= recordedTimeUs;
                            elapsedUs += recordedTimeUs;
                        }

                        // Sleeping only until the next buffer is due keeps emissions tied to wall
                        // time rather than to loop overhead.
                        long sleepTimeUs = recordedTimeUs - currentTimeUs;

                        try {
                            Thread.sleep(sleepTimeUs / 1000L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only the thread still holding the current token resets timing, so an exiting
                    // old thread cannot clear state a newer thread already set.
                    if (emptyTrackToken == token) {
                        elapsedUs = 0L;
                        startTimeMs = -1L;
                    }
                    if (mainThreadCallbacks) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onRecordStop();
                            }
                        });
                    }
                } catch (Exception e) {
                    Logger6.logError(TAG, e);
                    if (mainThreadCallbacks) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onRecordError();
                            }
                        });
                    }
                }
                if (Logger6.isDebugEnabled()) {
                    Logger6.logInfo(TAG, "EmptyTrackRecord exit." + this);
                }
            }
        });
        if (Logger6.isDebugEnabled()) {
            Logger6.logInfo(TAG, "initStartEmptyTrackRecord is completely");
        }
    }

    /**
     * 开启录音
     */
    public final void startSystemRecord() {
        // Without RECORD_AUDIO nothing starts and systemRecordStarted is left unchanged;
        // onRequestPermissionResult calls startRecord again once the permission is granted.
        if (!hasAudioPermission()) {
            if (Logger6.isDebugEnabled()) {
                Logger6.logWarning(TAG, "Failed to start record as audio permission denied at runtime.");
            }
            return;
        }
        // The flag is set before the existing-recorder check, so a repeat call while recording
        // keeps isRecording true without creating a second AudioRecorder.
        this.systemRecordStarted = true;
        if (systemRecorder != null) {
            Logger6.logInfo(TAG, "initStartSystemRecordAudio has initialized, return");
            return;
        }
        // Each callback below forwards only when mainThreadCallbacks is false; otherwise the
        // silent thread is the source listeners hear.
        systemRecorder = AudioRecorder.createByteRecorderWithMinBuffer(audioSource,
                SAMPLE_RATE, channelConfig, audioFormat, new AudioRecorder.RecordListener<byte[]>() {
                    @Override
                    @MainThread
                    public void onStart() {
                        if (!mainThreadCallbacks) {
                            onRecordStart();
                        }
                    }

                    @Override
                    @MainThread
                    public void onStop() {
                        if (!mainThreadCallbacks) {
                            onRecordStop();
                        }
                    }

                    @Override
                    @MainThread
                    public void onError() {
                        // A recorder error is reported as a permission denial, which also clears
                        // systemRecordStarted.
                        if (!mainThreadCallbacks) {
                            onPermissionDenied();
                        }
                    }

                    @Override
                    @MainThread
                    public void onTimeout() {
                        // Timeout and cancel are both reported to listeners as a record error.
                        if (!mainThreadCallbacks) {
                            onRecordError();
                        }
                    }

                    @Override
                    @MainThread
                    public void onCancel() {
                        if (!mainThreadCallbacks) {
                            onRecordError();
                        }
                    }

                    @Override
                    @WorkerThread
                    public void onData(byte[] data, int listLength) {
                        if (!mainThreadCallbacks) {
                            // These AudioRecord error codes are dropped rather than forwarded as
                            // lengths.
                            if (listLength == AudioRecord.ERROR_INVALID_OPERATION) {
                                return;
                            }
                            if (listLength == AudioRecord.ERROR_BAD_VALUE) {
                                return;
                            }
                            // Without a processor or an active effect, raw data passes straight
                            // through with readSize and length equal.
                            if (tempoProcessor != null && (speed != 1.0f
                                    || pitch != 1.0f || (speedEnabled && pitchEnabled) || skipTimeEnabled)) {
                                byte[] outBuffer = null;
                                boolean processed = false;
                                synchronized (bufferLock) {
                                    // Re-checking inside bufferLock matters because releaseTempo
                                    // may null tempoProcessor after the outer check; then
                                    // processed stays false and the raw data is forwarded.
                                    if (tempoProcessor != null) {
                                        outBuffer = tempoProcessor.transfer(data, listLength);
                                        speedOutBuffer = outBuffer;
                                        processed = true;
                                    }
                                }

                                if (!processed) {
                                    notifyAudioData(data, listLength, listLength);
                                } else if (outBuffer == null || outBuffer.length == 0) {
                                    if (skipTimeEnabled) {
                                        notifyAudioData(data, -1, listLength);
                                    } else {
                                        notifyAudioData(data, -1, listLength);
                                    }
                                } else {
                                    // Processed bytes go out with their own length as readSize and
                                    // the input byte count as length.
                                    notifyAudioData(outBuffer, outBuffer.length, listLength);
                                }
                            } else {
                                notifyAudioData(data, listLength, listLength);
                            }
                        }
                    }
                });
        systemRecorder.startRecord2(3000L);
        if (Logger6.isDebugEnabled()) {
            Logger6.logInfo(TAG, "initStartSystemRecordAudio is completely");
        }
    }

    @MainThread
    public final void onRecordStart() {
        if (Logger6.isDebugEnabled()) {
            Logger6.logInfo(TAG, "On audio record start.");
        }
        // Listeners run in the order they were added, on the thread that calls this method.
        for (int i = 0; i < recordListeners.size(); i++) {
            recordListeners.get(i).onRecordStart();
        }
    }

    @MainThread
    public final void onRecordStop() {
        if (Logger6.isDebugEnabled()) {
            Logger6.logInfo(TAG, "On audio record stop.");
        }
        for (int i = 0; i < recordListeners.size(); i++) {
            recordListeners.get(i).onRecordStop();
        }
    }

    @MainThread
    public final void onRecordError() {
        if (Logger6.isDebugEnabled()) {
            Logger6.logWarning(TAG, "On audio record error.");
        }
        for (int i = 0; i < recordListeners.size(); i++) {
            recordListeners.get(i).onRecordError();
        }
    }

    @MainThread
    public final void onPermissionDenied() {
        if (Logger6.isDebugEnabled()) {
            Logger6.logError(TAG, "Audio permission denied by the fucking permission manager!");
        }
        // Clearing the flag makes isRecording false; systemRecorder itself is left in place.
        this.systemRecordStarted = false;
        for (PermissionDeniedListener permissionListener : permissionListeners) {
            permissionListener.onPermissionDenied();
        }
    }

    @WorkerThread
    public final void notifyAudioData(byte[] data, int readSize, int length) {
        // readSize is the usable byte count or -1 when a tempo pass produced nothing, and length
        // is the input byte count, or 0 for data flushed in releaseTempo.
        for (int i = 0; i < recordListeners.size(); i++) {
            recordListeners.get(i).onAudioData(data, readSize, length);
        }
    }

    /**
     * A non-default pair builds a new AudioTempoUtils set up with this object's format, channel
     * count and 44100 Hz rate; the stored speed and pitch then make onData route audio through it.
     */
    public void setSpeedAndPitch(@FloatRange(from = 0.5, to = 2.0) float speed,
                                 @FloatRange(from = 0.25, to = 2.0) float pitch) {
        // Default speed and pitch keep the current tempoProcessor and only reset the stored values.
        if (speed == 1.0f && pitch == 1.0f) {
            this.speed = speed;
            this.pitch = pitch;
            return;
        }
        if (Logger6.isDebugEnabled()) {
            Logger6.logInfo(TAG, "start record speed. speed:" + speed + " pitch:" + pitch);
        }
        tempoProcessor = new AudioTempoUtils();
        tempoProcessor.setInAudioParam(getAudioFormat(), computeChannelCount(this), getSampleRate());
        tempoProcessor.setRecordRate(speed);
        tempoProcessor.setRecordPitch(pitch);
        tempoProcessor.init();
        tempoProcessor.setLogLevel(tempoChannels);
        this.speed = speed;
        this.pitch = pitch;
    }

    /**
     * Flattens each range into a start/end pair in seconds for setDropFrame; for example ranges of
     * 1500 to 3000 ms and 5000 to 6000 ms become [1.5, 3.0, 5.0, 6.0] with length 4. A null or
     * empty list returns without touching the current processor.
     */
    public void setSkipTimes(ArrayList<SkipTimeRange> skipTimes) {
        if (skipTimes == null || skipTimes.size() == 0) {
            return;
        }
        if (Logger6.isDebugEnabled()) {
            Logger6.logInfo(TAG, "start record skip time stamper.");
        }
        float[] skipTimeArray = new float[skipTimes.size() * 2];
        for (int i = 0; i < skipTimes.size(); i++) {
            SkipTimeRange skipTime = skipTimes.get(i);
            skipTimeArray[i * 2] = skipTime.getStartMs() / 1000.0f;
            skipTimeArray[i * 2 + 1] = skipTime.getEndMs() / 1000.0f;
        }
        if (Logger6.isDebugEnabled()) {
            Logger6.logInfo(TAG, "skip time:" + Arrays.toString(skipTimeArray));
        }
        tempoProcessor = new AudioTempoUtils();
        tempoProcessor.setInAudioParam(getAudioFormat(), computeChannelCount(this), getSampleRate());
        tempoProcessor.setDropFrame(skipTimeArray, skipTimeArray.length);
        tempoProcessor.init();
        tempoProcessor.setLogLevel(tempoChannels);
        // This flag alone makes onData use the processor even when speed and pitch are 1.
        skipTimeEnabled = true;
    }

    public void setMainThreadCallbacks(boolean mainThreadCallbacks) {
        this.mainThreadCallbacks = mainThreadCallbacks;
    }

    /**
     * Null listeners and ones already present by equals are ignored, so each listener is notified
     * at most once per event.
     */
    public void addPermissionListener(PermissionDeniedListener listener) {
        if (listener != null) {
            if (!permissionListeners.contains(listener)) {
                permissionListeners.add(listener);
            }
        }
    }

    public void addRecordListener(RecordEventListener listener) {
        if (listener != null && !recordListeners.contains(listener)) {
            recordListeners.add(listener);
        }
    }

    /**
     * The silent thread starts before the recorder; each start call returns early if its source is
     * already running.
     */
    public void startRecord() {
        if (Logger6.isDebugEnabled()) {
            Logger6.logInfo(TAG, "startRecord");
        }
        this.startEmptyTrackRecord();
        this.startSystemRecord();
    }

    public void stopRecord() {
        if (Logger6.isDebugEnabled()) {
            Logger6.logInfo(TAG, "Stop record audio.");
        }
        // A local copy is stopped so the field is read only once between the null check and the
        // call.
        AudioRecorder recorder = systemRecorder;
        if (recorder != null) {
            recorder.stop();
            systemRecorder = null;
        }
        systemRecordStarted = false;
        // Clearing emptyTrackRunning ends the silent loop at its next check; setting paused false
        // and notifying wakes a thread blocked in pauseLock.wait so it can see the flag and exit.
        emptyTrackRunning = false;
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll();
        }
        // Releasing tempo last delivers any audio still held in the processor after capture has
        // stopped.
        this.releaseTempo();
    }

    /**
     * paused is set under pauseLock so the silent thread sees it at its next check; the recorder,
     * if present, is paused as well.
     */
    public void pauseRecord() {
        synchronized (pauseLock) {
            if (systemRecorder != null) {
                systemRecorder.pause();
                if (Logger6.isDebugEnabled()) {
                    Logger6.logInfo(TAG, "pauseRecord AudioRecorder");
                }
            } else {
                if (Logger6.isDebugEnabled()) {
                    Logger6.logWarning(TAG, "pauseRecord AudioRecorder is null");
                }
            }
            this.paused = true;
        }
    }

    /**
     * notifyAll wakes the silent thread, which then restarts its pacing from zero.
     */
    public void resumeRecord() {
        synchronized (pauseLock) {
            if (systemRecorder != null) {
                systemRecorder.resume();
                if (Logger6.isDebugEnabled()) {
                    Logger6.logInfo(TAG, "resumeRecord AudioRecorder");
                }
            } else {
                if (Logger6.isDebugEnabled()) {
                    Logger6.logWarning(TAG, "resumeRecord AudioRecorder is null");
                }
            }
            this.paused = false;
            pauseLock.notifyAll();
        }
    }

    /**
     * Speed, pitch and all effect flags are reset first, so onData stops routing through the
     * processor even before it is released.
     */
    public void releaseTempo() {
        this.speed = 1.0f;
        this.pitch = 1.0f;
        this.speedEnabled = false;
        this.pitchEnabled = false;
        this.skipTimeEnabled = false;
        // The unlocked null check avoids taking bufferLock when there is nothing to release; the
        // locked re-check handles a concurrent release.
        if (tempoProcessor != null) {
            if (Logger6.isDebugEnabled()) {
                Logger6.logInfo(TAG, "try release record speed.");
            }
        } else {
            return;
        }
        synchronized (bufferLock) {
            if (tempoProcessor != null) {
                if (Logger6.isDebugEnabled()) {
                    Logger6.logInfo(TAG, "release record speed in a sync block.");
                }
                // Samples still held inside the processor are flushed and delivered with length 0,
                // since they come from no new input read.
                speedOutBuffer = tempoProcessor.flush();
                if (speedOutBuffer != null && speedOutBuffer.length > 0) {
                    notifyAudioData(speedOutBuffer, speedOutBuffer.length, 0);
                }
                tempoProcessor.release();
                tempoProcessor = null;
            }
        }
    }

    /**
     * Called when the recorder reports an error, which this class treats as a denied audio
     * permission.
     */
    public interface PermissionDeniedListener {
        void onPermissionDenied();
    }

    /**
     * In onAudioData, readSize is -1 when tempo processing gave no output, and length is 0 for a
     * final flush.
     */
    public interface RecordEventListener {
        @MainThread
        void onRecordStart();

        @WorkerThread
        void onAudioData(byte[] data, int readSize, int length);

        @MainThread
        void onRecordStop();

        @MainThread
        void onRecordError();
    }

    /**
     * Defaults to mono microphone input and tempoChannels 1; only the channel config and the
     * permission listener have setters, and other fields are assigned directly.
     */
    public static final class AudioProcessorBuilder {
        public int channelConfig = AudioFormat.CHANNEL_IN_MONO;
        public int audioSource = MediaRecorder.AudioSource.MIC;
        public int tempoChannels = 1;
        public PermissionDeniedListener permissionListener;
        public ArrayList<RecordEventListener> listeners = new ArrayList<>();

        public AudioRecordProcessor build() {
            return new AudioRecordProcessor(this);
        }

        public AudioProcessorBuilder setChannelConfig(int channelConfig) {
            this.channelConfig = channelConfig;
            return this;
        }

        public AudioProcessorBuilder setPermissionListener(PermissionDeniedListener listener) {
            this.permissionListener = listener;
            return this;
        }
    }
}
