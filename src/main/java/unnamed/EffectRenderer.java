/*
 * Draws a textured quad into a target framebuffer, either through the first custom-render feature
 * in the chain that claims the input's tag or through the shared texture program. test walks the
 * chain's feature list in order, so earlier features win over later ones. setRenderer and
 * setEffectChain must be called before test or drawFrame, since both fields are used without null
 * checks. getRotationMatrix maps a rotation in degrees to a texture-coordinate array.
 */
package unnamed;

import java.nio.FloatBuffer;
import java.util.ArrayList;

public class EffectRenderer implements MatchPredicate {

    public TextureProgram renderer;

    public FeatureManager effectChain;

    public void setRenderer(TextureProgram renderer) {
        this.renderer = renderer;
    }

    /**
     * Applies the output projection before drawing, then renders into the framebuffer id taken
     * from targetFbo.
     */
    public final void drawFrame(MatrixHolder outputProjectionMatrixHolder,
                                int[] textures,
                                int textureTarget,
                                DrawingFbo targetFbo,
                                FloatBuffer vertexCoordinates,
                                float[] textureCoordinates,
                                float[] matrix) {
        outputProjectionMatrixHolder.apply();
        renderer.draw(GlConstants.VERTEX_COORDS, vertexCoordinates, textures, textureTarget, targetFbo.getFramebufferId(), textureCoordinates, matrix);
    }

    public void setEffectChain(FeatureManager effectChain) {
        this.effectChain = effectChain;
    }

    /**
     * Lets the first feature that handles the input draw it; otherwise draws the frame directly.
     */
    @Override
    public boolean test(RenderInput input, RenderOutput output) {
        ArrayList<PreviewFeature> effects = effectChain.getFeatures();
        // A null feature list returns false without drawing anything, while an empty list falls
        // through to the default draw.
        if (effects == null) {
            return false;
        }
        for (int i = 0; i < effects.size(); i++) {
            PreviewFeature effect = effects.get(i);
            if (effect instanceof CustomRenderFeature) {
                CustomRenderFeature overlayEffect = (CustomRenderFeature) effect;
                // Only CustomRenderFeature entries are asked; the first that accepts the tag
                // returns its own render result and no later feature is checked.
                if (overlayEffect.handles(input.tag)) {
                    return overlayEffect.render(input, output);
                }
            }
        }
        // The default path draws and still returns false.
        drawFrame(input.matrixHolder, input.textures, input.textureTarget, output.targetFbo, input.vertexCoordinates, input.textureCoordinates, input.matrix);
        return false;
    }

    public final float[] getRotationMatrix(int rotation) {
        // Only exact values match, so -90 or 450 get the default coordinates rather than a
        // normalised rotation.
        switch (rotation) {
            case 90:
                return GlConstants.TEXTURE_COORDS_ROTATE_90;
            case 180:
                return GlConstants.TEXTURE_COORDS_ROTATE_180;
            case 270:
                return GlConstants.TEXTURE_COORDS_ROTATE_270;
            case 0:
                return GlConstants.TEXTURE_COORDS_ROTATE_0;
            default:
                return GlConstants.TEXTURE_COORDS_DEFAULT;
        }
    }

}
