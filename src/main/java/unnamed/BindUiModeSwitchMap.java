/*
 * Maps each BindUIMode ordinal to a case number, 1 for CANCEL_AND_BIND and 2 for IGNORE_AND_BIND,
 * so a switch can branch on it; every other constant keeps 0.
 */
package unnamed;

import com.renvozo.library.account.common.enums.BindUIMode;

public final class BindUiModeSwitchMap {
    public static final int[] $SwitchMap$com$meitu$library$account$common$enums$BindUIMode = new int[BindUIMode.values().length];

    static {
        $SwitchMap$com$meitu$library$account$common$enums$BindUIMode[BindUIMode.CANCEL_AND_BIND.ordinal()] = 1;
        $SwitchMap$com$meitu$library$account$common$enums$BindUIMode[BindUIMode.IGNORE_AND_BIND.ordinal()] = 2;
    }
}
