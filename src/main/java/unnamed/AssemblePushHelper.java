/*
 * Re-registers a vendor push channel when the network changes, at most once every five minutes and
 * only while enabled is set. refreshOnNetworkChange is the throttled entry point;
 * registerPushOnNetworkChange registers without any check.
 */
package unnamed;

import android.content.Context;
import android.os.SystemClock;

public class AssemblePushHelper {
    /**
     * 是否支持厂商通道push
     */
    public static volatile boolean enabled;

    /**
     * 上次注册厂商时间
     */
    public static long lastRegisterTime;
    /**
     * 在网络发生变化的时候重新注册
     */
    public static void registerPushOnNetworkChange(Context context) {
        PushChannel assembleService = PushRegistry.getInstance(context).getChannel(com.xiaomi.mipush.sdk.d.ASSEMBLE_PUSH_FTOS);
        // When the registry has no such channel, nothing is registered or logged.
        if (assembleService != null) {
            AccountLogger.info("ASSEMBLE_PUSH :  register fun touch os when network change!");
            assembleService.register();
        }
    }

    /**
     * 是否开启厂商通道 Push
     */
    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 再次尝试注册厂商通道
     */
    public static void refreshOnNetworkChange(Context context) {
        long now = SystemClock.elapsedRealtime();
        //首次注册，或距上次注册已超过300000毫秒
        if (isEnabled() && (AssemblePushHelper.lastRegisterTime <= 0 || (AssemblePushHelper.lastRegisterTime + 5 * 60 * 1000 <= now))) {
            AssemblePushHelper.lastRegisterTime = now;
            AssemblePushHelper.registerPushOnNetworkChange(context);
        }
    }
}
