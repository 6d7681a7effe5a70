/*
 * Reads battery extras from the sticky battery-changed intent, which registerReceiver returns when
 * given a null receiver, so nothing stays registered. Any failure or missing extra gives -1.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery values from the last battery broadcast; -1 while the system has sent none.
 */
public final class BatteryUtils {

    public static int getExtra(Context context, String name) {
        try {
            Intent battery = context.getApplicationContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            return battery == null ? -1 : battery.getIntExtra(name, -1);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Charge in percent.
     */
    public static int getBatteryLevel(Context context) {
        int level = getExtra(context, BatteryManager.EXTRA_LEVEL);
        int scale = getExtra(context, BatteryManager.EXTRA_SCALE);
        // Level over scale as a whole percent, rounded down: level 45 of scale 50 gives 90, and 1
        // of 3 gives 33. A missing level or a zero scale gives -1. Level and scale come from two
        // separate reads.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }

    public static int getHealth(Context context) {
        return getExtra(context, BatteryManager.EXTRA_HEALTH);
    }

    public static int getStatus(Context context) {
        return getExtra(context, BatteryManager.EXTRA_STATUS);
    }

    /**
     * In tenths of a degree Celsius.
     */
    public static int getTemperature(Context context) {
        return getExtra(context, BatteryManager.EXTRA_TEMPERATURE);
    }

    /**
     * In millivolts.
     */
    public static int getVoltage(Context context) {
        return getExtra(context, BatteryManager.EXTRA_VOLTAGE);
    }
}
