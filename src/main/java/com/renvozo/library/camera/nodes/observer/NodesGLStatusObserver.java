package com.renvozo.library.camera.nodes.observer;

import unnamed.GestureTarget;

/**
 * Told when the renderer's GL resources are made and released.
 */
public interface NodesGLStatusObserver extends GestureTarget {

    void onGLResourceInit();

    void onGLResourceRelease();

    /** The GL resource thread is ready. */
    default void onGlResourceThreadPrepared() {
    }
}
