// Stand-in for the Flutter engine (not served by any registry): the engine behind a Flutter view.
package io.flutter.view;

public final class FlutterNativeView {
}
