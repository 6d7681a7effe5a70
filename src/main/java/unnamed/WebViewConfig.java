package unnamed;

/**
 * Options that a page passes on with a page it asks the host to open.
 */
public class WebViewConfig {
}
