// Stand-in for the media player JNI library (libmtplayer, with ffmpeg), which can't be had here.
// Under Robolectric it takes the place of MTMediaPlayer's native methods (robolectric.properties
// registers it). It decodes nothing: a data source that is an existing local file opens, anything
// else fails to open; play, pause, seek and close change its state, and each step is reported back
// through MTMediaPlayer.postEventFromNative as the library would. Configs and options are kept.
package com.renvozo.stub.jni;

import android.net.Uri;
import com.renvozo.mtplayer.MTMediaPlayer;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(MTMediaPlayer.class)
public class ShadowMTMediaPlayer {
    private static long nextHandle = 1;

    @RealObject
    private MTMediaPlayer realPlayer;
    private Object weakThis;
    private boolean opened;
    private int playState = MTMediaPlayer.PS_READY;
    private long position;
    private final Map<Integer, Long> configs = new HashMap<>();
    private final Map<Integer, Float> floatConfigs = new HashMap<>();
    private final Map<String, Object> options = new HashMap<>();

    @Implementation
    protected void native_setup(Object mediaplayerThis) {
        weakThis = mediaplayerThis;
        synchronized (ShadowMTMediaPlayer.class) {
            realPlayer.mNativeMediaPlayer = nextHandle++;
        }
    }

    private void post(int what, int arg1, int arg2) {
        MTMediaPlayer.postEventFromNative(weakThis, what, arg1, arg2, null);
    }

    private void setState(int state) {
        playState = state;
        post(MTMediaPlayer.MEDIA_PLAY_STATE_CHANGED, state, 0);
    }

    @Implementation
    protected void _open(String path) {
        String file = path.startsWith("file:") ? Uri.parse(path).getPath() : path;
        setState(MTMediaPlayer.PS_OPENING);
        if (file != null && new File(file).isFile()) {
            opened = true;
            position = 0;
            post(MTMediaPlayer.MEDIA_OPENED, 0, 0);
            setState(MTMediaPlayer.PS_PAUSED);
            if (configs.containsKey(MTMediaPlayer.CONFIGID_AUTOPLAY) && configs.get(MTMediaPlayer.CONFIGID_AUTOPLAY) == 1) {
                _play();
            }
        } else {
            opened = false;
            playState = MTMediaPlayer.PS_READY;
            post(MTMediaPlayer.MEDIA_ERROR, MTMediaPlayer.MEDIA_ERROR_OPEN_FAILED, 0);
        }
    }

    @Implementation
    protected void _play() {
        if (opened) setState(MTMediaPlayer.PS_PLAYING);
    }

    @Implementation
    protected void _pause() {
        if (opened) setState(MTMediaPlayer.PS_PAUSED);
    }

    @Implementation
    protected void _seekTo(long msec, int accurate) {
        if (!opened) return;
        position = msec;
        post(MTMediaPlayer.MEDIA_SEEK_COMPLETE, accurate, 0);
    }

    @Implementation
    protected void _closing() {
        if (opened) setState(MTMediaPlayer.PS_CLOSING);
    }

    @Implementation
    protected void _close() {
        opened = false;
        playState = MTMediaPlayer.PS_READY;
        position = 0;
    }

    @Implementation
    protected void _release() {
        _close();
        realPlayer.mNativeMediaPlayer = 0;
    }

    @Implementation
    protected int getPlayState() {
        return playState;
    }

    @Implementation
    protected long getCurrentPosition() {
        return position;
    }

    @Implementation
    protected long _getConfig(int configId, long defValue) {
        Long value = configs.get(configId);
        return value == null ? defValue : value;
    }

    @Implementation
    protected void _setConfig(int configId, long data) {
        configs.put(configId, data);
    }

    @Implementation
    protected float _getConfigFloat(int configId, float defValue) {
        Float value = floatConfigs.get(configId);
        return value == null ? defValue : value;
    }

    @Implementation
    protected void _setConfigFloat(int configId, float data) {
        floatConfigs.put(configId, data);
    }

    @Implementation
    protected void _setOption(int category, String key, long value) {
        options.put(category + ":" + key, value);
    }

    @Implementation
    protected void _setOption(int category, String key, String value) {
        options.put(category + ":" + key, value);
    }

    @Implementation
    protected long _getOptionLong(int category, String key) {
        Object value = options.get(category + ":" + key);
        return value instanceof Long ? (Long) value : 0;
    }
}
