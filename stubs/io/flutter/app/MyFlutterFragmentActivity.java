// Stand-in for the Flutter engine's host activity (not served by any registry): it shows a FlutterView
// as its content and hands out plugin registrars bound to that view.
package io.flutter.app;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.view.FlutterNativeView;
import io.flutter.view.FlutterView;
import io.flutter.view.TextureRegistry;
import java.util.ArrayList;
import java.util.List;

public class MyFlutterFragmentActivity extends FragmentActivity implements PluginRegistry {
    private FlutterView flutterView;
    private final List<ViewDestroyListener> viewDestroyListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterView = new FlutterView(this);
        setContentView(flutterView);
    }

    @Override
    protected void onDestroy() {
        // Flutter's activity gives listeners its view's own native view and detaches rather than
        // destroys it when one returns true; this stub passes a new one and ignores results.
        FlutterNativeView nativeView = new FlutterNativeView();
        for (ViewDestroyListener listener : viewDestroyListeners) listener.onViewDestroy(nativeView);
        super.onDestroy();
    }

    public FlutterView getFlutterView() {
        return flutterView;
    }

    @Override
    public Registrar registrarFor(String pluginKey) {
        return new Registrar() {
            @Override
            public Activity activity() {
                return MyFlutterFragmentActivity.this;
            }

            @Override
            public Context context() {
                return getApplicationContext();
            }

            @Override
            public BinaryMessenger messenger() {
                return flutterView;
            }

            @Override
            public TextureRegistry textures() {
                return flutterView;
            }

            @Override
            public Registrar addViewDestroyListener(ViewDestroyListener listener) {
                viewDestroyListeners.add(listener);
                return this;
            }
        };
    }
}
