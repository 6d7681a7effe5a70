/*
 * Bridges Flutter method calls on the "renvozo.com/mtplayer_plugin" channel to MTMediaPlayer
 * instances, one per Flutter texture. A "create" call makes a surface texture and wraps it in a
 * PlayerHandler, which sets up the player, answers with the texture id and opens a per-texture
 * event channel; the handler is stored in a map under that id. Later calls carry the id and are
 * routed to that handler, while player callbacks travel back to Dart as maps tagged with an
 * "event" name. "init", "dispose" and destruction of the view release players and drop them from
 * the map.
 */
package unnamed;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.util.Log;
import android.view.Surface;

import com.renvozo.mtplayer.MTMediaPlayer;

import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

public class MtPlayerPlugin implements MethodChannel.MethodCallHandler, PluginRegistry.ViewDestroyListener {

    /**
     * Keyed by the id that createSurfaceTexture assigned, which is the same id sent to Dart and
     * used in the event channel name.
     */
    public final Map<Long, PlayerHandler> players;

    public final PluginRegistry.Registrar registrar;

    public MtPlayerPlugin(PluginRegistry.Registrar registrar) {
        this.registrar = registrar;
        this.players = new HashMap<>();
    }

    /**
     * Plugin registration.
     */
    public static void registerWith(PluginRegistry.Registrar registrar) {
        final MtPlayerPlugin plugin = new MtPlayerPlugin(registrar);
        final MethodChannel channel = new MethodChannel(registrar.messenger(), "renvozo.com/mtplayer_plugin");
        channel.setMethodCallHandler(plugin);
        // Registered so that every player is released when the Flutter view goes away.
        registrar.addViewDestroyListener(plugin);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        TextureRegistry textures = registrar.textures();
        // Checked before the switch, so without a foreground activity even "init" and "dispose"
        // fail with this error.
        if (textures == null) {
            result.error("no_activity", "video_player plugin requires a foreground activity", null);
            return;
        }
        switch (call.method) {
            case "init":
                // Releases every existing player so the Dart side starts again from an empty map.
                for (PlayerHandler player : players.values()) {
                    PlayerHandler.dispose(player);
                }
                players.clear();
                result.success(null);
                break;

            case "create":
                // No result is sent in this case: the PlayerHandler constructor replies with the
                // texture id once the player is set up.
                final TextureRegistry.SurfaceTextureEntry handle = textures.createSurfaceTexture();
                EventChannel eventChannel = createEventChannel(registrar, handle.id());
                PlayerHandler player = new PlayerHandler(registrar.context(), eventChannel, handle, result);
                players.put(handle.id(), player);
                break;

            case "dispose": {
                // Reading the id through Number accepts it whether the codec delivered an Integer
                // or a Long.
                final long textureId = ((Number) call.argument("textureId")).longValue();
                // Removed before release, so a second dispose of the same id reports an unknown
                // textureId instead of releasing twice.
                final PlayerHandler player1 = players.remove(textureId);
                if (player1 == null) {
                    result.error("Unknown textureId", "Unable to dispose since no player associated with texture id " + textureId, null);
                    return;
                }
                PlayerHandler.dispose(player1);
                result.success(null);
                break;
            }
            default: {
                final Number n = call.argument("textureId");
                // A missing id becomes 0, so a call without "textureId" reaches a player only if
                // one exists under id 0; otherwise it gets the error below.
                long textureId = n == null ? 0 : n.longValue();
                final PlayerHandler player2 = players.get(textureId);
                if (player2 == null) {
                    result.error("Unknown textureId", "No player associated with texture id " + textureId, null);
                    return;
                }
                PlayerHandler.handleCall(player2, call, result, textureId);
                break;
            }
        }
    }

    @Override
    public boolean onViewDestroy(FlutterNativeView view) {
        for (PlayerHandler player : players.values()) {
            PlayerHandler.dispose(player);
        }
        players.clear();
        // Returning false tells Flutter that the plugin does not keep the native view.
        return false;
    }

    /**
     * Channel name is the fixed prefix plus the id, e.g. texture 3 gives
     * "renvozo.com/mtplayer/playerEvents3"; the Dart side must build the same name.
     */
    public static EventChannel createEventChannel(PluginRegistry.Registrar registrar, long textureId) {
        return new EventChannel(registrar.messenger(), "renvozo.com/mtplayer/playerEvents" + textureId);
    }

