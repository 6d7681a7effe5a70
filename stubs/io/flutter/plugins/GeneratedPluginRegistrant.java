// Stand-in for the file that the Flutter tool generates from the Dart side's plugins.
package io.flutter.plugins;

import io.flutter.plugin.common.PluginRegistry;
import unnamed.MtPlayerPlugin;

public final class GeneratedPluginRegistrant {
    public static void registerWith(PluginRegistry registry) {
        MtPlayerPlugin.registerWith(registry.registrarFor("unnamed.MtPlayerPlugin"));
    }
}
