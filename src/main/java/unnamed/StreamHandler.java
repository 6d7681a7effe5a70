package unnamed;

/**
 * Declares no members of its own beyond BaseHandler.
 */
public interface StreamHandler extends io.flutter.plugin.common.EventChannel.StreamHandler {
}