    /**
     * Owns one MTMediaPlayer with its surface and texture, registers itself for every player
     * callback, and answers per-player method calls.
     */
    public static class PlayerHandler implements PlayerInterface.OnPreparedListener,
            PlayerInterface.OnPlayStateChangeListener, PlayerInterface.OnIsBufferingListener,
            PlayerInterface.OnCompletionListener, PlayerInterface.OnSeekCompleteListener,
            PlayerInterface.OnInfoListener, PlayerInterface.OnErrorListener,
            PlayerInterface.OnNativeInvokeListener, PlayerInterface.OnVideoSizeChangedListener {

        public final TextureRegistry.SurfaceTextureEntry textureEntry;
        public final EventChannel eventChannel;
        /**
         * Holds the sink given by onListen and cleared by onCancel; every event goes through it
         * rather than through a raw sink.
         */
        public EventSinkBuffer eventSink = new EventSinkBuffer();

        public MTMediaPlayer player;
        public SurfaceTexture surfaceTexture;
        public Surface surface;

        public PlayerHandler(Context context,
                             EventChannel eventChannel,
                             TextureRegistry.SurfaceTextureEntry textureEntry,
                             MethodChannel.Result result) {
            this.textureEntry = textureEntry;
            this.eventChannel = eventChannel;
            if (context != null) {
                // Set only for a non-null context; the call is static, so it is not tied to this
                // player instance.
                MTMediaPlayer.setContext(context);
            }
            player = new MTMediaPlayer();

            // android硬解
            player.setOption(4, "mediacodec-avc", 1L);
            player.setOption(4, "mediacodec-hevc", 1L);

            //设置每次测视频帧率的长度
            player.setOption(1, "fpsprobesize", 0L);

            // 设置real time stream参数
            player.setOption(4, "realtime-stream", 1L);

            player.setOption(4, "first-high-water-mark-ms", 0L); // 首次起播最小缓冲
            player.setOption(4, "next-high-water-mark-ms", 0L); // 卡顿重新起播最小缓冲
            player.setOption(4, "last-high-water-mark-ms", 0L);
            // 51200 bytes is 50 KiB, while the millisecond marks above are all set to zero.
            player.setOption(4, "high-water-mark-in-bytes", 51200L);   //高水位

            player.setOption(4, "buffering-check-per-ms", 150L); // 缓冲检查间隔
            player.setOption(4, "buffer-progress-frames", 5L);

            // Dart can only listen once it knows the id from the reply below, so onListen and
            // onCancel just swap the sink inside eventSink.
            eventChannel.setStreamHandler(new EventChannel.StreamHandler() {
                @Override
                public void onListen(Object o, EventChannel.EventSink sink) {
                    eventSink.setSink(sink);
                }

                @Override
                public void onCancel(Object o) {
                    eventSink.setSink(null);
                }
            });

            surfaceTexture = textureEntry.surfaceTexture();
            // The Surface wraps the Flutter texture, so frames the player renders show up in the
            // Texture widget with this id.
            surface = new Surface(surfaceTexture);
            player.setSurface(surface);

            attachListeners();

            Map<String, Object> reply = new HashMap<>();
            // Completes the pending "create" call; Dart learns the texture id only from this
            // reply.
            reply.put("textureId", textureEntry.id());
            result.success(reply);
            Map<String, Object> event = new HashMap<>();
            event.put("event", "initialized");
            // Sent before Dart can have listened on the new channel, since Dart needs the id from
            // the reply above. Whether the event arrives depends on eventSink keeping it until a
            // sink is attached.
            eventSink.success(event);
        }

        public final void attachListeners() {
            player.setOnPreparedListener(this);
            player.setOnPlayStateChangeListener(this);
            player.setOnIsBufferingListener(this);
            player.setOnCompletionListener(this);
            player.setOnSeekCompleteListener(this);
            player.setOnVideoSizeChangedListener(this);
            player.setOnInfoListener(this);
            player.setOnErrorListener(this);
            player.setOnNativeInvokeListener(this);
        }

        public static void dispose(PlayerHandler dispose) {
            dispose.releaseResources();
        }

        /**
         * Resets the player before its texture and surface are released, and releases the player
         * only after them. Detaching the stream handler stops further listen and cancel calls on
         * this channel.
         */
        public final void releaseResources() {
            player.reset();

            textureEntry.release();
            eventChannel.setStreamHandler(null);
            if (surface != null) {
                surface.release();
            }
            player.release();
        }

        public static void handleCall(PlayerHandler player, MethodCall call, MethodChannel.Result result, long textureId) {
            player.invokeMethod(call, result, textureId);
        }

        @Override
        public void onBufferingChanged(PlayerInterface iMediaPlayer, boolean isBuffering) {
            // Every callback sends a map whose "event" key names the callback, with its arguments
            // under fixed keys, e.g. {event: isBuffering, isBuffering: true}.
            Map<String, Object> event = new HashMap<>();
            event.put("event", "isBuffering");
            event.put("isBuffering", isBuffering);
            eventSink.success(event);
        }

        @Override
        public boolean onErrorEvent(PlayerInterface iMediaPlayer, int what, int extra) {
            Map<String, Object> event = new HashMap<>();
            event.put("event", "onError");
            event.put("what", what);
            event.put("extra", extra);

            eventSink.success(event);
            return false;
        }

        @Override
        public boolean onCompletionEvent(PlayerInterface iMediaPlayer) {
            Map<String, Object> event = new HashMap<>();
            event.put("event", "onCompletion");
            eventSink.success(event);
            return false;
        }

        @Override
        public boolean onInfoEvent(PlayerInterface iMediaPlayer, int what, int extra) {
            Map<String, Object> event = new HashMap<>();
            event.put("event", "onInfo");
            event.put("what", what);
            event.put("extra", extra);
            eventSink.success(event);
            return false;
        }

        @Override
        public void onPreparedEvent(PlayerInterface iMediaPlayer) {
            Map<String, Object> event = new HashMap<>();
            event.put("event", "onPrepared");
            eventSink.success(event);
        }

        @Override
        public void onSeekCompleteEvent(PlayerInterface iMediaPlayer, boolean isExactSeek) {
            Map<String, Object> event = new HashMap<>();
            event.put("event", "onSeekComplete");
            event.put("isExactSeek", isExactSeek);
            eventSink.success(event);
        }

        @Override
        public boolean onNativeInvokeEvent(int type, Bundle data) {
            Map<String, Object> event = new HashMap<>();
            event.put("event", "onNativeInvoke");
            event.put("type", type);
            // Bundle entries are copied at the top level, so a key named "event" or "type"
            // overwrites the fields set above.
            for (String key : data.keySet()) {
                event.put(key, data.get(key));
            }
            eventSink.success(event);
            return false;
        }

        @Override
        public void onPlayStateChangeEvent(int playState) {
            Map<String, Object> event = new HashMap<>();
            event.put("event", "onPlayStateChange");
            event.put("playState", playState);
            eventSink.success(event);
        }

        @Override
        public void onVideoSizeChangedEvent(PlayerInterface iMediaPlayer, int width, int height, int sarNum, int sarDen) {
            Log.i("MTPlayerFlutterPlugin", "onVideoSizeChanged: " + width + "," + height);
            if (surfaceTexture != null) {
                // Matches the texture's buffer size to the reported video size, e.g. 1280 by 720.
                surfaceTexture.setDefaultBufferSize(width, height);
            }
            Map<String, Object> event = new HashMap<>();
            event.put("event", "onVideoSizeChanged");
            event.put("width", width);
            event.put("height", height);
            event.put("sarNum", sarNum);
            event.put("sarDen", sarDen);
            eventSink.success(event);
        }

        /**
         * Every handled method replies success right after issuing the player call; outcomes such
         * as readiness or errors arrive later as events.
         */
        public final void invokeMethod(MethodCall call, MethodChannel.Result result, long textureId) {
            switch (call.method) {
                case "prepare": {
                    // Any argument type is passed on in its string form.
                    final String dataSource = call.argument("dataSource").toString();
                    player.setDataSource(dataSource);
                    // Preparation continues in the background, and Dart learns it finished from
                    // the onPrepared event.
                    player.prepareAsync();
                    result.success(null);
                    break;
                }
                case "start": {
                    player.start();
                    result.success(null);
                    break;
                }
                case "pause": {
                    player.pause();
                    result.success(null);
                    break;
                }
                case "stop": {
                    player.stop();
                    result.success(null);
                    break;
                }
                case "reset": {
                    player.reset();
                    result.success(null);
                    break;
                }
                case "setLooping": {
                    Boolean loopplay = call.argument("loopplay");
                    player.setLooping(loopplay);
                    result.success(null);
                    break;
                }
                case "seekTo": {
                    // Going through Number again accepts an Integer or a Long from Dart; smooth
                    // must be a Boolean.
                    long ms = ((Number) call.argument("ms")).longValue();
                    boolean smooth = (Boolean) call.argument("smooth");
                    player.seekTo(ms, smooth);
                    result.success(null);
                    break;
                }
                case "setAudioVolume": {
                    // Any numeric value is narrowed to a float, so a Dart 1 becomes 1.0f.
                    float volume = ((Number) call.argument("volume")).floatValue();
                    player.setAudioVolume(volume);
                    result.success(null);
                    break;
                }

                // "init", "create" and "dispose" never reach this switch because the plugin
                // handles them itself.
                default:
                    result.notImplemented();
                    break;
            }
        }
    }
}
