/*
 * Creates a push provider for a region. It looks up a class name and a static method name in
 * PushProviderRegistry and invokes that method reflectively with the context. It returns null when
 * the registry has no entry or either name is empty.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class ProviderLoader {

    public static PushProvider loadProvider(Context context, com.xiaomi.mipush.sdk.d region) {
		return createProvider(context, region);
    }

    public static PushProvider createProvider(Context context, com.xiaomi.mipush.sdk.d region) {
        PushProviderRegistry.ProviderInfo appInfo = PushProviderRegistry.getProviderInfo(region);
        if (appInfo != null && !TextUtils.isEmpty(appInfo.className) && !TextUtils.isEmpty(appInfo.methodName)) {
            return (PushProvider)ReflectionHelper.invokeStaticMethod(appInfo.className, appInfo.methodName, new Object[]{context});
        } else {
            return null;
        }
    }
}
