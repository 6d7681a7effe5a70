package unnamed;

import java.util.Collection;

import kotlinx.coroutines.flow.FlowKt__ChannelsKt;
import kotlinx.coroutines.flow.FlowKt__CollectionKt;
import kotlinx.coroutines.flow.FlowKt__CountKt;
import kotlinx.coroutines.flow.FlowKt__DelayKt;
import kotlinx.coroutines.flow.FlowKt__ErrorsKt;
import kotlinx.coroutines.flow.FlowKt__ReduceKt;

/**
 * Static entry points forwarding to the kotlinx.coroutines flow classes. Suspending calls return
 * Object because they may suspend instead of producing their result directly.
 */
public final class FlowKt {
   public static final <T> Object a(qr2<? extends T> flow, rr2<? super T> collector, kv1<? super Throwable> continuation) {
      return FlowKt__ErrorsKt.a(flow, collector, continuation);
   }

   /**
    * Counts every emitted value; the result arrives through the continuation.
    */
   public static final <T> Object count(qr2<? extends T> flow, kv1<? super Integer> continuation) {
      return FlowKt__CountKt.a(flow, continuation);
   }

   public static final <T> Object c(qr2<? extends T> flow, kv1<? super T> continuation) {
      return FlowKt__ReduceKt.a(flow, continuation);
   }

   public static final <T> Object d(qr2<? extends T> flow, kv1<? super T> continuation) {
      return FlowKt__ReduceKt.b(flow, continuation);
   }

   public static final <T> Object e(qr2<? extends T> flow, kv1<? super T> continuation) {
      return FlowKt__ReduceKt.c(flow, continuation);
   }

   public static final Object a(qr2<?> flow, kv1<? super ot1> continuation) {
      return gs2.a(flow, continuation);
   }

   public static final <T> Object b(qr2<? extends T> flow,
         fx1<? super T, ? super kv1<? super Boolean>, ? extends Object> predicate, kv1<? super T> continuation) {
      return FlowKt__ReduceKt.a(flow, predicate, continuation);
   }

   /**
    * This overload counts only the values the suspending predicate accepts.
    */
   public static final <T> Object a(qr2<? extends T> flow,
         fx1<? super T, ? super kv1<? super Boolean>, ? extends Object> predicate, kv1<? super Integer> continuation) {
      return FlowKt__CountKt.a(flow, predicate, continuation);
   }

   /**
    * Every element received from the channel is emitted to the collector.
    */
   public static final <T> Object emitAll(rr2<? super T> collector, ir2<? extends T> channel, kv1<? super ot1> continuation) {
      return FlowKt__ChannelsKt.a(collector, channel, continuation);
   }

   public static final ir2<ot1> a(zn2 scope, long delay, long initialDelay) {
      return FlowKt__DelayKt.a(scope, delay, initialDelay);
   }

   public static ir2 a(zn2 scope, long delay, long initialDelay, int mask, Object marker) {
      return FlowKt__DelayKt.a(scope, delay, initialDelay, mask, marker);
   }

   public static final <T> qr2<T> flow(fx1<? super rr2<? super T>, ? super kv1<? super ot1>, ? extends Object> block) {
      return ds2.a(block);
   }

   /**
    * Starts from initial and applies operation to each value in order. An empty flow yields
    * initial.
    */
   public static final <T, R> Object fold(qr2<? extends T> flow, R initial,
         gx1<? super R, ? super T, ? super kv1<? super R>, ? extends Object> operation, kv1<? super R> continuation) {
      return FlowKt__ReduceKt.a(flow, initial, operation, continuation);
   }

   /**
    * The first value is the starting accumulator. An empty flow fails with NoSuchElementException.
    */
   public static final <S, T extends S> Object reduce(qr2<? extends T> flow,
         gx1<? super S, ? super T, ? super kv1<? super S>, ? extends Object> operation, kv1<? super S> continuation) {
      return FlowKt__ReduceKt.a(flow, operation, continuation);
   }

   /**
    * Adds every value to destination and returns that same collection.
    */
   public static final <T, C extends Collection<? super T>> Object toCollection(qr2<? extends T> flow, C destination,
         kv1<? super C> continuation) {
      return FlowKt__CollectionKt.a(flow, destination, continuation);
   }
}
