package com.renvozo.library.camera.nodes.observer;

import android.graphics.Rect;
import android.graphics.RectF;

import unnamed.GestureTarget;

/**
 * Told where the preview shows: the visible part of the preview and the display and preview
 * rectangles.
 */
public interface NodesDisplayRectObserver extends GestureTarget {
    void onValidRectChange(RectF validRectF, boolean isDisplayRectChange, Rect displayRect,
                           boolean isPreviewSizeRectChange, Rect previewSizeRect);
}
