package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

import io.netty.util.concurrent.EventExecutor;

/**
 * A round-robin selector over a set of EventExecutor elements. It is implemented
 * either using bit mask if the number of elements is a power of 2 or modulo
 * otherwise.
 *
 * - PowerOfTwo 时采用位运算取模
 * - 其它情况采用取模运算
 */
public final class RoundRobinSelectors implements ItemSource {
  public static final RoundRobinSelectors instance = new RoundRobinSelectors();

  @Override
  public ItemSource.Cursor2 open(final EventExecutor[] P) {
    // Both iterators visit the elements in order. Masking is valid only when the length is a power
    // of two.
    if (isPowerOfTwo(P.length)) {
      return new MaskIterator(P);
    } else {
      return new ModuloIterator(P);
    }
  }

  /**
   * Example: 8 & -8 == 8, but 6 & -6 == 2. The check also returns true for 0.
   */
  public static boolean isPowerOfTwo(final int number) {
    return (-number & number) == number;
  }

  public static final class ModuloIterator implements ItemSource.Cursor2 {
    public final AtomicInteger counter = new AtomicInteger();
    public final EventExecutor[] targets;

    public ModuloIterator(final EventExecutor[] P) {
      targets = P;
    }

    @Override
    public EventExecutor next() {
      // Once the counter overflows, the remainder becomes negative. Math.abs keeps the index in
      // range, though the order skips around at the wrap.
      return targets[ Math.abs(counter.getAndIncrement() % targets.length) ];
    }
  }

  public static final class MaskIterator implements ItemSource.Cursor2 {
    public final AtomicInteger counter = new AtomicInteger();
    public final EventExecutor[] targets;

    public MaskIterator(final EventExecutor[] P) {
      targets = P;
    }

    @Override
    public EventExecutor next() {
      // Example: with a length of 4, the mask is 3, so the counter values 5 and 6 map to 1 and 2.
      // Overflow wraps cleanly here.
      return targets[ counter.getAndIncrement() & (targets.length - 1) ];
    }
  }
}
