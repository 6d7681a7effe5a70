/*
 * Java side of a native media player: it loads three native libraries once per process, passes a
 * weak reference of itself to native_setup, and forwards open, play, pause, seek and configuration
 * reads and writes to native methods. Native code calls back through three static methods that
 * take that weak reference as weakThiz: postEventFromNative queues events onto an EventHandler,
 * while onNativeInvoke and onSelectCodec answer synchronously. The handler updates the cached
 * video size, buffering flag and wake state, then notifies the listeners of the base class.
 * setDataSource must come before prepareAsync, and the wake lock and keep-screen-on state are
 * shared by stayAwake, setWakeMode and the surface setters.
 */
package com.renvozo.mtplayer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.getkeepsafe.relinker.ReLinker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

import unnamed.BaseMediaPlayer;
import unnamed.CodecCandidate;
import unnamed.LibraryLoader;
import unnamed.MtLog;
import unnamed.PlayerInterface;

public class MTMediaPlayer extends BaseMediaPlayer {
    public static final String TAG = "MTMediaPlayer";

    /**
     * Handle of the native player; handleMessage drops every event while it reads 0.
     */
    public long mNativeMediaPlayer;
    public String mPath;
    public EventHandler mEventHandler;
    public SurfaceHolder mSurfaceHolder;
    /**
     * Null until setWakeMode runs; stayAwake leaves it alone while it is null but still tracks
     * mStayAwake.
     */
    public PowerManager.WakeLock mWakeLock = null;
    /**
     * The screen is kept on only when both this flag and mStayAwake are true; see
     * updateSurfaceScreenOn.
     */
    public boolean mScreenOnWhilePlaying;
    public boolean mStayAwake;

    /**
     * Cached from MEDIA_SET_VIDEO_SIZE and MEDIA_SET_VIDEO_SAR events and 0 before the first one
     * arrives; the getters return these values without asking native code.
     */
    public int mVideoWidth;
    public int mVideoHeight;
    public int mVideoSarNum;
    public int mVideoSarDen;

    /**
     * Set to true only by a MEDIA_BUFFERING_PROGRESS event with arg1 > 0, and cleared by every
     * other handled event, by open and by stop.
     */
    public boolean isBuffering;

    /**
     * When null, onSelectCodec falls back to DefaultCodecSelector.DEFAULT.
     */
    public CodecSelectListener mOnMediaCodecSelectListener;

    /**
     * Returns the name of the decoder to use for the given MIME type, or null when none is chosen.
     */
    public interface CodecSelectListener {
        String selectCodec(PlayerInterface player,
                           String mimeType, int profile, int level);
    }

    /**
     * Picks the highest-ranked platform decoder that supports the MIME type, provided its rank
     * reaches 600.
     */
    public static class DefaultCodecSelector implements CodecSelectListener {
        public static final DefaultCodecSelector DEFAULT = new DefaultCodecSelector();

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public String selectCodec(PlayerInterface player,
                                  String mimeType, int profile, int level) {
            // MediaCodecList is used below, so older platforms get null and no codec is chosen.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                return null;
            }

            if (TextUtils.isEmpty(mimeType))
                return null;

            Log.i(TAG, String.format(Locale.US, "onSelectCodec: mime=%s, profile=%d, level=%d", mimeType, profile, level));

            final ArrayList<CodecCandidate> candidates = new ArrayList<CodecCandidate>();

            int codecCount = MediaCodecList.getCodecCount();
            for (int i = 0; i < codecCount; ++i) {
                MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);

                Log.d(TAG, String.format(Locale.US, "  found codec: %s", info.getName()));

                // Only decoders are considered, so encoders are skipped before their types are
                // read.
                if (info.isEncoder())
                    continue;

