package unnamed;

/**
 * Declares no members of its own beyond EventChannel.StreamHandler.
 */
public interface StreamHandler extends io.flutter.plugin.common.EventChannel.StreamHandler {
}
