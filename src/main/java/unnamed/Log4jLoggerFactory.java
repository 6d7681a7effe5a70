package unnamed;

import org.apache.logging.log4j.LogManager;

/**
 * Logger factory which creates an Apache Log4J 2 logger.
 */
public final class Log4jLoggerFactory extends InternalLoggerFactory {

    /**
     * The shared instance to use instead of the deprecated constructor.
     */
    public static final InternalLoggerFactory FACTORY = new Log4jLoggerFactory();

    /**
     * @deprecated use {@link #FACTORY} instead.
     */
    @Deprecated
    public Log4jLoggerFactory() {
    }

    @Override
    public InternalLogger getLogger(String name) {
        return new Log4jLogger(LogManager.getLogger(name));
    }

}