                String[] types = info.getSupportedTypes();
                if (types != null) {
                    for(String type : types) {
                        if (TextUtils.isEmpty(type)) {
                            continue;
                        }
                        Log.d(TAG, String.format(Locale.US, "    mime: %s", type));
                        // The match ignores case, so a codec that lists "VIDEO/AVC" still matches
                        // a request for "video/avc".
                        if (type.equalsIgnoreCase(mimeType)) {
                            CodecCandidate candidate = CodecCandidate.create(info, mimeType);
                            if (candidate == null) {
                                continue;
                            }
                            candidates.add(candidate);
                            Log.i(TAG, String.format(Locale.US, "candidate codec: %s rank=%d", info.getName(), candidate.rank));

                            candidate.select(mimeType);
                        }
                    }
                }
            }

            if (candidates.isEmpty())
                return null;

            // The strict > keeps the earliest codec on ties: with ranks 700, 800, 800 in list
            // order, the second codec wins.
            CodecCandidate candidate = candidates.get(0);
            for (CodecCandidate one : candidates) {
                if (one.rank > candidate.rank) {
                    candidate = one;
                }
            }

            // Even the best candidate is rejected below 600; for example, a best rank of 400
            // returns null rather than a weak decoder.
            if (candidate.rank < 600) {
                Log.w(TAG, String.format(Locale.US, "unaccetable codec: %s", candidate.info.getName()));
                return null;
            }

