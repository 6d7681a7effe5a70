// Stand-in for the camera library's render frame-rate manager (part of the GL renderer, which can't
// run here): it keeps its two settings.
package com.renvozo.library.renderarch.arch.input.camerainput;

public class MTRenderFpsManager {
    public final boolean limitFps;
    public final boolean sampleFps;

    MTRenderFpsManager(boolean limitFps, boolean sampleFps) {
        this.limitFps = limitFps;
        this.sampleFps = sampleFps;
    }

    public static Builder e() {
        return new Builder();
    }

    public static class Builder {
        private boolean limitFps;
        private boolean sampleFps;

        public Builder b(boolean limitFps) {
            this.limitFps = limitFps;
            return this;
        }

        public Builder a(boolean sampleFps) {
            this.sampleFps = sampleFps;
            return this;
        }

        public MTRenderFpsManager a() {
            return new MTRenderFpsManager(limitFps, sampleFps);
        }
    }
}
