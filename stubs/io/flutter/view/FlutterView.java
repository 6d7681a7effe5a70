// Stand-in for the Flutter engine (not served by any registry). It keeps the handlers that channels
// register and plays the Dart side for the start runner and the tests: dartCall sends a method call
// to a channel, dartListen listens to an event channel, and dartHandler receives native invokeMethod calls.
package io.flutter.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.View;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * Flutter's FlutterView extends SurfaceView and routes channel messages through the engine, but
 * this one is a plain View that keeps handlers in maps and calls them directly on the caller's
 * thread.
 */
public class FlutterView extends View implements BinaryMessenger, TextureRegistry {

    /** The Dart side's handler of calls that native code makes. */
    public interface DartHandler {
        void onMethodCall(String channel, MethodCall call, MethodChannel.Result result);
    }

    private final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    private final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    private long nextTextureId;
    public DartHandler dartHandler;

    public FlutterView(Context context) {
        super(context);
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) methodHandlers.remove(channel); else methodHandlers.put(channel, handler);
    }

    @Override
    public void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) streamHandlers.remove(channel); else streamHandlers.put(channel, handler);
    }

    @Override
    public void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result callback) {
        if (dartHandler != null) {
            dartHandler.onMethodCall(channel, new MethodCall(method, arguments), callback);
        } else if (callback != null) {
            callback.notImplemented();
        }
    }

    public boolean hasChannel(String channel) {
        return methodHandlers.containsKey(channel) || streamHandlers.containsKey(channel);
    }

    /** The Dart side calls method on channel; an unknown channel answers notImplemented. */
    public void dartCall(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = methodHandlers.get(channel);
        if (handler == null) result.notImplemented();
        else handler.onMethodCall(new MethodCall(method, arguments), result);
    }

    /** The Dart side listens to an event channel; returns false when no stream handler is set. */
    public boolean dartListen(String channel, Object arguments, EventChannel.EventSink events) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler == null) return false;
        handler.onListen(arguments, events);
        return true;
    }

    public void dartCancel(String channel, Object arguments) {
        EventChannel.StreamHandler handler = streamHandlers.get(channel);
        if (handler != null) handler.onCancel(arguments);
    }

    @Override
    public SurfaceTextureEntry createSurfaceTexture() {
        final long id = nextTextureId++;
        // The texture is never registered with an engine, unlike Flutter's, which the engine draws
        // from.
        final SurfaceTexture texture = new SurfaceTexture(0);
        return new SurfaceTextureEntry() {
            @Override
            public SurfaceTexture surfaceTexture() {
                return texture;
            }

            @Override
            public long id() {
                return id;
            }

            @Override
            public void release() {
                texture.release();
            }
        };
    }
}
