/*
 * Declares the setters that give a player one listener for each kind of event, together with the
 * nested listener interfaces. Most callbacks receive the player that raised them, so one listener
 * can serve several players; the play-state and native-invoke callbacks don't. The completion,
 * info, error and native-invoke listeners return a boolean, while the others return nothing.
 */
package unnamed;

import android.os.Bundle;

/**
 * A media player and the listeners it reports its events to.
 */
public interface PlayerInterface {

    /**
     * Each setter takes a single listener; whether a later call replaces an earlier one is decided
     * by the implementation.
     */
    void setOnPreparedListener(OnPreparedListener listener);

    void setOnPlayStateChangeListener(OnPlayStateChangeListener listener);

    void setOnIsBufferingListener(OnIsBufferingListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnNativeInvokeListener(OnNativeInvokeListener listener);

    interface OnPreparedListener {
        void onPreparedEvent(PlayerInterface player);
    }

    interface OnPlayStateChangeListener {
        void onPlayStateChangeEvent(int playState);
    }

    interface OnIsBufferingListener {
        void onBufferingChanged(PlayerInterface player, boolean isBuffering);
    }

    interface OnCompletionListener {
        boolean onCompletionEvent(PlayerInterface player);
    }

    interface OnSeekCompleteListener {
        void onSeekCompleteEvent(PlayerInterface player, boolean isExactSeek);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChangedEvent(PlayerInterface player, int width, int height, int sarNum, int sarDen);
    }

    interface OnInfoListener {
        boolean onInfoEvent(PlayerInterface player, int what, int extra);
    }

    interface OnErrorListener {
        boolean onErrorEvent(PlayerInterface player, int what, int extra);
    }

    interface OnNativeInvokeListener {
        boolean onNativeInvokeEvent(int type, Bundle data);
    }
}
