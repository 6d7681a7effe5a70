package unnamed;

/**
 * Further options of an HTTP client that a TimeoutConfig may carry (TimeoutConfig.getConfig); none
 * is set anywhere yet, so it holds nothing.
 */
public class ClientOption {
}
