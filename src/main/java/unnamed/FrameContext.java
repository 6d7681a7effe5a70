/*
 * Mutable holder; its frame buffer holder is created with the context and never replaced, while
 * frameFlag is a plain int.
 */
package unnamed;

/**
 * What an output receiver is told of the frame it draws: the frame buffer and the frame's flag
 * (its device orientation).
 */
public class FrameContext {
    public final RenderFrameData.FrameBuffer drawingFbo = new RenderFrameData.FrameBuffer();
    public int frameFlag;
}
