package unnamed;

/**
 * The frame after the effects were rendered, handed to the texture nodes.
 */
public class EffectFrameData {
}
