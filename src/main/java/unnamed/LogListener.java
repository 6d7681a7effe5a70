package unnamed;

/**
 * Receives log output and errors passed to a logger set by the client.
 */
public interface LogListener {
	/**
	 * Log the specified message.
	 *
	 * @param message the message to log
	 */
	void log(String message);

	/**
	 * Write the specified error message.
	 *
	 * @param message a message for the error
	 * @param error   the error to write
	 */
	void error(String message, Throwable error);
}
