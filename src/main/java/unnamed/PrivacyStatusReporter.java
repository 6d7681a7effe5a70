/*
 * Builds the switch and permission snapshots in refreshTask and hands their JSON text to
 * EventDatabase.updateStates, which stamps it on later inserts. The constructor refreshes on the
 * calling thread, while onActivated and onChanged post the same task to TaskExecutor.
 * onDeactivated leaves the last snapshot in place. Each map is filled while holding its own lock,
 * so two refreshes running at once never interleave writes to the same map.
 */
package unnamed;

import android.Manifest;

import com.renvozo.library.analytics.sdk.content.PrivacyControl;
import com.renvozo.library.analytics.sdk.content.SensitiveData;
import com.renvozo.library.analytics.sdk.content.Switcher;

import org.json.JSONObject;

/**
 * Keeps JSON snapshots of switch and permission states and writes both to EventDatabase whenever
 * they are refreshed.
 */
public class PrivacyStatusReporter implements ConfigChangeNotifier.Listener, PermissionListener {
  public final JsonMap.JsonWrapper switchStates = JsonMap.wrap(new JSONObject());
  public final JsonMap.JsonWrapper permissionStates = JsonMap.wrap(new JSONObject());

  public PrivacyStatusReporter() {
    // Field initialisers, including refreshTask declared below, run before this constructor body,
    // so the task already exists here.
    refreshTask.run();
  }

  @Override public void onActivated() {
    TaskExecutor.getInstance().execute(refreshTask);
  }

  @Override public void onDeactivated() {

  }

  /**
   * Switch states come from the cloud settings, so a settings change takes a new snapshot.
   */
  @Override public void onChanged(EventWrapper<String> event) {
    TaskExecutor.getInstance().execute(refreshTask);
  }

  public Runnable refreshTask = new Runnable() {
    @Override public void run() {
      AnalyticsManager analyticsManager = AnalyticsManager.getInstance();
      if (analyticsManager == null) {
        return;
      }
      synchronized (switchStates) {
        // Switches are stored as "1" or "0" under fixed keys, followed by one key per
        // PrivacyControl name.
        switchStates.put("s_app_list", analyticsManager.isSwitcherEnabled(Switcher.APP_LIST) ? "1" : "0");
        switchStates.put("s_gps", analyticsManager.isSwitcherEnabled(Switcher.LOCATION) ? "1" : "0");
        switchStates.put("s_wifi", analyticsManager.isSwitcherEnabled(Switcher.WIFI) ? "1" : "0");
        switchStates.put("s_network", analyticsManager.isSwitcherEnabled(Switcher.NETWORK) ? "1" : "0");
        switchStates.put("s_auto_location", analyticsManager.isUploadEnabled() ? "1" : "0");
        PrivacyControl[] privacyControls = PrivacyControl.values();
        for (int i = 0; i < privacyControls.length; i++) {
          switchStates.put(privacyControls[i].getName(), analyticsManager.isPrivacyControlEnabled(privacyControls[i]) ? "1" : "0");
        }
        SensitiveData[] sensitiveDataList = SensitiveData.values();
        for (int i = 0; i < sensitiveDataList.length; i++) {
          // Each sensitive data entry stores its control's ordinal as text, so reordering that
          // enum changes the stored values.
          switchStates.put(sensitiveDataList[i].getName(), String.valueOf(analyticsManager.getSensitiveDataControl(sensitiveDataList[i]).ordinal()));
        }
      }

      synchronized (permissionStates) {
        // Each permission check has its own try, so one failure still lets the other keys update
        // and keeps that key's previous value.
        try {
          permissionStates.put("p_sdcard", GidGuard.hasPermission(
              analyticsManager.getAppContext(),
              Manifest.permission.WRITE_EXTERNAL_STORAGE
          ) ? "1" : "0");
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          permissionStates.put("p_imei", GidGuard.hasPermission(
              analyticsManager.getAppContext(),
              Manifest.permission.READ_PHONE_STATE
          ) ? "1" : "0");
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          permissionStates.put("p_wifi", GidGuard.hasPermission(
              analyticsManager.getAppContext(),
              Manifest.permission.ACCESS_WIFI_STATE
          ) ? "1" : "0");
        } catch (Exception e) {
          e.printStackTrace();
        }
        try {
          permissionStates.put("p_location", GidGuard.hasPermission(
              analyticsManager.getAppContext(),
              Manifest.permission.ACCESS_FINE_LOCATION
          ) ? "1" : "0");
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      // Runs even when part of a map was not refreshed, for example after a failed permission
      // check, so stale entries can be written along with fresh ones.
      EventDatabase.updateStates(switchStates.toString(), permissionStates.toString());
    }
  };
}
