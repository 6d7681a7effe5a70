/*
 * Adapts a Flutter MethodChannel.Result to the MethodChannelResultBase contract. Success and error
 * calls go straight to the wrapped result. The method call and the UI-thread flag are stored as
 * given at construction and returned unchanged by their getters.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

/**
 * 利用MethodChannel.Result传输数据
 */
public class MethodChannelResultWrapper extends MethodChannelResultBase {
    public final MethodChannel.Result result;
    public final MethodCall2 call;

    /**
     * Boxed, so it may hold null exactly as the caller passed it.
     */
    public final Boolean uiThread;

    public MethodChannelResultWrapper(MethodChannel.Result result, MethodCall2 call, Boolean uiThread) {
        this.result = result;
        this.call = call;
        this.uiThread = uiThread;
    }

    /**
     * Nothing is read from the stored call, so every key yields null whatever the requested type.
     */
    @Override
    public <T> T getArgument(String key) {
        return null;
    }

    @Override
    public MethodCall2 getMethodCall() {
        return call;
    }


    @Override
    public Boolean getUiThread() {
        return uiThread;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        result.error(errorCode, errorMessage, errorDetails);
    }

    /**
     * The parameter shadows the field, so this.result is needed to reach the wrapped channel
     * result.
     */
    @Override
    public void success(Object result) {
        this.result.success(result);
    }
}
