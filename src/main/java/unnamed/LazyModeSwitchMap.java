/*
 * Maps each LazyThreadSafetyMode ordinal to a case number 1 to 3 for a switch over the mode, so
 * the switch does not depend on the enum's declaration order.
 */
package unnamed;

import kotlin.LazyThreadSafetyMode;

public final class LazyModeSwitchMap {

    // 各 LazyThreadSafetyMode 对应的分支序号
    public static final int[] $SwitchMap$kotlin$LazyThreadSafetyMode = new int[LazyThreadSafetyMode.values().length];

    static {
        $SwitchMap$kotlin$LazyThreadSafetyMode[LazyThreadSafetyMode.SYNCHRONIZED.ordinal()] = 1;
        $SwitchMap$kotlin$LazyThreadSafetyMode[LazyThreadSafetyMode.PUBLICATION.ordinal()] = 2;
        $SwitchMap$kotlin$LazyThreadSafetyMode[LazyThreadSafetyMode.NONE.ordinal()] = 3;
    }

}
