/*
 * Logger factory backed by java.util.logging: each requested name is wrapped as a logger around
 * Logger.getLogger(name), and INSTANCE is the shared factory.
 */
package unnamed;

import io.netty.util.internal.logging.JdkLogger;

import java.util.logging.Logger;

/**
 * 基于 java.util.logging 的 Logger工厂
 */
public class JdkLoggerFactory extends InternalLoggerFactory {

    public static final InternalLoggerFactory INSTANCE = new JdkLoggerFactory();

    @Deprecated
    public JdkLoggerFactory() {
    }

    @Override
    public InternalLogger newLogger(String name) {
        return new JdkLogger(Logger.getLogger(name));
    }
}
