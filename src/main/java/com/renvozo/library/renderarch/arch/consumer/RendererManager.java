/*
 * Declares the contract of one render chain step: a tag, an enabled switch, a name, and a render
 * call that draws between two frame buffers and their textures at a given size.
 */
package com.renvozo.library.renderarch.arch.consumer;

import unnamed.ParameterStore;

/**
 * The render chain's renderers.
 */
public class RendererManager {

    /**
     * One step of the chain: draws from texture A into B (through their frame buffers) and returns
     * the texture that holds its output.
     */
    public interface Renderer extends ParameterStore.ParamBundle {
        String getCurrentTag();

        boolean isEnabled();

        int render(int fboA, int fboB, int texA, int texB, int width, int height);

        String getRendererName();
    }
}
