/*
 * Each bean is both key and value, so a lookup with an equal bean returns the instance stored
 * first. getState reads all three collections together, while finish and stopUploading take beans
 * out. Nothing here locks, and the getters hand out the live maps, so every call and every use of
 * those maps must happen under the caller's lock.
 */
package unnamed;

import com.renvozo.mtuploader.bean.MtUploadBean;

import java.util.HashMap;
import java.util.HashSet;

/**
 * The client's uploads, guarded by MtUploadManager2.lock: those sent to the service (uploading),
 * those waiting (pending), and the uploading ones the user stopped.
 * States: 0 unknown, 1 uploading, 2 stopped with a new upload of it pending, 3 stopped.
 */
public class UploadStore {
    public final HashMap<MtUploadBean, MtUploadBean> pendingUploads = new HashMap<>();
    public final HashMap<MtUploadBean, MtUploadBean> uploadingList = new HashMap<>();
    public final HashSet<MtUploadBean> stopped = new HashSet<>();

    public HashMap<MtUploadBean, MtUploadBean> getPendingUploads() {
        return pendingUploads;
    }

    public HashMap<MtUploadBean, MtUploadBean> getUploadingList() {
        return uploadingList;
    }

    /**
     * A bean counts as uploading only while it is in uploadingList. For example, a bean that is
     * only pending gives 0, and one that is uploading and stopped but not pending gives 3.
     */
    public int getState(MtUploadBean bean) {
        if (!uploadingList.containsKey(bean)) {
            return 0;
        }
        if (!stopped.contains(bean)) {
            return 1;
        }
        return pendingUploads.containsKey(bean) ? 2 : 3;
    }

    public boolean contains(MtUploadBean bean) {
        // True for a bean that is either sent or waiting, whether or not it is in the stopped set.
        return pendingUploads.containsKey(bean) || uploadingList.containsKey(bean);
    }

    public MtUploadBean find(MtUploadBean bean) {
        // When a bean is in both maps, as in state 2, the uploading instance is preferred over the
        // pending one.
        MtUploadBean found = uploadingList.get(bean);
        return found != null ? found : pendingUploads.get(bean);
    }

    public boolean isStopped(MtUploadBean bean) {
        return stopped.contains(bean);
    }

    public void markStopped(MtUploadBean bean) {
        stopped.add(bean);
    }

    public void addUploading(MtUploadBean bean) {
        uploadingList.put(bean, bean);
    }

    public void addPending(MtUploadBean bean) {
        pendingUploads.put(bean, bean);
    }

    /**
     * Drops the pending new upload of a stopped bean and gives it back.
     */
    public MtUploadBean stopUploading(MtUploadBean bean) {
        return pendingUploads.remove(bean);
    }

    /**
     * Ends the upload of a bean. Gives the bean to report the end to (state 1), the pending new
     * upload to send next (state 2), or null for a stopped one, whose end was already reported.
     */
    public MtUploadBean finish(MtUploadBean bean, int state) {
        // Both removals happen whatever the state, so getState gives 0 for this bean afterwards.
        MtUploadBean uploading = uploadingList.remove(bean);
        stopped.remove(bean);
        if (state == 1) {
            return uploading;
        }
        // State 2 also takes the bean out of pendingUploads and returns that pending instance. Any
        // other state, such as 0 or 3, gives null and leaves pendingUploads as it is.
        return state == 2 ? pendingUploads.remove(bean) : null;
    }

    public void clear() {
        // All three collections are emptied, and pending uploads are dropped without being handed
        // back.
        pendingUploads.clear();
        uploadingList.clear();
        stopped.clear();
    }
}
