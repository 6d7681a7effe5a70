/*
 * Per-thread variable stored in a slot of the current thread's TypeCache, each instance owning its
 * own slot index. The shared slotKey slot holds an identity set of the FastLocals that have a
 * value in that cache. get and createValue fill the slot from initialValue on first use and
 * register the variable; set and setValue register when put returns true. remove clears the slot,
 * unregisters the variable and calls onRemoval. removeAll runs remove for every registered
 * variable, then clears the thread's cache.
 */
package unnamed;

import io.netty.util.internal.PlatformDependent;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class FastLocal<V> {
    /**
     * One slot shared by all FastLocals, reserved once in the static block and used only for the
     * registry set.
     */
    public static final int slotKey;
    /**
     * Each new instance takes the next free index, so two variables never share a slot.
     */
    public final int slotIndex = TypeCache.nextIndex();

    static {
        slotKey = TypeCache.nextIndex();
    }

    public static void registerRemoval(TypeCache cache, FastLocal<?> variable) {
        Object value = cache.get(FastLocal.slotKey);
        Set<FastLocal<?>> set;
        // The registry is created lazily on first registration; an identity map means two
        // variables are told apart by reference even if they compare equal.
        if (value == TypeCache.UNSET || value == null) {
            set = Collections.newSetFromMap(new IdentityHashMap<FastLocal<?>, Boolean>());
            cache.put(FastLocal.slotKey, set);
        } else {
            set = (Set<FastLocal<?>>)value;
        }
        set.add(variable);
    }

    public static void unregisterRemoval(TypeCache cache, FastLocal<?> variable) {
        Object value = cache.get(FastLocal.slotKey);
        if (value != TypeCache.UNSET && value != null) {
            ((Set)value).remove(variable);
        }
    }

    public static void removeAll() {
        TypeCache cache = TypeCache.current();
        if (cache == null) {
            return;
        }
        try {
            Object v = cache.get(FastLocal.slotKey);
            if (v == null || v == TypeCache.UNSET) {
                return;
            }
            Set<FastLocal<?>> variables = (Set<FastLocal<?>>)v;
            // The set is copied before the loop because each remove call takes that variable out
            // of the same set through unregisterRemoval.
            FastLocal[] variablesArray = (FastLocal[])variables.toArray(new FastLocal[variables.size()]);
            for (FastLocal<?> tmp : variablesArray) {
                ((FastLocal<?>)tmp).remove(cache);
            }
        }
        finally {
            // Runs even if an onRemoval throws, so the thread's cache is cleared either way.
            TypeCache.clearCurrent();
        }
    }

    public final boolean isSet(TypeCache cache) {
        return cache != null && cache.contains(this.slotIndex);
    }

    public final boolean isSetOnCurrentThread() {
        return this.isSet(TypeCache.current());
    }

    public final void removeCurrent() {
        this.remove(TypeCache.current());
    }

    public final void remove(TypeCache cache) {
        if (cache == null) {
            return;
        }
        // cache.remove yields UNSET when the slot was empty, and onRemoval is then skipped.
        Object v = cache.remove(this.slotIndex);
        FastLocal.unregisterRemoval(cache, this);
        if (v != TypeCache.UNSET) {
            try {
                this.onRemoval((V)v);
            }
            catch (Exception e) {
                // Rethrows the checked exception as is, without wrapping it or declaring it.
                PlatformDependent.throwException(e);
            }
        }
    }

    /**
     * Default first value is null; subclasses override this to supply one lazily.
     */
    public V initialValue() throws Exception {
        return null;
    }

    public void onRemoval(V value) throws Exception {
    }

    /**
     * Unlike get, this never creates a cache or calls initialValue, and it returns null when
     * nothing is stored.
     */
    public final V getIfSet() {
        TypeCache cache = TypeCache.current();
        if (cache != null) {
            Object v = cache.get(this.slotIndex);
            if (v != TypeCache.UNSET) {
                return (V)v;
            }
        }
        return null;
    }

    public final V get() {
        TypeCache cache = TypeCache.currentOrCreate();
        Object v = cache.get(this.slotIndex);
        if (v != TypeCache.UNSET) {
            return (V)v;
        }
        // First access on this thread: the initialValue result is stored even when null, so a
        // later get returns it without calling initialValue again.
        return this.createValue(cache);
    }

    public final V getOrCreate(TypeCache cache) {
        Object v = cache.get(this.slotIndex);
        if (v != TypeCache.UNSET) {
            return (V)v;
        }
        return this.createValue(cache);
    }

    public final V createValue(TypeCache cache) {
        Object value = null;
        try {
            value = this.initialValue();
        }
        catch (Exception e) {
            PlatformDependent.throwException(e);
        }
        cache.put(this.slotIndex, value);
        FastLocal.registerRemoval(cache, this);
        return (V)value;
    }

    public final void set(V value) {
        // Passing the UNSET marker to set removes the value instead of storing it.
        if (value != TypeCache.UNSET) {
            this.setValue(TypeCache.currentOrCreate(), value);
        }
        else {
            this.removeCurrent();
        }
    }

    public final void setOrRemove(TypeCache cache, V value) {
        if (value != TypeCache.UNSET) {
            this.setValue(cache, value);
        }
        else {
            this.remove(cache);
        }
    }

    public final void setValue(TypeCache cache, V value) {
        // Registration depends on put's boolean result; adding an already-registered variable
        // again would not change the identity set.
        if (cache.put(this.slotIndex, value)) {
            FastLocal.registerRemoval(cache, this);
        }
    }
}
