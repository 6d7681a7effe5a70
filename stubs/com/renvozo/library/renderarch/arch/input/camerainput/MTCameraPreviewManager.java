// Stand-in for the camera library's preview display (part of the GL renderer, which can't run here):
// it finds the host's camera view when the view is created and keeps it; nothing is drawn into it.
package com.renvozo.library.renderarch.arch.input.camerainput;

import android.view.View;

import unnamed.FeatureManager;
import unnamed.GestureTarget;

public class MTCameraPreviewManager implements GestureTarget {
    public final Object host;
    public final int cameraViewId;
    public final MTCameraRenderManager renderManager;
    public final boolean enabled;
    public View cameraView;

    MTCameraPreviewManager(Builder builder) {
        host = builder.host;
        cameraViewId = builder.cameraViewId;
        renderManager = builder.renderManager;
        enabled = builder.enabled;
    }

    public static Builder b(Object host, int cameraViewId, MTCameraRenderManager renderManager) {
        return new Builder(host, cameraViewId, renderManager);
    }

    public static class Builder {
        private final Object host;
        private final int cameraViewId;
        private final MTCameraRenderManager renderManager;
        private boolean enabled;

        Builder(Object host, int cameraViewId, MTCameraRenderManager renderManager) {
            this.host = host;
            this.cameraViewId = cameraViewId;
            this.renderManager = renderManager;
        }

        public Builder a(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public MTCameraPreviewManager a() {
            return new MTCameraPreviewManager(this);
        }
    }

    @Override
    public void bindServer(FeatureManager server) {
    }

    public void attach(View root) {
        cameraView = root.findViewById(cameraViewId);
    }
}
