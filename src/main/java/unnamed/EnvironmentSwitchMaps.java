/*
 * Lookup table for switching on the environment enum: ALPHA's ordinal maps to 1, BETA's to 2, and
 * every other constant to 0.
 */
package unnamed;

import com.renvozo.hilight.config.ApplicationConfig;

public final class EnvironmentSwitchMaps {
    /**
     * Sized by values() so every constant's ordinal has a slot.
     */
    public static final int[] $SwitchMap$com$meitu$hilight$config$ApplicationConfig$EnvironmentEnum = new int[ApplicationConfig.EnvironmentEnum.values().length];

    static {
        $SwitchMap$com$meitu$hilight$config$ApplicationConfig$EnvironmentEnum[ApplicationConfig.EnvironmentEnum.ALPHA.ordinal()] = 1;
        $SwitchMap$com$meitu$hilight$config$ApplicationConfig$EnvironmentEnum[ApplicationConfig.EnvironmentEnum.BETA.ordinal()] = 2;
    }
}
