package unnamed;

import android.content.ContentValues;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Map;

public class LaunchCollector
  implements LaunchListener
{
  public long lastStartTime = -1L;

  public final long getLastStartTime()
  {
    if (this.lastStartTime == -1L)
    {
      this.lastStartTime = AnalyticsManager.getInstance().getDispatcher().get(ConfigKeys.LAST_START_TIME).longValue();
      if (this.lastStartTime == 0L)
        this.lastStartTime = AnalyticsManager.getInstance().getDispatcher().getPrefs().getLong("LastLaunchStartTime", 0L);
    }
    return this.lastStartTime;
  }

  public final boolean isApkFirstLaunch()
  {
    SharedPreferences localSharedPreferences = AnalyticsManager.getInstance().getDispatcher().getPrefs();
    boolean bool = localSharedPreferences.getBoolean("ApkFirstLaunch", true);
    if (bool)
      localSharedPreferences.edit().putBoolean("ApkFirstLaunch", false).apply();
    return bool;
  }

  public final void setLastStartTime(long paramLong)
  {
    this.lastStartTime = paramLong;
    AnalyticsManager.getInstance().getDispatcher().put(ConfigKeys.LAST_START_TIME, Long.valueOf(paramLong));
  }

  @NonNull
  public final String resolveSource(String paramString)
  {
    if (TextUtils.isEmpty(paramString))
      return "";
    Map<String, String> localMap = StringUtils.parse(paramString);
    if (localMap.size() == 0)
      return "";
    String str = localMap.get("data");
    if (!TextUtils.isEmpty(str))
    {
      str = LaunchSource.fromUri(Uri.parse(str));
      if (!TextUtils.isEmpty(str))
        return str;
    }
    str = localMap.get("action");
    if (TextUtils.isEmpty(str))
      return "";
    String categories = localMap.get("categories");
    boolean bool;
    if (("android.intent.action.MAIN".equals(str)) && (categories != null) && (categories.contains("android.intent.category.LAUNCHER")))
      bool = true;
    else
      bool = false;
    if (bool)
      return "";
    if ("android.intent.action.MAIN".equals(str))
      return "";
    return "";
  }

  @Override
  public long trackAppStart(boolean paramBoolean1, boolean paramBoolean2, long paramLong, String paramString1, String paramString2, ContentValues paramContentValues)
  {
    boolean bool;
    if ((paramBoolean1) && (isApkFirstLaunch()))
      bool = true;
    else
      bool = false;
    if (paramString2 == null)
    {
      paramString2 = resolveSource(paramString1);
      Logger.debug("LaunchCollector", "SourceBuild: [%s] to [%s]", new Object[] { paramString1, paramString2 });
    }
    else
    {
      Logger.debug("LaunchCollector", "SourceBuild: [%s]", new Object[] { paramString2 });
    }
    EventInfo.EventInfoBuilder localBuilder = new EventInfo.EventInfoBuilder();
    localBuilder.setEventId("app_start");
    localBuilder.setTime(paramLong);
    localBuilder.setEventType(1);
    localBuilder.setEventSource(1);
    localBuilder.putContentValues(paramContentValues);
    localBuilder.putParam("first_start", paramBoolean2 ^ true ? "0" : "1");
    localBuilder.putParam("first_launch", bool ^ true ? "0" : "1");
    localBuilder.putParam("launch_type", paramBoolean1 ^ true ? "1" : "0");
    localBuilder.putParam("last_upload_time", String.valueOf(getLastStartTime()));
    localBuilder.putParam("$launch_source", paramString2);
    EventInfo localEventRecord = localBuilder.build();
    setLastStartTime(paramLong);
    return EventDatabase.insert(AnalyticsManager.getInstance().getAppContext(), localEventRecord);
  }

  @Override
  public long trackAppEnd(boolean paramBoolean, long paramLong, String paramString, ContentValues paramContentValues)
  {
    EventInfo.EventInfoBuilder localBuilder = new EventInfo.EventInfoBuilder();
    localBuilder.setEventId("app_end");
    localBuilder.setDuration(paramLong - this.lastStartTime);
    localBuilder.setTime(paramLong);
    localBuilder.setEventType(1);
    localBuilder.setEventSource(1);
    localBuilder.putContentValues(paramContentValues);
    localBuilder.putParam("end_type", "0");
    EventInfo localEventRecord = localBuilder.build();
    return EventDatabase.insert(AnalyticsManager.getInstance().getAppContext(), localEventRecord);
  }

  public static final class LaunchSource
  {
    public static String buildSourceKey(String paramString1, String paramString2, String paramString3, String paramString4)
    {
      StringBuilder localStringBuilder = new StringBuilder();
      if ((paramString1 == null) || (paramString1.length() == 0))
        paramString1 = "0";
      localStringBuilder.append(paramString1);
      localStringBuilder.append('\u0007');
      localStringBuilder.append(paramString2);
      localStringBuilder.append('\u0007');
      localStringBuilder.append(paramString3);
      localStringBuilder.append('\u0007');
      localStringBuilder.append(paramString4);
      return localStringBuilder.toString();
    }

    public static String fromUri(Uri paramUri)
    {
      if (paramUri != null)
      {
        String str1 = paramUri.getQueryParameter("source_type");
        String str2 = paramUri.getQueryParameter("origin_app_key");
        String str3 = paramUri.getQueryParameter("position_id");
        String str4 = paramUri.getQueryParameter("creative_id");
        if ((!TextUtils.isEmpty(str2)) && (!TextUtils.isEmpty(str3)) && (!TextUtils.isEmpty(str4)))
        {
          String sourceType = str1;
          if (TextUtils.isEmpty(str1))
            sourceType = "0";
          return buildSourceKey(sourceType, str2, str3, str4);
        }
      }
      return null;
    }
  }
}