            Log.i(TAG, String.format(Locale.US, "selected codec: %s rank=%d", candidate.info.getName(), candidate.rank));
            return candidate.info.getName();
        }
    }

    /**
     * Values 2 to 6 equal the android.util.Log priorities VERBOSE through ERROR.
     */
    public static final int MT_LOG_VERBOSE = 2;
    public static final int MT_LOG_DEBUG = 3;
    public static final int MT_LOG_INFO = 4;
    public static final int MT_LOG_WARN = 5;
    public static final int MT_LOG_ERROR = 6;
    public static final int MT_LOG_FATAL = 7;
    public static final int MT_LOG_SILENT = 8;

    // all positive and non-zero
    public static final int MEDIA_OPENED = 1;
    public static final int MEDIA_PLAYBACK_COMPLETE = 2;
    public static final int MEDIA_BUFFERING_PROGRESS = 3;
    public static final int MEDIA_SEEK_COMPLETE = 4;
    public static final int MEDIA_PLAY_STATE_CHANGED = 5;
    public static final int MEDIA_SET_VIDEO_SIZE = 6;
    public static final int MEDIA_SET_VIDEO_SAR = 7;
    public static final int MEDIA_ERROR = 100;
    public static final int MEDIA_INFO = 200;

    public static final int MEDIA_ERROR_UNKNOWN = 800;
    public static final int MEDIA_ERROR_OPEN_FAILED = 801;
    public static final int MEDIA_ERROR_OPEN_AGAIN_BY_FFMPEG = 802;
    public static final int MEDIA_ERROR_AUDIO_ABNORMAL = 807;
    public static final int MEDIA_ERROR_EXTRA_READ = -5;
    /**
     * Codes carried in arg1 of a MEDIA_INFO event. They overlap the what codes above without
     * clashing, because they are compared against arg1 and not against what.
     */
    public static final int MEDIA_INFO_AUDIO_RENDERING_START = 3;
    public static final int MEDIA_INFO_VIDEO_RENDERING_START = 2;


    public static final int MEDIA_INFO_AUDIO_EXIST = 5;
    public static final int MEDIA_INFO_VIDEO_DECODER_OPENED = 6;
    public static final int MEDIA_INFO_VIDEO_DECODED_START = 7;
    public static final int MEDIA_INFO_AUDIO_DECODED_START = 8;
    public static final int MEDIA_INFO_VIDEO_CURRENT_PKTS = 9;

    public static final int MEDIA_INFO_VIDEO_WIDTH_PADDING = 10;
    public static final int MEDIA_INFO_VIDEO_HEIGHT_PADDING = 11;
    public static final int MEDIA_INFO_VIDEO_ROTATION = 4;
    public static final int MEDIA_INFO_LOOP_TO_START = 13;

    /**
     * Values compared with getPlayState; isPlaying treats only PS_PLAY (5) as playing, not
     * PS_PLAYING (4).
     */
    public static final int PS_READY = 0;
    public static final int PS_OPENING = 1;
    public static final int PS_PAUSING = 2;
    public static final int PS_PAUSED = 3;
    public static final int PS_PLAYING = 4;
    public static final int PS_PLAY = 5;
    public static final int PS_CLOSING = 6;
    public static final int GET_METADATA_FROM_CONTAINER = 0;
    public static final int GET_METADATA_FROM_VIDEO = 1;
    public static final int GET_METADATA_FROM_AUDIO = 2;

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;


    /**
     * Ids for the native config store. PACKBACKRATE, AUDIOVOLUME, AUDIOLATENCY and LIVEADJUSTRATE
     * go through the float accessors, and the rest go through the long ones.
     */
    public static final int CONFIGID_LOOPPLAY = 1;
    public static final int CONFIGID_AUTOPLAY = 2;
    public static final int CONFIGID_PACKBACKRATE = 3;
    public static final int CONFIGID_AUDIOVOLUME = 4;
    public static final int CONFIGID_AUDIOLATENCY = 5;
    public static final int CONFIGID_BUFFERFRAMESLEAVE = 11;
    public static final int CONFIGID_BUFFERBYTESLEAVE = 12;
    public static final int CONFIGID_LIVEVIDEOPACKET = 13;
    public static final int CONFIGID_LIVEADJUSTRATE = 14;
    public static final int CONFIGID_VIDEOSYNCENABLE = 15;
    public static final int CONFIGID_VIDEODISABLE = 16;
    public static final int CONFIGID_EXACT_SEEK_ENABLE = 17;

    public static final int CONFIGID_HARDREALTIME = 18;

    /**
     * With no context it falls back to System.loadLibrary. Otherwise loading goes through
     * ReLinker.
     */
    public static LibraryLoader sLocalLibLoader = new LibraryLoader() {
        @Override
        public void load(Context context, String libName) throws UnsatisfiedLinkError, SecurityException {
            if (context == null) {
                System.loadLibrary(libName);
            } else {
                ReLinker.loadLibrary(context, libName);
            }
        }
    };

    /**
     * Set by setContext and read only while the libraries are loading. If it is never set, or the
     * context has been collected, the default loader uses System.loadLibrary.
     */
    public static WeakReference<Context> gWeakContext;

    /**
     * Values getVideoDecoder can return; UNKNOWN is also the default passed when native code
     * reports nothing.
     */
    public static final int FFP_PROPV_DECODER_UNKNOWN           = 0;
    public static final int FFP_PROPV_DECODER_AVCODEC           = 1;
    public static final int FFP_PROPV_DECODER_MEDIACODEC        = 2;
    public static final int FFP_PROPV_DECODER_LENTHEVC          = 3;
    public static final int FFP_PROPV_DECODER_VIDEOTOOLBOX      = 4;

    /**
     * Property ids read through the same _getConfig as the CONFIGID values; starting at 20003
     * keeps them well away from config ids 1 to 18.
     */
    public static final int FFP_PROP_INT64_VIDEO_DECODER            = 20003;
    public static final int FFP_PROP_INT64_PKT_TOTAL_SIZE           = 20004;
    public static final int FFP_PROP_INT64_VIDEO_DECODER_ERROR      = 20005;

    /**
     * Volatile so threads reading it see the write made under the lock, although the check itself
     * happens inside the lock.
     */
    public static volatile boolean mIsLibLoaded = false;

    /**
     * Loads the three libraries in a fixed order under a lock on LibraryLoader.class. If any load
     * throws, the flag stays false and the next player construction tries all three again.
     */
    public static void loadLibrariesOnce(LibraryLoader libLoader) {
        synchronized (LibraryLoader.class) {
            if (!mIsLibLoaded) {
                Context context = gWeakContext == null ? null : gWeakContext.get();

                if (libLoader == null)
                    libLoader = sLocalLibLoader;

                libLoader.load(context, "ffmpeg");
                libLoader.load(context, "lenthevcdec");
                libLoader.load(context, "mtplayer");

                mIsLibLoaded = true;
            }
        }
    }

    public MTMediaPlayer() {
        this(sLocalLibLoader);
    }

    public MTMediaPlayer(LibraryLoader libLoader) {
        initPlayer(libLoader);
    }

    /**
     * The libraries load before native_setup, since that method is native. Events are then handled
     * on the looper of the constructing thread if it has one, otherwise on the main looper. With
     * neither, mEventHandler is null and postEventFromNative drops every event.
     */
    private void initPlayer(LibraryLoader libLoader) {
        loadLibrariesOnce(libLoader);

        Looper looper;
        if ((looper = Looper.myLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            mEventHandler = new EventHandler(this, looper);
        } else {
            mEventHandler = null;
        }

        // This weak reference is what the static callbacks later receive as weakThiz; once the
        // player has been collected they return early.
        native_setup(new WeakReference<>(this));
    }

    /**
     * Must be called before the first player is constructed to take effect, because the libraries
     * load only once.
     */
    public static void setContext(Context context) {
        gWeakContext = new WeakReference<>(context);
    }

    /**
     * Holds the player weakly, so queued messages do not keep it reachable.
     */
    public static class EventHandler extends Handler {
        public WeakReference<MTMediaPlayer> playerRef;

        public EventHandler(MTMediaPlayer mp, Looper looper) {
            super(looper);
            playerRef = new WeakReference<>(mp);
        }

        @Override
        public void handleMessage(Message msg) {
            MTMediaPlayer player = playerRef.get();
            // Events that arrive after the player is gone or its native handle is 0 are dropped,
            // but the buffering flag is still cleared.
            if (player == null || player.mNativeMediaPlayer == 0) {
                MtLog.warn(TAG, "MTMediaPlayer went away with unhandled events");
                if(player != null){
                    player.isBuffering = false;
                }
                return;
            }
            // Clearing here means any event other than a positive buffering update ends the
            // buffering state; for example, a seek-complete that arrives mid-buffering sets it to
            // false.
            player.isBuffering = false;

            switch (msg.what) {
                case MEDIA_OPENED:
                    // With autoplay, playback starts without start() being called, so the wake
                    // lock is taken here instead.
                    if(player.isAutoPlay()) {
                        player.stayAwake(true);
                    }
                    player.notifyonPrepared();
                    return;

                case MEDIA_PLAYBACK_COMPLETE:
                    player.stayAwake(false);
                    player.notifyOnCompletion();
                    return;

                case MEDIA_BUFFERING_PROGRESS:
                    // arg1 > 0 marks the start of buffering and 0 marks its end. The listener is
                    // told before the flag is stored.
                    boolean isBuffering = (msg.arg1 > 0);
                    player.notifyOnBufferingUpdate(isBuffering);
                    player.isBuffering = isBuffering;
                    MtLog.debug(TAG, "Info: MEDIA_BUFFERING_PROGRESS ! isBuffering=" + msg.arg1 + ", isBuffering=" + player.isBuffering);
                    return;

                case MEDIA_SEEK_COMPLETE:
                    player.notifyOnSeekComplete(msg.arg1);
                    return;

                // Size and aspect ratio arrive as separate events, and each handler reports the
                // other pair from the cache. If 1920x1080 arrives first, the listener gets SAR
                // 0/0, then 1920x1080 with the real SAR after the SAR event.
                case MEDIA_SET_VIDEO_SIZE:
                    player.mVideoWidth = msg.arg1;
                    player.mVideoHeight = msg.arg2;
                    player.notifyOnVideoSizeChanged(player.mVideoWidth, player.mVideoHeight, player.mVideoSarNum, player.mVideoSarDen);
                    return;

                case MEDIA_SET_VIDEO_SAR:
                    player.mVideoSarNum = msg.arg1;
                    player.mVideoSarDen = msg.arg2;
                    player.notifyOnVideoSizeChanged(player.mVideoWidth, player.mVideoHeight, player.mVideoSarNum, player.mVideoSarDen);
                    return;

                case MEDIA_INFO:
                    if (msg.arg1 == MEDIA_INFO_VIDEO_RENDERING_START)
                        MtLog.info(TAG, "Info: MEDIA_INFO_VIDEO_RENDERING_START\n");

                    player.notifyOnInfo(msg.arg1, msg.arg2);
                    // No real default action so far.
                    return;

                case MEDIA_ERROR:
                    MtLog.error(TAG, "Error (" + msg.arg1 + "," + msg.arg2 + ")");
                    player.stayAwake(false);
                    // When no listener reports the error as handled (notifyOnError returns false),
                    // completion is reported so listeners still see playback end.
                    if (!player.notifyOnError(msg.arg1, msg.arg2)) {
                        player.notifyOnCompletion();
                    }
                    return;

                case MEDIA_PLAY_STATE_CHANGED:
                    player.notifyOnPlayStateChange(msg.arg1);
                    return;

                default:
                    MtLog.error(TAG, "Unknown message type " + msg.what);
            }
        }
    }

    /**
     * Called by native code on whatever thread it runs; obj is ignored. Sending the message moves
     * the handling onto the handler's looper thread.
     */
    public static void postEventFromNative(Object weakThiz, int what,
                                           int arg1, int arg2, Object obj) {
        if (weakThiz == null)
            return;

        MTMediaPlayer player = (MTMediaPlayer) ((WeakReference) weakThiz).get();
        if (player == null) {
            return;
        }

        if (player.mEventHandler != null) {
            Message m = player.mEventHandler.obtainMessage(what, arg1, arg2);
            player.mEventHandler.sendMessage(m);
        }
    }

    /**
     * Gives the native-invoke listener the first chance, and a true from it ends the call.
     * Otherwise the known types are only logged from their bundle keys, and the method returns
     * false.
     */
    public static boolean onNativeInvoke(Object weakThiz, int what, Bundle args) {
        if (weakThiz == null || !(weakThiz instanceof WeakReference<?>))
            return false;

        MTMediaPlayer player = (MTMediaPlayer) ((WeakReference<?>) weakThiz).get();
        if (player == null) {
            return false;
        }

        PlayerInterface.OnNativeInvokeListener listener = player.mOnNativeInvokeListener;
        if (listener != null) {
            boolean invoked = listener.onNativeInvokeEvent(what, args);
            if (invoked)
                return true;
        }

        // some case need listener to handle

        switch (what) {

            // These types carry a "timestamp" long in the bundle.
            case 1:
            case 2:
            case 3:
            case 2001: {
                long timestamp = args.getLong("timestamp");
                MtLog.info(TAG, "onNativeInvoke type: " + what + " timestamp: " + timestamp);
                break;
            }
            case 1001:
            case 1002:
            case 1003: {
                long timestamp = args.getLong("timestamp");
                MtLog.info(TAG, "onNativeInvoke type: " + what + " timestamp: " + timestamp);
                break;
            }

            // Type 1004 carries an "ip" string and type 2002 carries an "code" int.
            case 1004: {
                String ip = args.getString("ip");
                MtLog.info(TAG, "onNativeInvoke type: " + what + ", ip: " + ip);
            }
            break;

            case 2002: {
                int code = args.getInt("code");
                MtLog.info(TAG, "onNativeInvoke type: " + what + ", code: " + code);
            }
            break;
        }

        // non-handled
        return false;
    }

    /**
     * Called by native code to choose a decoder by name; it returns null when weakThiz is invalid,
     * the player is gone, or the selector rejects every codec.
     */
    public static String onSelectCodec(Object weakThiz, String mimeType, int profile, int level) {
        if (weakThiz == null || !(weakThiz instanceof WeakReference<?>))
            return null;

        MTMediaPlayer player = (MTMediaPlayer) ((WeakReference<?>) weakThiz).get();
        if (player == null) {
            return null;
        }

        CodecSelectListener listener = player.mOnMediaCodecSelectListener;
        if (listener == null)
            listener = DefaultCodecSelector.DEFAULT;

        return listener.selectCodec(player, mimeType, profile, level);
    }

    public void setOnMediaCodecSelectListener(CodecSelectListener listener) {
        mOnMediaCodecSelectListener = listener;
    }

    public native String getMetadata(int type, String name);

    /**
     * Sets the data source
     *
     * @param path the path or URL of the media
     */
    public void setDataSource(String path) {
        // Only stores the path; nothing opens until prepareAsync.
        mPath = path;
    }

    public String getDataSource() {
        return mPath;
    }

    /**
     * Replaces any earlier wake lock with one built from mode plus ON_AFTER_RELEASE. If the old
     * lock was held, the new one is acquired for at most 10 minutes, so the held state carries
     * over. Requires a non-null context.
     */
    @SuppressLint("Wakelock")
    public void setWakeMode(Context context, int mode) {
        boolean washeld = false;
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                washeld = true;
                mWakeLock.release();
            }
            mWakeLock = null;
        }

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(mode | PowerManager.ON_AFTER_RELEASE, MTMediaPlayer.class.getName());
        // Not reference-counted, so a single release undoes any number of acquire calls from
        // stayAwake.
        mWakeLock.setReferenceCounted(false);
        if (washeld) {
            mWakeLock.acquire(10 * 60 * 1000L /* 10 minutes */);
        }
    }

    /**
     * Sets the SurfaceHolder to use for displaying the video portion of the media.
     * Either a surface holder or surface must be set if a display or video sink
     * is needed.  Not calling this method or {@link #setSurface(Surface)}
     * when playing back a video will result in only the audio track being played.
     *
     * @param sh the SurfaceHolder to use for video display
     */
    public void setDisplay(SurfaceHolder sh) {
        // The holder is kept so that updateSurfaceScreenOn can drive keep-screen-on; a null holder
        // detaches the video surface.
        mSurfaceHolder = sh;
        Surface surface;
        if (sh != null) {
            surface = sh.getSurface();
        } else {
            surface = null;
        }
        _setVideoSurface(surface);
        updateSurfaceScreenOn();
    }

    /**
     * Leaves mSurfaceHolder untouched, so a holder from an earlier setDisplay still controls
     * keep-screen-on.
     */
    public void setSurface(Surface surface) {
        _setVideoSurface(surface);
        updateSurfaceScreenOn();
    }

    private void open(String path) {
        // Resets the buffering flag, so a flag left from the previous media does not carry into
        // the new open.
        isBuffering = false;
        _open(path);
    }

    public native void requestForceRefresh();

    /**
     * Opens the data source set by {@link #setDataSource}.
     *
     * @throws IllegalStateException if no data source has been set
     */
    public void prepareAsync() {
        // The outcome arrives asynchronously: a MEDIA_OPENED event leads to notifyonPrepared, and
        // a failure comes back as MEDIA_ERROR.
        if (mPath != null) {
            open(mPath);
        } else {
            throw (new IllegalStateException("DataSource is null"));
        }
    }

    /**
     * Calls only _closing; reset also runs _close and discards pending events.
     */
    public void stop() {
        isBuffering = false;
        stayAwake(false);
        _closing();
    }

    public void reset() {
        stayAwake(false);
        _closing();
        _close();

        // Drops events still queued from the closed media, so they are not delivered after the
        // reset.
        mEventHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Pauses playback. Call start() to resume.
     */
    public void pause() {
        // The wake lock is released before the native pause, and start takes it before the native
        // play.
        stayAwake(false);
        _pause();
    }

    /**
     * Starts or resumes playback.
     */
    public void start() {
        stayAwake(true);
        _play();
    }

    /**
     * Always throws; the surface texture cannot be destroyed directly through this player.
     */
    public boolean onSurfaceTextureDestroying(SurfaceTexture surface) {
        throw (new UnsupportedOperationException("can not directly destroy a surfaceTexture in a MTMediaPlayer"));
    }

    public void setVideoDisable(boolean disable) {
        _setConfig(CONFIGID_VIDEODISABLE, disable ? 1 : 0);
    }

    /**
     * Returns -1 when native code has no stored value for this config.
     */
    public long getVideoDisable() {
        return _getConfig(CONFIGID_VIDEODISABLE, -1);
    }

    public void setVideoSyncMode(boolean sync) {
        _setConfig(CONFIGID_VIDEOSYNCENABLE, sync ? 1 : 0);
    }

    /**
     * mStayAwake is recorded even without a wake lock, so keep-screen-on still follows the
     * playback state.
     */
    @SuppressLint("Wakelock")
    private void stayAwake(boolean awake) {
        if (mWakeLock != null) {
            if (awake && !mWakeLock.isHeld()) {
                mWakeLock.acquire();
            } else if (!awake && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        mStayAwake = awake;
        updateSurfaceScreenOn();
    }

    /**
     * For example, setScreenOnWhilePlaying(true) while paused leaves the screen free to turn off
     * until start() sets mStayAwake.
     */
    private void updateSurfaceScreenOn() {
        if (mSurfaceHolder != null) {
            mSurfaceHolder.setKeepScreenOn(mScreenOnWhilePlaying && mStayAwake);
        }
    }

    public native long getCurrentPosition();

    public native long getDuration();

    public void seekTo(long msec) {
        // Defaults to a non-accurate seek; completion is reported by MEDIA_SEEK_COMPLETE with
        // arg1.
        seekTo(msec, false);
    }

    public void seekTo(long msec, boolean accurate) {
        _seekTo(msec, accurate ? 1 : 0);
    }

    public native int getPlayState();

    /**
     * Releases resources associated with this MTMediaPlayer object.
     */
    public void release() {
        // The wake lock and screen-on state are dropped and listeners are cleared before the
        // native close and release.
        stayAwake(false);
        updateSurfaceScreenOn();
        resetListeners();
        _close();
        _release();
    }

    /**
     * Replaces the holder used by updateSurfaceScreenOn before applying the flag.
     */
    public void setScreenOnWhilePlaying(boolean screenOn, SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
        setScreenOnWhilePlaying(screenOn);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        // Only a change of the flag triggers a keep-screen-on update.
        if (mScreenOnWhilePlaying != screenOn) {
            mScreenOnWhilePlaying = screenOn;
            updateSurfaceScreenOn();
        }
    }

    @Override
    public void resetListeners() {
        super.resetListeners();
        mOnNativeInvokeListener = null;
        mOnMediaCodecSelectListener = null;
    }

    private native void native_setup(Object mediaplayer_this);

    private native void _open(String path);

    private native void _close();

    private native void _closing();

    private native void _play();

    private native void _seekTo(long msec, int accurate);

    private native void _pause();

    private native void _release();

    private native void _setVideoSurface(Surface surface);

    public static native void native_setLogLevel(int level);

    public native boolean _takeScreenShot(Bitmap bitmap);

    public boolean takeScreenShot(Bitmap bitmap) {
        return _takeScreenShot(bitmap);
    }

    private native long _getConfig(int configId, long defValue);

    private native void _setConfig(int configId, long data);

    private native float _getConfigFloat(int configId, float defValue);

    private native void _setConfigFloat(int configId, float data);

    //regain video size
    public int getVideoWidth() {
        // Returns the value cached from the last size event, or 0 before one arrives; native code
        // is not asked.
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public int getVideoSarNum() {
        return mVideoSarNum;
    }

    public int getVideoSarDen() {
        return mVideoSarDen;
    }

    public boolean isBuffering() {
        return isBuffering;
    }

    public boolean isLooping() {
        // Only a stored value of exactly 1 counts as looping; the default 0 covers the case where
        // native code has no value.
        int looping = (int) _getConfig(CONFIGID_LOOPPLAY, 0);
        return looping == 1;
    }

    public void setLooping(boolean looping) {
        _setConfig(CONFIGID_LOOPPLAY, looping ? 1 : 0);
    }

    /**
     * Checks whether the MTMediaPlayer is playing.
     *
     * @return true if currently playing, false otherwise
     */
    public boolean isPlaying() {
        return (getPlayState() == PS_PLAY);
    }

    public boolean isAutoPlay() {
        // Read by the MEDIA_OPENED handler to decide whether to keep the device awake.
        int autoplay = (int) _getConfig(CONFIGID_AUTOPLAY, 0);
        return autoplay == 1;
    }

    public void setAutoPlay(boolean autoPlay) {
        _setConfig(CONFIGID_AUTOPLAY, autoPlay ? 1 : 0);
    }


    public float getPlaybackRate() {
        // The rate is stored under the PACKBACKRATE id, with a default of 1.0 (normal speed).
        return _getConfigFloat(CONFIGID_PACKBACKRATE, 1.0f);
    }

    public void setPlaybackRate(float rate) {
        _setConfigFloat(CONFIGID_PACKBACKRATE, rate);
    }

    /**
     * get the audio volume
     *
     * @return volume
     */
    public float getAudioVolume() {
        float volume = _getConfigFloat(CONFIGID_AUDIOVOLUME, 1.0f);
        return volume;
    }

    /**
     * set the audio volume
     *
     * @param volume
     */
    public void setAudioVolume(float volume) {
        _setConfigFloat(CONFIGID_AUDIOVOLUME, volume);
    }

    public int getVideoDecoder() {
        // The result is meant to be compared with the FFP_PROPV_DECODER values.
        return (int) _getConfig(FFP_PROP_INT64_VIDEO_DECODER, FFP_PROPV_DECODER_UNKNOWN);
    }

    public long getReadPktSizeCount() {
        return _getConfig(FFP_PROP_INT64_PKT_TOTAL_SIZE, 0);
    }

    public int getVideoDecoderError() {
        return (int) _getConfig(FFP_PROP_INT64_VIDEO_DECODER_ERROR, 0);
    }
    /**
     * get the audio latency
     *
     * @return latency
     */
    public float getAudioLatency() {
        float latency = _getConfigFloat(CONFIGID_AUDIOLATENCY, 0.0f);
        return latency;
    }

    public int getBufferFramesLeave() {
        // The defaults apply when native code has no value: 15 frames here, 256 * 1024 = 262144
        // bytes for bytes-leave, and 50 for live video packets. The casts to int cut off any long
        // outside the int range.
        int bufferframes = (int)_getConfig(CONFIGID_BUFFERFRAMESLEAVE, 15);
        return bufferframes;
    }

    public void setBufferFramesLeave(int bufferframes) {
        _setConfig(CONFIGID_BUFFERFRAMESLEAVE, bufferframes);
    }

    public int getBufferBytesLeave() {
        int bufferbytes = (int)_getConfig(CONFIGID_BUFFERBYTESLEAVE, 256 * 1024);
        return bufferbytes;
    }

    public void setBufferBytesLeave(int bufferbytes) {
        _setConfig(CONFIGID_BUFFERBYTESLEAVE, bufferbytes);
    }

    public int getLiveVideoPacket() {
        int videopacket = (int)_getConfig(CONFIGID_LIVEVIDEOPACKET, 50);
        return videopacket;
    }

    public void setLiveVideoPacket(int videopacke) {
        _setConfig(CONFIGID_LIVEVIDEOPACKET, videopacke);
    }

    public void setLiveAdjustRate(float rate) {
        _setConfigFloat(CONFIGID_LIVEADJUSTRATE, rate);
    }

    public void setExactSeekEnable(boolean enable) {
        _setConfig(CONFIGID_EXACT_SEEK_ENABLE, enable ? 1 : 0);
    }

    public void setHardRealTime(boolean hardRealTime) {
        _setConfig(CONFIGID_HARDREALTIME, hardRealTime ? 1 : 0);
    }

    public int getHWAccelStatus(){
        return _getHWAccelStatus();
    }
    private native int _getHWAccelStatus();

    public int getHevcStatus() {
        return _getHevcStatus();
    }
    private native int _getHevcStatus();

    public native String getVideoCodecName();

    public void setOption(int category, String key, String value) {
        // The two overloads reach different native methods depending on whether the value is a
        // String or a long.
        _setOption(category, key, value);
    }

    public void setOption(int category, String key, long value) {
        _setOption(category, key, value);
    }

    public long getOptionLong(int category, String key) {
        return _getOptionLong(category, key);
    }

    private native void _setOption(int category, String key, long value);

    private native void _setOption(int category, String key, String value);

    private native long _getOptionLong(int category, String key);
}
