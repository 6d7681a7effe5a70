/*
 * Drives vendor push channels by reflection. Each numeric channel id maps to a class named from
 * that id, and the class is cached once it loads. Static init, turnOnPush, turnOffPush and
 * clearNotification methods are then invoked on that class. Channels in lazyChannels are skipped
 * by turnOnChannels and are turned on only when releaseLazyInit is called for them. Reflection
 * failures are logged and never thrown to the caller.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.annotation.NonNull;

import com.renvozo.pushkit.sdk.MeituPush;
import com.renvozo.pushkit.sdk.info.PushChannel;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class PushChannelProxy {

    /**
     * Cache from channel id to loaded class. Only successful loads are stored, so an id that fails
     * to load is retried on each lookup.
     */
    public SparseArray<Class> channelClasses =new SparseArray<>();
    /**
     * Channels whose turn-on is deferred. addLazyChannels and releaseLazyInit change this list
     * under the PushChannelProxy.class lock.
     */
    public List<PushChannel> lazyChannels = new LinkedList<>();
    // 初始化所有渠道
    public void initChannels(PushChannel[] pushChannels) {
        // Every channel receives the same Bundle, carrying only the debug flag from PreferenceStore.
        boolean debugMode = PreferenceStore.getInstance().isDebug();
        Bundle metaData = new Bundle();
        metaData.putBoolean("debug", debugMode);

        // Null entries in the array are skipped. An id without a loadable class is only logged.
        for (PushChannel channelId : pushChannels) {
            if (null != channelId) {
                int channel = channelId.getPushChannelId();
                Class channelClass = getChannelClass(channel);
                if (null != channelClass) {
                    PushLog.getLogger().debug("start to init " + channel);
                    initChannel(channelClass, metaData);
                } else {
                    PushLog.getLogger().debug("init failed " + channel);
                }
            }
        }
    }

    public void turnOffChannels(PushChannel[] pushChannels) {
        if (pushChannels == null) {
            return;
        }

        for (PushChannel channelId : pushChannels) {
            if (null != channelId) {
                int channel = channelId.getPushChannelId();
                Class channelClass = getChannelClass(channel);
                if (null != channelClass) {
                    turnOffPush(channelClass);
                }
            }
        }
    }

    public void turnOnChannels(PushChannel[] pushChannels) {
        for (PushChannel channelId : pushChannels) {
            if (null != channelId) {
                int channel = channelId.getPushChannelId();
                Class channelClass = getChannelClass(channel);
                if (null != channelClass) {
                    // A deferred channel is skipped here and is turned on later by
                    // releaseLazyInit.
                    if (lazyChannels.contains(channelId)) {
                        PushLog.getLogger().debug("PushChannelProxy skit turnOn wait for app call `releaseLazyInit4TurnOn` : " + channelId.name());
                        continue;
                    }
                    turnOnPush(channelClass);
                }
            }
        }
    }

    public static void turnOnPush(@NonNull final Class channelClass) {
        if (channelClass == null) {
            return;
        }

        try {
            // getMethod finds public methods, inherited ones included. Invoking with a null target
            // requires turnOnPush to be static.
            Method turnOnPush = channelClass.getMethod("turnOnPush", Context.class);
            turnOnPush.invoke(null, MeituPush.getContext());
        } catch (Exception e) {
            PushLog.getLogger().debug("PushChannelProxy reflectTurnOnPush failed! " + channelClass.getClass().getSimpleName(), e);
        }
    }

    /**
     * Returns null instead of throwing, so every caller checks the result for null.
     */
    public static Class loadChannelClass(final String className) {
        try {
            return Class.forName(className);
        } catch (Exception e) {
            PushLog.getLogger().error("loadPushChannelClass failed!" + e.getMessage());
        }

        return null;
    }

    public void clearVendorNotifications() {
        // Only Xiaomi and Meizu devices have a channel with clearNotification. For any other
        // manufacturer the id stays NONE and the method returns early.
        int channelId = PushChannel.NONE.getPushChannelId();

        String lowerCase = Build.MANUFACTURER.toLowerCase();
        if (lowerCase.contains("xiaomi")) {
            channelId = PushChannel.XIAO_MI.getPushChannelId();
        } else if (lowerCase.contains("meizu")) {
            channelId = PushChannel.MEI_ZU.getPushChannelId();
        }

        if (channelId == PushChannel.NONE.getPushChannelId()) {
            return;
        }

        try {
            // If the class fails to load, getChannelClass returns null and the resulting exception
            // is caught and logged below.
            Method clearNotification = getChannelClass(channelId).getMethod("clearNotification", Context.class);
            clearNotification.invoke(null, MeituPush.getContext());
        } catch (Exception e) {
            PushLog.getLogger().error("reflectClearNotification failed!", e);
        }
    }

    public void initChannel(Class channelClass, Bundle metaData) {
        try {
            // The channel class must declare a public static init(Bundle).
            Method init = channelClass.getMethod("init", Bundle.class);
            init.invoke(null, metaData);
        } catch (Exception e) {
            PushLog.getLogger().error("reflectInit failed! " + (channelClass == null ? "null" : channelClass.getClass().getSimpleName()), e);
        }
    }

    public static void turnOffPush(@NonNull final Class channelClass) {
        if (channelClass == null) {
            return;
        }

        try {
            Method turnOffPush = channelClass.getMethod("turnOffPush", Context.class);
            // For a static method the receiver passed to invoke is ignored, so passing the class
            // here behaves like null.
            turnOffPush.invoke(channelClass, MeituPush.getContext());
        } catch (Exception e) {
            PushLog.getLogger().debug("PushChannelProxy reflectTurnOffPush failed! " + channelClass.getClass().getSimpleName(), e);
        }
    }

    public Class getChannelClass(int channelId) {
        // Valid ids lie above NONE and no higher than VIVO, with APNS excluded. APNS and any
        // out-of-range id return null without a load attempt.
        if (channelId <= PushChannel.NONE.getPushChannelId() ||
                channelId > PushChannel.VIVO.getPushChannelId() ||
                channelId == PushChannel.APNS.getPushChannelId()) {
            return null;
        }

        Class channelClass = channelClasses.get(channelId);
        if (null == channelClass) {
            // Class name is built from the numeric id, e.g. id 2 loads
            // com.renvozo.library.pushkit.PushChannel2.
            String innerClassName = "com.renvozo.library.pushkit.PushChannel" + channelId;
            channelClass = loadChannelClass(innerClassName);
            if (channelClass != null) {
                channelClasses.put(channelId, channelClass);
            }
        }

        return channelClass;
    }

    public void addLazyChannels(List<PushChannel> lazyChannels) {
        if (null != lazyChannels && lazyChannels.size() > 0) {
            synchronized (PushChannelProxy.class) {
                this.lazyChannels.addAll(lazyChannels);
            }
        }
    }

    public void releaseLazyInit(PushChannel channelId) {
        boolean result;
        synchronized (PushChannelProxy.class) {
            // remove returns false when the channel was never added or was already released, so a
            // repeated release does nothing.
            result = this.lazyChannels.remove(channelId);
        }
        PushLog.getLogger().debug("PushChannelProxy releaseLazyInit " + channelId.name() + ":" + result);

        if (!result) {
            return;
        }

        // Even a released channel is turned on only if the preference store marks it as a strategy
        // channel.
        if (!PreferenceStore.getInstance().isStrategyChannel(channelId)) {
            PushLog.getLogger().debug("PushChannelProxy isStrategyChannel false. " + channelId.name());
            return;
        }

        turnOnPush(getChannelClass(channelId.getPushChannelId()));
    }

    public boolean requestNotificationPermission(Context context) {
        try {
            Class oppoClass = getChannelClass(PushChannel.OPPO.getPushChannelId());
            if (oppoClass != null) {
                // getDeclaredMethod finds only methods declared directly on the class, unlike the
                // getMethod calls elsewhere.
                Method method = oppoClass.getDeclaredMethod("requestNotificationPermission", Context.class);
                Object ret = method.invoke(null, context);
                // Any return value that is not a Boolean, and any failure, yields false.
                if (ret instanceof Boolean) {
                    return (boolean)ret;
                }
            } else {
                PushLog.getLogger().warn("requestNotificationPermission failed! Class Not found.");
            }
        } catch (Exception e) {
            PushLog.getLogger().error("requestNotificationPermission failed!", e);
        }

        return false;
    }
}
