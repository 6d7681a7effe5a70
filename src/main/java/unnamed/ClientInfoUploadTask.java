/*
 * Runnable that, unless PushSwitch reports disabled, builds a "client_info_update" message and
 * passes it to SyncMonitor.upload. It proceeds only when an IMEI is available or ClientInfoStore
 * says an upload is due. The IMEI is added as an MD5 hash, optionally joined with the second IMEI,
 * and a space id is added when it is non-negative.
 */
package unnamed;

import android.text.TextUtils;

import com.xiaomi.push.ho;
import com.xiaomi.push.in;

import java.util.HashMap;

public final class ClientInfoUploadTask implements Runnable {

    @Override
    public void run() {
        if (!PushSwitch.isDisabled()) {
            if (DeviceIdProvider.getImei(CacheDirProvider.getContext()) != null || ClientInfoStore.get(CacheDirProvider.getContext()).shouldUpload()) {
                in message = new in();
                message.b(PushClient.getClient(CacheDirProvider.getContext()).getAppId());
                message.c("client_info_update");
                message.a(MessageIds.next());
                message.a(new HashMap());
                String str = "";
                String imei = DeviceIdProvider.getImei(CacheDirProvider.getContext());
                if (!TextUtils.isEmpty(imei)) {
                    str = "" + StringUtils.md5(imei);
                }
                String secondImei = DeviceIdProvider.getSecondImei(CacheDirProvider.getContext());
                // The second IMEI is appended unhashed, after a comma, and only when the first
                // IMEI produced a hash. A second IMEI on its own is never sent.
                if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(secondImei)) {
                    str = str + "," + secondImei;
                }
                if (!TextUtils.isEmpty(str)) {
                    message.a_4().put("imei_md5", str);
                }
                // Saved before space_id is put, so the save happens without that entry.
                ClientInfoStore.get(CacheDirProvider.getContext()).saveInfo(message.a_4());
                int spaceId = DeviceIdProvider.getSpaceId();
                // A negative space id is left out.
                if (spaceId >= 0) {
                    message.a_4().put("space_id", Integer.toString(spaceId));
                }
                SyncMonitor.getInstance(CacheDirProvider.getContext()).upload(message, ho.Notification, false, null);
            }
        }
    }
}
