/*
 * A mutable width and height pair set by the constructor; no range is checked, so zero or negative
 * sizes are kept as given.
 */
package com.renvozo.mtlab.MTAiInterface.common;

/**
 * Width and height of the image the engine ran on.
 */
public class MTAiEngineSize {
    public int width;
    public int height;

    public MTAiEngineSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
