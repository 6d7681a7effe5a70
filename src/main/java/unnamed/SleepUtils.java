package unnamed;

import android.util.Pair;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class SleepUtils {


    /**
     * 保存推送，并返回当前是否在休眠时间.
     *
     * @return 是否在休眠时间.
     */
    public static boolean saveIfSleeping(String pushId, String payload) {
        boolean isSleeping = SleepUtils.isSleepTime();
        // The push is stored whether or not it is sleep time.
        PushMessageStore.put(pushId, payload);

        if (isSleeping) {
            PushLog.getLogger().info("isSleep, saved then waiting..., pushId=" + pushId);
        }

        return isSleeping;

    }

    /**
     * 是否是 休息时间.
     *
     * @return 是休息时间，返回 true, 否则返回 false.
     */
    public static boolean isSleepTime() {

        Calendar now = Calendar.getInstance();

        int current = now.get(Calendar.HOUR_OF_DAY);
        Pair<Integer, Integer> setting = PreferenceStore.getInstance().getSleepTime();
        int start = setting.first;
        int end = setting.second;

        // An end above 24 marks a range crossing midnight, so an hour before the start is shifted by 24
        // before comparing. Note it returns true when the hour is outside start..end.
        if (end > 24 && current < start) {
            current += 24;
        }

        return current < start || current > end;
    }



    public static long parseExpire(String resp) {
        long expire;
        try {
            // A missing key gives 0; only unparseable JSON gives -1.
            expire = new JSONObject(resp).optLong("expire");

        }catch(JSONException ex) {
            PushLog.getLogger().error(ex);
            expire = -1L;
        }
        return expire;
    }

}
