/*
 * Holds only the empty marker interface ParamBundle, which declares no methods.
 */
package unnamed;

/**
 * Render parameters: a bundle is one renderer added to the camera's render chain.
 */
public class ParameterStore {

    public interface ParamBundle {
    }
}
