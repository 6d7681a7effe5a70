/*
 * Adapts a Flutter method call, delivered as an argument map, to the FlutterCallBase API. Handlers
 * report through getResult(), and the ResultHolder records whatever success or error they pass.
 * The caller then turns that record into a reply map for a batch list, or forwards the error
 * fields to a MethodChannel result. The result maps are only appended to a batch list when
 * notifyEnabled is false.
 */
package unnamed;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MethodCallWrapper2 extends FlutterCallBase {
    public final Map<String, Object> arguments;
    public final boolean notifyEnabled;

    /**
     * One holder per call, shared by getResult and the map builders, so they read back whatever
     * the handler recorded.
     */
    public final ResultHolder result = new ResultHolder();

    public MethodCallWrapper2(Map<String, Object> arguments, boolean notifyEnabled) {
        this.arguments = arguments;
        this.notifyEnabled = notifyEnabled;
    }

    @Override
    public <T> T getArgument(String key) {
        // The cast is unchecked, so a wrong type only fails with ClassCastException where the
        // caller uses the value; a missing key gives null.
        return (T) arguments.get(key);
    }

    @Override
    public boolean isNotifyEnabled() {
        return notifyEnabled;
    }

    @Override
    public FlutterResult getResult() {
        return result;
    }

    public String getMethod() {
        // The method name travels inside the argument map under "method"; a non-String value
        // throws ClassCastException.
        return (String) arguments.get("method");
    }

    /**
     * Produces {"error": {"code", "message", "data"}} from the holder's error fields, which are
     * null if error was never called.
     */
    public Map<String, Object> toErrorMap() {
        Map<String, Object> errorMap = new HashMap<>();
        Map<String, Object> errorDetailMap=new HashMap<>();
        errorDetailMap.put("code", result.errorCode);
        errorDetailMap.put("message", result.errorMessage);
        errorDetailMap.put("data", result.errorDetails);
        errorMap.put("error", errorDetailMap);
        return errorMap;
    }

    /**
     * Produces {"result": data}, with a null value if success was never called.
     */
    public Map<String, Object> toSuccessMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("result", result.data);
        return map;
    }


    /**
     * Passes the holder's error fields to the channel's error callback; the success data is not
     * sent by this method.
     */
    public void sendResult(MethodChannel.Result result) {
        result.error(this.result.errorCode, this.result.errorMessage, this.result.errorDetails);
    }




    /**
     * With notifyEnabled true, nothing is appended and the list is left unchanged.
     */
    public void addSuccessResult(List<Map<String, Object>> resultData) {
        if (!isNotifyEnabled()) {
            resultData.add(toSuccessMap());
        }
    }

    public void addErrorResult(List<Map<String, Object>> resultData) {
        if (!isNotifyEnabled()) {
            resultData.add(toErrorMap());
        }
    }

    /**
     * An inner, non-static class, so each holder belongs to one wrapper; error and success write
     * separate fields, so both can end up set.
     */
    public class ResultHolder implements FlutterResult {
        public String errorCode;
        public String errorMessage;
        public Object data;
        public Object errorDetails;

        @Override
        public void error(String code, String message, Object details) {
            errorCode = code;
            errorMessage = message;
            errorDetails = details;
        }

        @Override
        public void success(Object result) {
            data = result;
        }
    }
}
