package unnamed;

/**
 * Options of the client that a TimeoutConfig belongs to; no caller sets any.
 */
public class ClientOption {
}
