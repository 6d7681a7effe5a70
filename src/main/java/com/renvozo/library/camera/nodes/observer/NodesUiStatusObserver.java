package com.renvozo.library.camera.nodes.observer;

import android.os.Bundle;

import com.renvozo.library.camera.MTCameraContainer;

import unnamed.GestureTarget;

/**
 * Follows the lifecycle of the camera's host and its captures.
 */
public interface NodesUiStatusObserver extends GestureTarget {
    void onCreate(MTCameraContainer container, Bundle savedInstanceState);

    void onViewCreated(MTCameraContainer container, Bundle savedInstanceState);

    void onStart(MTCameraContainer container);

    void onResume(MTCameraContainer container);

    void onPause(MTCameraContainer container);

    void onStop(MTCameraContainer container);

    void onDestroy(MTCameraContainer container);

    void onSaveInstanceState(MTCameraContainer container, Bundle outState);

    void beforeCaptureFrame();

    void afterCaptureFrame();
}
