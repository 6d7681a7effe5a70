// Stand-in for the Flutter engine (not served by any registry): the messenger that channels register on.
package io.flutter.plugin.common;

/** Where channels keep their handlers; the Flutter view plays the engine and the Dart side behind it. */
public interface BinaryMessenger {
    /**
     * Real Flutter messengers pass ByteBuffers through send and setMessageHandler.
     */
    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);

    /** A call from native code to the Dart side. */
    void invokeMethod(String channel, String method, Object arguments, MethodChannel.Result callback);
}
