/*
 * Gives players one place to keep their event listeners and report to them. Each setter stores one
 * listener per event and replaces the previous one, and null unsets it. Subclasses call the
 * protected final notify methods when the engine reports something. Each of these checks for a
 * listener first, so reporting with none set does nothing or returns false.
 */
package unnamed;

/**
 * Keeps a player's listeners and tells them its events.
 */
public abstract class BaseMediaPlayer implements PlayerInterface {
    /**
     * The fields are public, so a listener can also be set or read directly without going through
     * the setters.
     */
    public OnPreparedListener mOnPreparedListener;
    public OnPlayStateChangeListener mOnPlayStateChangeListener;
    public OnIsBufferingListener mOnIsBufferingListener;
    public OnCompletionListener mOnCompletionListener;
    public OnSeekCompleteListener mOnSeekCompleteListener;
    public OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    public OnInfoListener mOnInfoListener;
    public OnErrorListener mOnErrorListener;
    public OnNativeInvokeListener mOnNativeInvokeListener;

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void setOnPlayStateChangeListener(OnPlayStateChangeListener listener) {
        mOnPlayStateChangeListener = listener;
    }

    @Override
    public void setOnIsBufferingListener(OnIsBufferingListener listener) {
        mOnIsBufferingListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
        mOnNativeInvokeListener = listener;
    }

    /**
     * After this, the notify methods for these listeners do nothing, and notifyOnInfo and
     * notifyOnError return false, until new listeners are set.
     */
    public void resetListeners() {
        mOnPreparedListener = null;
        mOnPlayStateChangeListener = null;
        mOnIsBufferingListener = null;
        mOnCompletionListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnInfoListener = null;
        mOnErrorListener = null;
    }

    protected final void notifyonPrepared() {
        if (mOnPreparedListener != null) mOnPreparedListener.onPreparedEvent(this);
    }

    protected final void notifyOnPlayStateChange(int playState) {
        // The play state goes out as the raw int, without the player.
        if (mOnPlayStateChangeListener != null) mOnPlayStateChangeListener.onPlayStateChangeEvent(playState);
    }

    protected final void notifyOnBufferingUpdate(boolean isBuffering) {
        if (mOnIsBufferingListener != null) mOnIsBufferingListener.onBufferingChanged(this, isBuffering);
    }

    protected final void notifyOnCompletion() {
        if (mOnCompletionListener != null) mOnCompletionListener.onCompletionEvent(this);
    }

    /**
     * The native side reports 1 for an exact seek.
     */
    protected final void notifyOnSeekComplete(int exactSeek) {
        // Only 1 counts as exact: 0, 2 or any other value reaches the listener as false.
        if (mOnSeekCompleteListener != null) mOnSeekCompleteListener.onSeekCompleteEvent(this, exactSeek == 1);
    }

    protected final void notifyOnVideoSizeChanged(int width, int height, int sarNum, int sarDen) {
        // Width and height come with the sample aspect ratio as numerator and denominator, for
        // example 1 and 1 for square pixels, all handed on unchanged.
        if (mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChangedEvent(this, width, height, sarNum, sarDen);
        }
    }

    protected final boolean notifyOnInfo(int what, int extra) {
        // False when no listener is set, otherwise whatever the listener returns; the && skips the
        // call when there is none.
        return mOnInfoListener != null && mOnInfoListener.onInfoEvent(this, what, extra);
    }

    /**
     * True when a listener handled the error.
     */
    protected final boolean notifyOnError(int what, int extra) {
        return mOnErrorListener != null && mOnErrorListener.onErrorEvent(this, what, extra);
    }
}
