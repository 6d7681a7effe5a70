/*
 * Extends GestureTarget with three things: a per-frame texture call that returns an Object, a
 * callback that takes EffectFrameData, and a boolean query.
 */
package unnamed;

/**
 * A node that works on each rendered frame's texture.
 */
public interface NodesTextureProvider extends GestureTarget {

    Object processTexture(RenderFrameData renderFrameData);

    void onTextureCallback(EffectFrameData effectFrameData);

    boolean isRequiredProcessTexture();
}
