/*
 * Client side of an upload service bound through Android Messengers. startUpload checks and
 * prepares a bean, then either submits it over serverMessenger or parks it in pendingStore and
 * binds MtUploadService once. On connection the service gets a registration message, then a status
 * request, a flush request and the parked uploads are replayed. Replies arrive on the main looper
 * in UploadHandler, which looks the bean up in pendingStore and calls its callback. Shared static
 * state is changed under lock, and a disconnect fails every unfinished bean with -20001.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvozo.mtuploader.GlobalConfig;
import com.renvozo.mtuploader.MtUploadService;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MtUploadManager2 {

    /**
     * Monitor under which serverMessenger, pendingStore and clearRecords are changed; every
     * doUpload call shown here is made while holding it.
     */
    public final static Object lock = new Object();
    /**
     * Holds the pending and uploading beans, keyed by bean; the value getState returns (0 to 3 as
     * handled here) picks the branch in doUpload, stopUpload and onUploadEndThroughFile.
     */
    public final static UploadStore pendingStore = new UploadStore();

    /**
     * Null until onServiceConnected and again after onServiceDisconnected; while null, every send
     * method does nothing and startUpload takes the pending path.
     */
    public static Messenger serverMessenger = null;
    /**
     * Beans from queueUpload made while unbound; they go out under "clearRecord" in the
     * registration message and the list is then emptied.
     */
    public static final ArrayList<MtUploadBean> clearRecords = new ArrayList<>();
    /**
     * Read on connect: when true, a flush message (8) follows the registration.
     */
    public static volatile boolean needFlush = false;
    /**
     * Fallback upload key for beans without one, also sent as "message" on registration; while it
     * is empty, startUpload rejects a keyless bean with -20002.
     */
    public static volatile String defaultUploadKey = null;
    /**
     * When true, the registration bundle carries "keyCode" = 1; setKeyCodeEnabled can only turn it
     * on.
     */
    public static volatile boolean keyCodeEnabled = false;
    /**
     * Passed to the service as the "apply_global_params" extra of the bind intent.
     */
    public static GlobalConfig globalConfig = new GlobalConfig.Builder().getConfig();
    /**
     * Receives the "apmuploadinfo" string of each finished upload, but only when both it and its
     * config are non-null.
     */
    public static Provider uploadListener;
    /**
     * Its value is stamped on each prepared bean as client id and sent as "uploadClientId" in the
     * registration.
     */
    public static RequestConfig clientInfo = new RequestConfig.Builder("main").build();

    /**
     * Set as replyTo on every outgoing message, so all service replies, and with them all upload
     * callbacks, run on the main thread.
     */
    public static final Messenger replyMessenger = new Messenger(new UploadHandler(Looper.getMainLooper()));
    /**
     * A positive value makes onServiceConnected send a status request (3) with the value in both
     * arg1 and arg2.
     */
    public static volatile int flagValue = 0;
    /**
     * Set when startUpload calls bindService and cleared on connect or disconnect, so repeated
     * startUpload calls bind only once while a connection is pending.
     */
    public static volatile boolean serverStarting = false;

    public static ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            MtUploadLogger.logDebug("MtUpload","onServiceConnected");
            synchronized (MtUploadManager2.getLock()) {
                MtUploadManager2.setServerMessenger(new Messenger(iBinder));
                try {
                    // Registration message (what 1): replyTo lets the service answer, and the
                    // bundle carries the default key, client id, the optional keyCode flag and any
                    // queued records.
                    Message msg = Message.obtain(null, 1);
                    msg.replyTo = MtUploadManager2.getReplyMessenger();
                    Bundle bundle = new Bundle();
                    bundle.putString("message", MtUploadManager2.getDefaultUploadKey());
                    MtUploadManager2.addClientId(bundle);

                    if (MtUploadManager2.isKeyCodeEnabled()) {
                        bundle.putInt("keyCode", 1);
                    }
                    if (!MtUploadManager2.getClearRecords().isEmpty()) {
                        bundle.putParcelableArrayList("clearRecord", MtUploadManager2.getClearRecords());
                    }
                    msg.setData(bundle);
                    MtUploadManager2.getServerMessenger().send(msg);

                    // clear old data
                    if (!MtUploadManager2.getClearRecords().isEmpty()) {
                        MtUploadManager2.getClearRecords().clear();
                    }
                    // After registration come, in this order, a status request if flagValue > 0, a
                    // flush if needFlush, then the parked uploads.
                    if (MtUploadManager2.getFlagValue() > 0) {
                        MtUploadManager2.requestStatus();
                    }
                    // flush request
                    if (MtUploadManager2.isNeedFlush()) {
                        MtUploadManager2.requestFlush();
                    }
                    // 提交服务绑定前暂存的上传
                    HashMap<MtUploadBean, MtUploadBean> pending = getPendingStore().getPendingUploads();
                    MtUploadLogger.logDebug("MtUpload","mPendingUpload size:" + pending.size());
                    // The entries are copied out and removed before doUpload runs, because
                    // doUpload may add the bean back to pending (state 3) and would otherwise
                    // change the map while it is being walked.
                    List<MtUploadBean> pendingBeans = new ArrayList<>(pending.values());
                    pending.clear();
                    for (MtUploadBean uploadBean : pendingBeans) {
                        MtUploadManager2.doUploadBean(uploadBean);
                    }

                } catch (RemoteException e) {
                    // If the registration send throws, clearRecords and the parked uploads are
                    // left untouched; serverStarting is still reset below.
                    e.printStackTrace();
                }
                MtUploadManager2.setServerStarting(false);
            }
        }


        // 与服务器端断开接口方法
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Unfinished beans are collected and the store emptied under the lock, but their
            // onFail callbacks (-20001) run after it is released.
            List<MtUploadBean> needNotifyFailed;
            synchronized (MtUploadManager2.getLock()) {
                MtUploadManager2.setServerMessenger(null);
                // needNotifyFailed = uploads in {mPendingUpload, mUploadingList}
                MtUploadManager2.setServerStarting(false);
                MtUploadLogger.logDebug("MtUpload","onServiceDisconnected threadName:" + Thread.currentThread().getName());
                needNotifyFailed = MtUploadManager2.getUnfinishedBeans();
                MtUploadManager2.clearCache();
                if (needNotifyFailed.isEmpty()) {
                    MtUploadLogger.logDebug("MtUpload","needNotifyFailed is empty");
                    return;
                }
            }
            Iterator<MtUploadBean> iterator = needNotifyFailed.iterator();
            while (iterator.hasNext()) {
                MtUploadBean uploadBean = iterator.next();
                if (uploadBean != null) {
                    UploadCallback2 uploadCallback2 = uploadBean.getCallback();
                    if (uploadCallback2 != null) {
                        uploadCallback2.onFail(uploadBean.getId(), -20001, "upload server was disconnected!");
                    }
                }
            }
        }
    };

    /**
     * Maps each service reply to a callback: 102, 103 and 106 find the bean through takeBean,
     * while 101, 104 and 105 end it through onUploadEnd and also notify the global listener. In
     * every case uploadKey and uploadId from the bundle rebuild the lookup bean, and a null result
     * drops the reply without a callback.
     */
    public static class UploadHandler extends Handler {

        public UploadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            MtUploadLogger.logDebug("MtUpload","msg:" + msg.what);
            switch (msg.what) {
                case 101: {
                    Bundle bundle = msg.getData();
                    String uploadKey = bundle.getString("uploadKey");
                    String uploadId = bundle.getString("uploadId");
                    int keyCode = bundle.getInt("keyCode");
                    // "message" is optional in this reply, so str stays null when the key is
                    // absent.
                    String str = null;
                    if (bundle.containsKey("message")) {
                        str = bundle.getString("message");
                    }
                    // onUploadEnd yields null when the bean is unknown or was resubmitted, so
                    // neither the callback nor the listener fires then.
                    MtUploadBean uploadBean = MtUploadManager2.onUploadEnd(uploadKey, uploadId);
                    if (uploadBean != null) {
                        uploadBean.getCallback().onGetTokenError(uploadId, keyCode, str);
                        MtUploadManager2.dispatchListener(bundle.getString("apmuploadinfo"), uploadId, uploadKey);
                    }
                    break;
                }
                case 102: {
                    Bundle bundle = msg.getData();
                    String uploadKey = bundle.getString("uploadKey");
                    String uploadId = bundle.getString("uploadId");
                    MtUploadBean uploadBean = MtUploadManager2.takeBean(uploadKey, uploadId);
                    if (uploadBean != null) {
                        uploadBean.getCallback().onStart(uploadId);
                    }
                    break;
                }
                case 103: {
                    Bundle bundle = msg.getData();
                    String uploadId = bundle.getString("uploadId");
                    int progress = bundle.getInt("progress");
                    String key = bundle.getString("uploadKey");
                    MtUploadBean uploadBean = MtUploadManager2.takeBean(key, uploadId);
                    if (uploadBean != null) {
                        uploadBean.getCallback().onProgress(uploadId, progress);
                    }
                    break;
                }
                case 104: {
                    Bundle bundle = msg.getData();
                    String uploadId = bundle.getString("uploadId");
                    String str = bundle.getString("message");
                    String uploadKey = bundle.getString("uploadKey");
                    MtUploadBean uploadBean = MtUploadManager2.onUploadEnd(uploadKey, uploadId);
                    if (uploadBean != null) {
                        uploadBean.getCallback().onSuccess(uploadId, str);
                        MtUploadManager2.dispatchListener(bundle.getString("apmuploadinfo"), uploadId, uploadKey);
                    }
                    break;
                }
                case 105: {
                    Bundle bundle = msg.getData();
                    String uploadId = bundle.getString("uploadId");
                    int keyCode = bundle.getInt("keyCode");
                    String str = bundle.getString("message");
                    String uploadKey = bundle.getString("uploadKey");
                    MtUploadBean uploadBean = MtUploadManager2.onUploadEnd(uploadKey, uploadId);
                    if (uploadBean != null) {
                        uploadBean.getCallback().onFail(uploadId, keyCode, str);
                        MtUploadManager2.dispatchListener(bundle.getString("apmuploadinfo"), uploadId, uploadKey);
                    }
                    break;
                }
                case 106: {
                    Bundle bundle = msg.getData();
                    String uploadId = bundle.getString("uploadId");
                    int keyCode = bundle.getInt("keyCode");
                    String uploadKey = bundle.getString("uploadKey");
                    MtUploadBean uploadBean = MtUploadManager2.takeBean(uploadKey, uploadId);
                    if (uploadBean != null) {
                        uploadBean.getCallback().onRetry(uploadId, keyCode);
                    }
                    break;
                }
                default:
                    super.handleMessage(msg);
            }
        }
    }

    public static void addClientId(Bundle bundle) {
        putUploadClientId(bundle);
    }
    @Deprecated
    public static void setKeyCodeEnabled() {
        keyCodeEnabled = true;
    }
    public static String getClientId() {
        return clientInfo.getValue();
    }
    public static void dispatchListener(String info, String uploadId, String uploadKey) {
        notifyGlobalListener(info, uploadId, uploadKey);
    }
    public static MtUploadBean takeBean(String uploadKey, String uploadId) {
        return takeUploadBean(uploadKey, uploadId);
    }
    public static MtUploadBean onUploadEnd(String uploadKey, String uploadId) {
        return onUploadEndThroughFile(uploadKey, uploadId);
    }
    public static void doUploadBean(MtUploadBean bean) {
        doUpload(bean);
    }
    public static boolean setServerStarting(boolean status) {
        serverStarting = status;
        return status;
    }
    public static void putUploadClientId(Bundle bundle) {
        bundle.putString("uploadClientId", getClientId());
    }
    public static Messenger setServerMessenger(Messenger messenger) {
        serverMessenger = messenger;
        return messenger;
    }
    /**
     * Fills in what the service needs: the default key when the bean has none, this client's id,
     * and the file path as id when no id is set. For example, a bean with file path p and an empty
     * id ends up with id p.
     */
    public static void prepareBean(MtUploadBean bean) {
        if (TextUtils.isEmpty(bean.getUploadKey())) {
            MtUploadLogger.logDebug("MtUpload","Use the global default upload key");
            bean.setUploadKey(defaultUploadKey);
        }

        bean.setClientId(getClientId());
        if (TextUtils.isEmpty(bean.getId())) {
            String filePath = bean.getFile();
            MtUploadLogger.logDebug("MtUpload","id is empty, set file id:" + filePath);
            bean.setId(filePath);
        }
    }
    /**
     * Sends the whole bean as "uploadBean" in message 4; when unbound it does nothing, and
     * doUpload has already recorded the bean as uploading before calling it.
     */
    public static void sendDoUpload(MtUploadBean bean) {
        if (serverMessenger != null) {
            try {
                MtUploadLogger.logDebug("MtUpload","send doUpload Message " + bean.getFile());
                Message msg = Message.obtain(null, 4);
                msg.replyTo = replyMessenger;
                Bundle bundle = new Bundle();
                bundle.putParcelable("uploadBean", bean);
                msg.setData(bundle);
                serverMessenger.send(msg);
            } catch (RemoteException e) {
                MtUploadLogger.logThrowable("MtUpload",e);
            }
        }
    }
    /**
     * Same shape as sendDoUpload but with what 5; it changes no local state.
     */
    public static void sendStopUpload(MtUploadBean bean) {
        MtUploadLogger.logDebug("MtUpload","sendStopUpload:" + bean.getId());
        if (serverMessenger != null) {
            try {
                Message msg = Message.obtain(null, 5);
                msg.replyTo = replyMessenger;
                Bundle bundle = new Bundle();
                bundle.putParcelable("uploadBean", bean);
                msg.setData(bundle);
                serverMessenger.send(msg);
            } catch (RemoteException e) {
                MtUploadLogger.logThrowable("MtUpload",e);
            }
        }
    }
    /**
     * The status request (3) has no bundle; flagValue travels in arg1 and arg2.
     */
    public static void sendStatusRequest() {
        if (serverMessenger != null) {
            try {
                Message msg = Message.obtain(null, 3, flagValue, flagValue);
                msg.replyTo = replyMessenger;
                serverMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * The flush request (8) carries only replyTo.
     */
    public static void sendFlushRequest() {
        if (serverMessenger != null) {
            try {
                Message msg = Message.obtain(null, 8);
                msg.replyTo = replyMessenger;
                serverMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * An empty id makes this a no-op.
     */
    public static void queueUploadIfIdSet(String uploadKey, String uploadId) {
        if (!TextUtils.isEmpty(uploadId)) {
            queueUpload(uploadKey, uploadId);
        }
    }
    /**
     * Builds a bean holding only the key (or the default), the id and the client id; callers pass
     * it to pendingStore to find the stored bean that has the callback.
     */
    public static MtUploadBean newUploadBean(String uploadKey, String uploadId) {
        MtUploadBean bean = new MtUploadBean();
        if (TextUtils.isEmpty(uploadKey)) {
            bean.setUploadKey(defaultUploadKey);
        } else {
            bean.setUploadKey(uploadKey);
        }
        bean.setId(uploadId);
        prepareBean(bean);
        return bean;
    }
    /**
     * Returns null when pendingStore reports the bean stopped, so progress, start and retry
     * replies for a stopped upload reach no callback.
     */
    public static MtUploadBean takeUploadBean(String uploadKey, String uploadId) {
        MtUploadBean bean = newUploadBean(uploadKey, uploadId);
        synchronized (lock) {
            return pendingStore.isStopped(bean) ? null : pendingStore.find(bean);
        }
    }
    /**
     * Gathers every pending bean plus the uploading beans that are not marked stopped; it takes no
     * lock itself, and onServiceDisconnected calls it while holding lock.
     */
    public static List<MtUploadBean> collectUnfinished() {
        LinkedList<MtUploadBean> result = new LinkedList<>();
        HashMap<MtUploadBean, MtUploadBean> pendingUpload = pendingStore.getPendingUploads();
        if (!pendingUpload.isEmpty()) {
            for (Map.Entry<MtUploadBean, MtUploadBean> pendingEntry : pendingUpload.entrySet()) {
                MtUploadLogger.logDebug("MtUpload","mPendingUpload is not empty");
                result.add(pendingEntry.getValue());
            }
        }
        HashMap<MtUploadBean, MtUploadBean> uploadingList = pendingStore.getUploadingList();
        if (!uploadingList.isEmpty()) {
            MtUploadLogger.logDebug("MtUpload","mUploadingList is not empty");
            for (Map.Entry<MtUploadBean, MtUploadBean> entry : uploadingList.entrySet()) {
                MtUploadBean bean = entry.getValue();
                if (!pendingStore.isStopped(bean)) {
                    result.add(bean);
                }
            }
        }
        return result;
    }
    /**
     * The listener is told through its config; nothing happens when either is missing.
     */
    public static void notifyGlobalListener(String info, String uploadId, String uploadKey) {
        Provider listenercodepen = uploadListener;
        if (listenercodepen != null && listenercodepen.getConfig() != null) {
            uploadListener.getConfig().onResult(info, uploadId, uploadKey);
        }
    }
    /**
     * When bound, the bean is sent at once as message 6; when unbound, it waits in clearRecords
     * until onServiceConnected sends it in the registration bundle. No bind is started here.
     */
    public static void queueUpload(String uploadKey, String uploadId) {
        MtUploadBean newFtpUploadBean = newUploadBean(uploadKey, uploadId);
        synchronized (lock) {
            if (serverMessenger != null) {
                try {
                    Message msg = Message.obtain(null, 6);
                    msg.replyTo = replyMessenger;
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("uploadBean", newFtpUploadBean);
                    msg.setData(bundle);
                    serverMessenger.send(msg);
                } catch (RemoteException remoteException) {
                    remoteException.printStackTrace();
                }
            } else {
                clearRecords.add(newFtpUploadBean);
            }
        }
    }
    /**
     * Sends stop message 5 for a freshly built lookup bean without touching pendingStore.
     */
    public static void stopUploadById(String uploadKey, String uploadId) {
        sendStopUpload(newUploadBean(uploadKey, uploadId));
    }
    /**
     * Cancels locally first: state 1 fails the stored bean with -2 and marks it stopped, state 2
     * fails the bean returned by stopUploading with -2, and states 0 or 3 change nothing locally.
     * The stop message is then sent only when bound and only if both raw arguments are non-empty,
     * so an empty key that newUploadBean replaced with the default still skips it.
     */
    public static void stopUpload(String uploadKey, String uploadId) {
        MtUploadLogger.logDebug("MtUpload","stopUpload");
        synchronized (lock) {
            MtUploadBean newFtpUploadBean = newUploadBean(uploadKey, uploadId);
            int state = pendingStore.getState(newFtpUploadBean);
            MtUploadLogger.logDebug("MtUpload","state: " + state);
            if (state != 0) {
                if (state != 1) {
                    if (state == 2) {
                        newFtpUploadBean = pendingStore.stopUploading(newFtpUploadBean);
                        if (!(newFtpUploadBean == null || newFtpUploadBean.getCallback() == null)) {
                            newFtpUploadBean.getCallback().onFail(newFtpUploadBean.getId(), -2, "user cancel upload");
                        }
                    }
                } else {
                    MtUploadBean storedBean = pendingStore.find(newFtpUploadBean);
                    if (!(storedBean == null || storedBean.getCallback() == null)) {
                        storedBean.getCallback().onFail(storedBean.getId(), -2, "user cancel upload");
                    }
                    pendingStore.markStopped(storedBean);
                }
            }
            if (!(serverMessenger == null || TextUtils.isEmpty(uploadId) || TextUtils.isEmpty(uploadKey))) {
                stopUploadById(uploadKey, uploadId);
            }
        }
    }
    /**
     * State 0 records the bean as uploading and sends it; states 1 and 2 fail it with -101; state
     * 3 parks it in pending without sending. Example: submitting a bean with id x while x is in
     * state 1 calls onFail(x, -101, "file x is already uploading").
     */
    public static void doUpload(MtUploadBean bean) {
        int state = pendingStore.getState(bean);
        MtUploadLogger.logDebug("MtUpload","doUpload state " + state);
        boolean isDuplicate = false;
        switch (state) {
            case 0:
                pendingStore.addUploading(bean);
                break;
            case 1:
            case 2:
                isDuplicate = true;
                break;
            case 3:
                pendingStore.addPending(bean);
                return;
        }
        if (isDuplicate) {
            bean.getCallback().onFail(bean.getId(), -101, "file " + bean.getId() + " is already uploading");
        } else {
            sendDoUpload(bean);
        }
    }
    /**
     * A bean without a callback is dropped with only a log line; an empty file path, or an empty
     * key with no default, fails with -20002 and a null id. After prepareBean, an unbound client
     * parks the bean (or fails a duplicate with -101) and binds the service unless a bind is
     * already in progress, while a bound client goes straight to doUpload.
     */
    public static void startUpload(@NonNull MtUploadBean bean) {
        MtUploadLogger.logDebug("MtUpload","startUpload");
        if (bean.getCallback() == null) {
            MtUploadLogger.logDebug("MtUpload","MtUploadCallback is null");
            return;
        }
        if (TextUtils.isEmpty(bean.getFile())) {
            bean.getCallback().onFail(null, -20002, "file path is null");
            return;
        }
        if (TextUtils.isEmpty(bean.getUploadKey())) {
            MtUploadLogger.logDebug("MtUpload","Use the global default upload key");
            if (TextUtils.isEmpty(defaultUploadKey)) {
                bean.getCallback().onFail(null, -20002, "default uploadKey is null");
                return;
            }
            bean.setUploadKey(defaultUploadKey);
        }
        prepareBean(bean);
        synchronized (lock) {
            if (serverMessenger == null) {
                MtUploadLogger.logDebug("MtUpload","mMessenger is null mStartingServer:" + serverStarting);
                // Keeps the same bean from being parked twice while the connection is pending.
                if (!pendingStore.contains(bean)) {
                    MtUploadLogger.logDebug("MtUpload","add pending upload");
                    pendingStore.addPending(bean);
                } else {
                    MtUploadLogger.logDebug("MtUpload","upload is in cache");
                    UploadCallback2 callback = bean.getCallback();
                    if (callback != null) {
                        callback.onFail(bean.getId(), -101, "file " + bean.getId() + " is already uploading");
                    }
                }
                if (!serverStarting) {
                    serverStarting = true;
                    // The intent carries globalConfig and the logger switch; BIND_AUTO_CREATE
                    // creates the service if it is not running.
                    Intent intent = new Intent(AppContext.getContext(), MtUploadService.class);
                    intent.putExtra("apply_global_params", globalConfig);
                    intent.putExtra("logger_enable", MtUploadLogger.isEnabled());
                    AppContext.getContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                }
            } else {
                MtUploadLogger.logDebug("MtUpload","do upload");
                doUpload(bean);
            }
        }
    }
    /**
     * Handles the end replies (101, 104, 105). States 1 and 3 are finished and the stored bean is
     * returned so the handler can call back. State 2 is finished and the returned bean is
     * resubmitted through doUpload, and null is returned so no callback fires for this reply.
     * State 0, a failed finish and any other state all yield null.
     */
    public static MtUploadBean onUploadEndThroughFile(String uploadKey, String uploadId) {
        MtUploadLogger.logDebug("MtUpload","onUploadEndThroughFile");
        MtUploadBean newFtpUploadBean = newUploadBean(uploadKey, uploadId);
        synchronized (lock) {
            int state = pendingStore.getState(newFtpUploadBean);
            MtUploadLogger.logDebug("MtUpload","upload state " + state);
            switch (state) {
                case 0:
                    return null;
                case 1:
                    return pendingStore.finish(newFtpUploadBean, state);
                case 2: {
                    MtUploadBean updatedBean = pendingStore.finish(newFtpUploadBean, state);
                    if (updatedBean == null) {
                        MtUploadLogger.logError("MtUpload","get state but update error!");
                        return null;
                    }
                    doUpload(updatedBean);
                    break;
                }
                case 3:
                    return pendingStore.finish(newFtpUploadBean, 3);
                default:
                    // Intentionally empty
            }
        }
        return null;
    }
    public static void requestFlush() {
        sendFlushRequest();
    }
    public static boolean isNeedFlush() {
        return needFlush;
    }
    public static void requestStatus() {
        sendStatusRequest();
    }
    public static void clearCache() {
        clearPendingStore();
    }
    public static Object getLock() {
        return lock;
    }
    public static Messenger getServerMessenger() {
        return serverMessenger;
    }
    public static Messenger getReplyMessenger() {
        return replyMessenger;
    }
    public static String getDefaultUploadKey() {
        return defaultUploadKey;
    }
    public static boolean isKeyCodeEnabled() {
        return keyCodeEnabled;
    }
    /**
     * Returns the live list rather than a copy; onServiceConnected puts it in the bundle and
     * clears it after the send.
     */
    public static ArrayList getClearRecords() {
        return clearRecords;
    }
    public static UploadStore getPendingStore() {
        return pendingStore;
    }
    public static List getUnfinishedBeans() {
        return collectUnfinished();
    }
    /**
     * Called on disconnect, after the unfinished beans have been collected for their failure
     * callbacks.
     */
    public static void clearPendingStore() {
        pendingStore.clear();
    }
    public static int getFlagValue() {
        return flagValue;
    }
}
