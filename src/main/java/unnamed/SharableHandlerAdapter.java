package unnamed;

import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.internal.InternalThreadLocalMap;

import java.util.Map;

/**
 * Skeleton implementation of a {@link ChannelHandler}: adding and removing do nothing and
 * exceptions are forwarded through the {@link ChannelHandlerContext}.
 *
 * Sub-classes of {@link SharableHandlerAdapter} can be annotated with {@link ChannelHandler.Sharable}.
 * If this annotation is present {@link #isSharable()} will return {@code true}. None of the methods on
 * {@link SharableHandlerAdapter} perform any synchronization.
 */
public abstract class SharableHandlerAdapter implements ChannelHandler {
    /**
     * Plain public flag with no synchronization; callers set and read it.
     */
    public boolean attached;

    /**
     * Do nothing by default, sub-classes may override this method.
     */
    @Override
    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
        // NOOP
    }

    /**
     * Do nothing by default, sub-classes may override this method.
     */
    @Override
    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
        // NOOP
    }

    /**
     * Calls {@link ChannelHandlerContext#fireExceptionCaught(Throwable)} to pass the exception on.
     *
     * Sub-classes may override this method to change behavior.
     */
    @Override
    @Deprecated
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause)
            throws Exception {
        // Passes the exception on unchanged, so the next handler sees the same Throwable.
        ctx.fireExceptionCaught(cause);
    }

    /**
     * Return {@code true} if the implementation is annotated with {@link ChannelHandler.Sharable}.
     */
    public boolean isSharable() {
        // The result of the annotation lookup is cached per class.
        Class<?> clazz = getClass();
        // The cache is per thread, so each thread does the annotation lookup once per class and no
        // locking is needed.
        Map<Class<?>, Boolean> cache = InternalThreadLocalMap.get().handlerSharableCache();
        Boolean sharable = cache.get(clazz);
        if (sharable == null) {
            // A negative result is cached too, as Boolean.FALSE, so a class without the annotation
            // is not looked up again.
            sharable = clazz.isAnnotationPresent(ChannelHandler.Sharable.class);
            cache.put(clazz, sharable);
        }
        return sharable;
    }

    /**
     * Throws {@link IllegalStateException} if {@link #isSharable()} returns {@code true}
     */
    public void ensureNotShared() {
        // Throws when the class IS annotated as sharable, despite the method name; callers rely on
        // exactly this check.
        if (isSharable()) {
            throw new IllegalStateException("ChannelHandler " + getClass().getName() + " is not allowed to be shared");
        }
    }
}
