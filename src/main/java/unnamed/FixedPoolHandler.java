/*
 * Subclasses the netty FixedChannelPool.f type without adding members.
 */
package unnamed;

import io.netty.channel.pool.FixedChannelPool;

public class FixedPoolHandler extends FixedChannelPool.f {
}
