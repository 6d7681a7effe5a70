/*
 * Adapts a Flutter method-channel call to FlutterCallBase: arguments are read straight from the
 * MethodCall, and replies go through ResultWrapper, which forwards success and error unchanged to
 * the channel's Result.
 */
package unnamed;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class MethodCallWrapper extends FlutterCallBase {

    public final MethodCall call;
    public final ResultWrapper resultWrapper;

    public MethodCallWrapper(MethodCall call, MethodChannel.Result result) {
        this.call = call;
        this.resultWrapper = new ResultWrapper(result);
    }

    @Override
    public <T> T argument(String key) {
        // The type parameter is inferred at the call site and not checked here, so a wrong
        // expected type fails later with ClassCastException.
        return call.argument(key);
    }

    @Override
    public FlutterResult getResult() {
        return resultWrapper;
    }

    public class ResultWrapper implements FlutterResult {

        public final MethodChannel.Result result;

        public ResultWrapper(MethodChannel.Result result) {
            this.result = result;
        }

        @Override
        public void success(Object result) {
            this.result.success(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            this.result.error(errorCode, errorMessage, errorDetails);
        }
    }
}
