/*
 * Keeps, per client id, the reply Messenger and the list of running uploads; every method locks
 * the same instance, so the two maps change together.
 */
package unnamed;

import android.os.Messenger;

import com.renvozo.mtuploader.bean.MtUploadBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The clients of the upload service: each client id with the Messenger its replies go to and the
 * uploads it has running.
 */
public class ClientManager {
    public final Map<String, Messenger> messengers = new HashMap<>();
    public final Map<String, List<MtUploadBean>> uploads = new HashMap<>();

    public synchronized void registerClient(String clientId, Messenger messenger) {
        // Registering an id again replaces its Messenger and keeps its uploads.
        messengers.put(clientId, messenger);
    }

    public synchronized void unregisterClient(String clientId) {
        messengers.remove(clientId);
        // Both maps lose the id, so its running uploads are forgotten too.
        uploads.remove(clientId);
    }

    public synchronized Messenger getMessenger(String clientId) {
        return messengers.get(clientId);
    }

    public synchronized void addUpload(String clientId, MtUploadBean bean) {
        List<MtUploadBean> list = uploads.get(clientId);
        // The list is made on a client's first upload.
        if (list == null) {
            list = new ArrayList<>();
            uploads.put(clientId, list);
        }
        list.add(bean);
    }

    public synchronized void removeUpload(String clientId, MtUploadBean bean) {
        List<MtUploadBean> list = uploads.get(clientId);
        if (list != null) {
            // Removes the first entry equal to bean; an unknown id or bean changes nothing.
            list.remove(bean);
        }
    }

    public synchronized List<MtUploadBean> getUploads(String clientId) {
        List<MtUploadBean> list = uploads.get(clientId);
        // A copy, so callers can walk it outside the lock; null when the client has no list.
        return list == null ? null : new ArrayList<>(list);
    }

    public synchronized void release() {
        messengers.clear();
        uploads.clear();
    }
}
