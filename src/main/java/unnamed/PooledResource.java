/*
 * Glide resource wrapper taken from a thread-safe pool of 20. It starts locked, so a recycle call
 * only records the request. unlock removes the lock and carries out any recycle asked for earlier;
 * a recycle while unlocked recycles the wrapped resource at once and returns the wrapper to the
 * pool. Both methods synchronize on the wrapper and check the state verifier first.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;
import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;

/**
 * Wraps a resource and holds back its recycling until the wrapper is unlocked.
 */
public final class PooledResource<Z> implements Resource<Z>, FactoryPools.Poolable {
    public static final Pools.Pool<PooledResource<?>> pool =
            FactoryPools.threadSafe(20, new FactoryPools.Factory<PooledResource<?>>() {
                @Override
                public PooledResource<?> create() {
                    return new PooledResource<>();
                }
            });

    public final StateVerifier stateVerifier = StateVerifier.newInstance();
    public Resource<Z> resource;
    public boolean locked;
    public boolean recycleRequested;

    @NonNull
    public static <Z> PooledResource<Z> obtain(Resource<Z> resource) {
        @SuppressWarnings("unchecked") PooledResource<Z> result = (PooledResource<Z>) PooledResource.pool.acquire();
        Preconditions.checkNotNull(result);
        result.init(resource);
        return result;
    }

    /**
     * Resets the flags for reuse: a wrapper from the pool always starts locked with no pending
     * recycle.
     */
    public final void init(Resource<Z> resource) {
        recycleRequested = false;
        locked = true;
        this.resource = resource;
    }


    @NonNull
    @Override
    public Class<Z> getResourceClass() {
        return resource.getResourceClass();
    }

    @NonNull
    @Override
    public Z get() {
        return resource.get();
    }

    @Override
    public int getSize() {
        return resource.getSize();
    }

    @Override
    public synchronized void recycle() {
        stateVerifier.throwIfRecycled();
        recycleRequested = true;
        if (!locked) {
            resource.recycle();
            reset();
        }
    }

    @NonNull
    @Override
    public StateVerifier getVerifier() {
        return stateVerifier;
    }

    /**
     * Drops the wrapped resource before release so a pooled wrapper holds no reference to it.
     */
    public final void reset() {
        resource = null;
        PooledResource.pool.release(this);
    }

    public synchronized void unlock() {
        stateVerifier.throwIfRecycled();
        // Unlocking twice throws.
        if (!locked) {
            throw new IllegalStateException("Already unlocked");
        }
        locked = false;
        if (recycleRequested) {
            // Example: recycle while locked sets recycleRequested. The later unlock clears locked
            // and calls recycle, which now recycles the resource and returns the wrapper to the
            // pool.
            recycle();
        }
    }
}
