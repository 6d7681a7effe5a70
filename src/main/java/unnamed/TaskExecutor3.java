/*
 * Names Netty's OrderedEventExecutor under a local type without adding methods.
 */
package unnamed;

public interface TaskExecutor3 extends io.netty.util.concurrent.OrderedEventExecutor {
}
