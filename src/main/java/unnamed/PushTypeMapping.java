/*
 * Holds a lookup table from the ordinals of the constants of d to case numbers 1 to 4 for four of
 * those constants.
 */
package unnamed;

public class PushTypeMapping {
    /**
     * Sized to d's constant count; a constant missing at runtime throws NoSuchFieldError, which is
     * swallowed, so its slot, like every unlisted one, stays 0.
     */
    public static final int[] $SwitchMap$com$xiaomi$mipush$sdk$d = new int[com.xiaomi.mipush.sdk.d.values().length];

    static {
        try {
            $SwitchMap$com$xiaomi$mipush$sdk$d[com.xiaomi.mipush.sdk.d.ASSEMBLE_PUSH_HUAWEI.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$xiaomi$mipush$sdk$d[com.xiaomi.mipush.sdk.d.ASSEMBLE_PUSH_FCM.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$xiaomi$mipush$sdk$d[com.xiaomi.mipush.sdk.d.ASSEMBLE_PUSH_COS.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$xiaomi$mipush$sdk$d[com.xiaomi.mipush.sdk.d.ASSEMBLE_PUSH_FTOS.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
