/*
 * Static facade over kotlinx coroutines Flow helpers: every method forwards its arguments
 * unchanged to one implementation, mostly the FlowKt__* classes, and returns that result. The
 * suspending ones follow the Kotlin calling convention for Java callers: a trailing Continuation
 * receives the eventual result, and the Object returned is either that result or the coroutine
 * suspension marker. The Continuation's type argument tells what each call resumes with, such as
 * Integer for count or the collection for toCollection. Nothing is cached or shared between calls.
 */
package unnamed;

import java.util.Collection;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.channels.ReceiveChannel;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.FlowCollector;
import kotlinx.coroutines.flow.FlowKt__ChannelsKt;
import kotlinx.coroutines.flow.FlowKt__CollectionKt;
import kotlinx.coroutines.flow.FlowKt__CountKt;
import kotlinx.coroutines.flow.FlowKt__DelayKt;
import kotlinx.coroutines.flow.FlowKt__ErrorsKt;
import kotlinx.coroutines.flow.FlowKt__ReduceKt;

public final class FlowKt {
   /**
    * Forwards to the error-handling implementation; the call resumes with a Throwable, as its
    * Continuation type shows.
    */
   public static final <T> Object catchImpl(Flow<? extends T> flow, FlowCollector<? super T> collector, Continuation<? super Throwable> continuation) {
      return FlowKt__ErrorsKt.catchImpl(flow, collector, continuation);
   }

   /**
    * Resumes with the number of elements as an Integer.
    */
   public static final <T> Object count(Flow<? extends T> flow, Continuation<? super Integer> continuation) {
      return FlowKt__CountKt.count(flow, continuation);
   }

   /**
    * Forwards to the one-argument a overload of the reduce helpers; b below uses the overload that
    * also takes a predicate.
    */
   public static final <T> Object c(Flow<? extends T> flow, Continuation<? super T> continuation) {
      return FlowKt__ReduceKt.a(flow, continuation);
   }

   /**
    * Forwards to b of the reduce helpers with just the flow.
    */
   public static final <T> Object d(Flow<? extends T> flow, Continuation<? super T> continuation) {
      return FlowKt__ReduceKt.b(flow, continuation);
   }

   /**
    * Forwards to c of the reduce helpers with just the flow.
    */
   public static final <T> Object e(Flow<? extends T> flow, Continuation<? super T> continuation) {
      return FlowKt__ReduceKt.c(flow, continuation);
   }

   /**
    * Forwards to gs2.a and resumes with Unit.
    */
   public static final Object collect(Flow<?> flow, Continuation<? super Unit> continuation) {
      return gs2.a(flow, continuation);
   }

   /**
    * The predicate is a suspending function from an element to Boolean, as its Continuation<?
    * super Boolean> parameter shows.
    */
   public static final <T> Object b(Flow<? extends T> flow,
         Function2<? super T, ? super Continuation<? super Boolean>, ? extends Object> predicate, Continuation<? super T> continuation) {
      return FlowKt__ReduceKt.a(flow, predicate, continuation);
   }

   public static final <T> Object count(Flow<? extends T> flow,
         Function2<? super T, ? super Continuation<? super Boolean>, ? extends Object> predicate, Continuation<? super Integer> continuation) {
      // Counts only elements for which the suspending predicate yields true.
      return FlowKt__CountKt.count(flow, predicate, continuation);
   }

   public static final <T> Object emitAll(FlowCollector<? super T> collector, ReceiveChannel<? extends T> channel, Continuation<? super Unit> continuation) {
      // Emits the channel's elements into the collector.
      return FlowKt__ChannelsKt.emitAll(collector, channel, continuation);
   }

   public static final ReceiveChannel<Unit> fixedPeriodTicker(CoroutineScope scope, long delay, long initialDelay) {
      return FlowKt__DelayKt.fixedPeriodTicker(scope, delay, initialDelay);
   }

   /**
    * Kotlin default-argument bridge: bits in mask select which trailing parameters get their
    * defaults, and marker is the placeholder that convention passes.
    */
   public static ReceiveChannel fixedPeriodTicker$default(CoroutineScope scope, long delay, long initialDelay, int mask, Object marker) {
      return FlowKt__DelayKt.fixedPeriodTicker$default(scope, delay, initialDelay, mask, marker);
   }

   public static final <T> Flow<T> flow(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
      // Builds a Flow from a suspending block that receives the FlowCollector; construction is
      // delegated to ds2.a.
      return ds2.a(block);
   }

   public static final <T, R> Object fold(Flow<? extends T> flow, R initial,
         Function3<? super R, ? super T, ? super Continuation<? super R>, ? extends Object> operation, Continuation<? super R> continuation) {
      // The accumulator starts at initial and is threaded through operation for each element, so
      // an empty flow resumes with initial.
      return FlowKt__ReduceKt.fold(flow, initial, operation, continuation);
   }

   public static final <S, T extends S> Object reduce(Flow<? extends T> flow,
         Function3<? super S, ? super T, ? super Continuation<? super S>, ? extends Object> operation, Continuation<? super S> continuation) {
      return FlowKt__ReduceKt.reduce(flow, operation, continuation);
   }

   public static final <T, C extends Collection<? super T>> Object toCollection(Flow<? extends T> flow, C destination,
         Continuation<? super C> continuation) {
      // Resumes with the same destination object after the elements are added to it.
      return FlowKt__CollectionKt.toCollection(flow, destination, continuation);
   }
}
