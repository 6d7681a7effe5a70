package unnamed;

import kotlin.reflect.jvm.internal.impl.types.Variance;

/**
 * Maps {@link Variance} ordinals to the case indices used by switch statements.
 */
public final class VarianceSwitchMap {
  /**
   * Indexed by Variance ordinal; entries left at 0, such as OUT_VARIANCE, fall to a switch's
   * default branch.
   */
  public static final int[] $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance = new int[Variance.values().length];

  static {
    // Case numbers 1 and 2 must match the case labels in the switches that read this array.
    $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance[Variance.IN_VARIANCE.ordinal()] = 1;
    $SwitchMap$kotlin$reflect$jvm$internal$impl$types$Variance[Variance.INVARIANT.ordinal()] = 2;
  }
}
