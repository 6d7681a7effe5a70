/*
 * Java-callable wrappers over the kotlinx.coroutines builders: each method passes its arguments
 * unchanged to the matching BuildersKt function and returns its result. async and launch start a
 * coroutine in the given scope and return a Deferred or a Job. runBlocking blocks the calling
 * thread until the block finishes. withContext runs a suspend block in another context using the
 * caller's Continuation.
 */
package unnamed;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Job;

// Static entry points that delegate to the coroutine builder implementations.
public final class CoroutineBuilders {
    public static final <T> Deferred<T> async(CoroutineScope receiver, CoroutineContext context, CoroutineStart start,
            Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block) {
        return BuildersKt.async(receiver, context, start, block);
    }

    public static final Job launch(CoroutineScope receiver, CoroutineContext context, CoroutineStart start,
            Function2<? super CoroutineScope, ? super Continuation<? super Unit>, ? extends Object> block) {
        return BuildersKt.launch(receiver, context, start, block);
    }

    /**
     * The $default variants follow Kotlin's default-argument convention: each set bit in mask
     * makes the callee use that parameter's default value in place of the one passed.
     */
    public static Deferred async$default(CoroutineScope receiver, CoroutineContext context, CoroutineStart start,
            Function2 block, int mask, Object marker) {
        return BuildersKt.async$default(receiver, context, start, block, mask, marker);
    }

    public static Job launch$default(CoroutineScope receiver, CoroutineContext context, CoroutineStart start,
            Function2 block, int mask, Object marker) {
        return BuildersKt.launch$default(receiver, context, start, block, mask, marker);
    }

    /**
     * Throws InterruptedException if the blocked thread is interrupted while waiting.
     */
    public static final <T> T runBlocking(CoroutineContext context,
            Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block)
            throws InterruptedException {
        return BuildersKt.runBlocking(context, block);
    }

    public static Object runBlocking$default(CoroutineContext context, Function2 block, int mask, Object marker)
            throws InterruptedException {
        return BuildersKt.runBlocking$default(context, block, mask, marker);
    }

    /**
     * Returns either the block's result or the suspension marker when it suspends, which is why
     * the return type is Object.
     */
    public static final <T> Object withContext(CoroutineContext context,
            Function2<? super CoroutineScope, ? super Continuation<? super T>, ? extends Object> block,
            Continuation<? super T> continuation) {
        return BuildersKt.withContext(context, block, continuation);
    }
}
