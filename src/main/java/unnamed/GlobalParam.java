package unnamed;

/**
 * The render programs shared by the output receivers of one renderer.
 */
public class GlobalParam {
}
