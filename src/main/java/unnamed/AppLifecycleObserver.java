/*
 * Turns change notifications on a provider "notify" URI into callbacks. The constructor registers
 * this object as a ContentObserver, and onChange reads the integer "key" query parameter. Each
 * recognised key then fans out to a state callback queue and a permission listener queue. The
 * state queue is handed in through subscribe on this object and the permission queue through
 * permissionRegistrar; until a queue is set and non-empty, its notifications are dropped.
 * Callbacks never run on the notifying thread, since each is posted to TaskExecutor.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.text.TextUtils;

public class AppLifecycleObserver extends ContentObserver
implements ObservableSource2<EventResultCallback> {
  public ObserverQueue<EventResultCallback> stateCallbacks;
  public ObserverQueue<PermissionListener> permissionListeners;

  /**
   * A second subscription point is needed because Java lets this class implement ObservableSource2
   * only once, here for EventResultCallback; subscribing through this object stores the queue in
   * permissionListeners.
   */
  public final ObservableSource2<PermissionListener> permissionRegistrar = new ObservableSource2<PermissionListener>() {
    @Override public void subscribe(ObserverQueue<PermissionListener> permissionListeners) {
      AppLifecycleObserver.this.permissionListeners = permissionListeners;
    }
  };

  public AppLifecycleObserver(Context context) {
    // A null Handler makes onChange run on a binder thread, so listener work is posted to
    // TaskExecutor instead.
    super(null);
    ContentResolver contentResolver = context.getContentResolver();
    String uriString = AnalyticsAuthority.buildContentUri(
        AnalyticsManager.getInstance().getAppContext(), "notify"
    );
    Uri uri = Uri.parse(uriString);
    try {
      // If registration throws, the error is only printed and this observer never receives
      // onChange.
      contentResolver.registerContentObserver(uri, false, this);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onChange(boolean selfChange, Uri uri) {
    Logger.debug("AppLifecycleMonitor", "On provider changed:%s", uri);
    if (uri == null) {
      return;
    }

    String value = uri.getQueryParameter("key");
    if (TextUtils.isEmpty(value)) {
      return;
    }
    try {
      int keyIntValue = Integer.parseInt(value);
      // Key 102 reports state 102 and activation, and key 103 reports state 101 and deactivation.
      // For example, key=103 leads to onPlatformState(101) and onDeactivated(). Any other number
      // is ignored, and a non-numeric key ends in the catch below.
      if (keyIntValue == 102) {
        notifyStateCallbacks(102);
        notifyPermissionListeners(true);
      } else if (keyIntValue == 103) {
        notifyStateCallbacks(101);
        notifyPermissionListeners(false);
      }
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }

  @Override public void subscribe(ObserverQueue<EventResultCallback> listeners) {
    stateCallbacks = listeners;
  }

  public ObservableSource2<PermissionListener> getPermissionRegistrar() {
    return permissionRegistrar;
  }

  public final void notifyStateCallbacks(final int state) {
    if (stateCallbacks != null && stateCallbacks.size() > 0) {
      TaskExecutor.getInstance().execute(new Runnable() {
        @Override public void run() {
          // The stateCallbacks field is read when the task runs, not when it was posted, so a
          // later subscribe changes which queue is used.
          EventResultCallback callback = stateCallbacks.peek();
          callback.onPlatformState(state);
        }
      });
    }
  }

  public final void notifyPermissionListeners(final boolean hasPermission) {
    if (permissionListeners != null && permissionListeners.size() > 0) {
      TaskExecutor.getInstance().execute(new Runnable() {
        @Override public void run() {
          if (hasPermission) {
            permissionListeners.peek().onActivated();
          } else {
            permissionListeners.peek().onDeactivated();
          }
        }
      });
    }
  }
}
