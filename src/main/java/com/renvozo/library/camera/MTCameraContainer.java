package com.renvozo.library.camera;

import androidx.fragment.app.Fragment;

/**
 * What hosts the camera (its fragment), as the UI nodes are told of it.
 */
public class MTCameraContainer {
    private final Fragment fragment;

    public MTCameraContainer(Fragment fragment) {
        this.fragment = fragment;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
