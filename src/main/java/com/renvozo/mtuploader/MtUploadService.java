/*
 * Runs an Android bound service that takes upload commands from client processes over a Messenger
 * and uploads each file with an engine picked by type name ("qiniu" or "mtyun") from the token's
 * order list. It reports start, progress, retry, success and failure back to the Messenger that
 * the client registered. A client registers first (what 1) with its id and replyTo. New uploads
 * (what 4) are recorded under that client id, fetch a token on TaskExecutor2 when they have none,
 * and then reach startUpload. Cancelling is deferred: stopUpload only queues the bean in
 * MtUploadQueue, and startUpload checks that queue before each attempt. retryCount,
 * enableBackupUpload and the static globalConfig are set by messages and read on the failure path,
 * and the success, error and fail senders drop the upload from ClientManager.
 */
package com.renvozo.mtuploader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.renvozo.mtuploader.bean.MtTokenBean;
import com.renvozo.mtuploader.bean.MtTokenItem;
import com.renvozo.mtuploader.bean.MtUploadBean;

import com.qiniu.android.storage.Configuration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.MtUploadManager;
import unnamed.MtUploadQueue;
import unnamed.UploadEngine;
import unnamed.QiniuUploader;
import unnamed.StatisticUploadBean;
import unnamed.StatisticUploadUtil;
import unnamed.ErrorCodeMapper;
import unnamed.ClientManager;
import unnamed.MtUploadLogger;
import unnamed.TaskExecutor2;
import unnamed.RecorderCleaner;
import unnamed.TokenRequester;
import unnamed.UploadCallback2;

public class MtUploadService extends Service {
    public final ClientManager clientManager = new ClientManager();
    /**
     * Static, so every instance in the process shares it, and applyGlobalConfig swaps the object
     * instead of editing it.
     */
    public static GlobalConfig globalConfig = new GlobalConfig.Builder().getConfig();

    /**
     * Set only by message what 3. It marks when getCurrentUploadType switches to the second type,
     * and it bounds the retries in UploadStateCallback.onFail.
     */
    public int retryCount = 0;
    /**
     * A single field overwritten by each initUploader call, so it always holds the engine of the
     * most recently started upload, and recordStatistics reads it.
     */
    public UploadEngine uploader;
    /**
     * Turned on by message what 8, and no message turns it off. While it is on, the retry limit
     * becomes max(1, retryCount × order size).
     */
    public boolean enableBackupUpload = false;
    public final Messenger messenger = new Messenger(new MessageHandler());

    @Override
    public IBinder onBind(Intent intent) {
        MtUploadLogger.logDebug("MtUploadService", "onBind");
        // Config and logger settings can arrive as bind extras before any message, and a null
        // extras Bundle is ignored.
        applyGlobalConfig(intent.getExtras());
        Message.obtain(null, 1, "sdf");
        return messenger.getBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MtUploadLogger.logDebug("MtUploadService", "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MtUploadLogger.logDebug("MtUploadService", "onDestroy");
        // Frees the client and upload bookkeeping held by ClientManager when the service ends.
        clientManager.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        MtUploadLogger.logDebug("MtUploadService", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            MtUploadLogger.logDebug("MtUploadService", "msg:" + msg.what);
            switch (msg.what) {
                // The replyTo Messenger is stored under the client's id, and every later callback
                // for that client's uploads is sent to it.
                case 1: {
                    final Messenger messenger = msg.replyTo;
                    Bundle data = msg.getData();
                    // The class loader must be set before reading Parcelables so the bean classes
                    // can be unparcelled; the other cases that read beans do the same.
                    data.setClassLoader(MessageHandler.class.getClassLoader());
                    // Only the presence of this key matters, since its value is never read.
                    if (data.containsKey("keyCode")) {
                        TokenRequester.setKeyCodeEnabled(true);
                    }
                    if (data.containsKey("clearRecord")) {
                        ArrayList<MtUploadBean> recorders = data.getParcelableArrayList("clearRecord");
                        MtUploadQueue.clearUploadRecords(recorders);
                    }
                    // Runs on every registration, after the optional clearing of the listed
                    // records.
                    RecorderCleaner.clearRecorders(true);
                    final String uploadClientId = data.getString("uploadClientId");
                    getClientManager(MtUploadService.this).registerClient(uploadClientId, messenger);

                    break;
                }
                // Builds a new statistics record with file size, start time and upload key before
                // submitting, because the callbacks and recordStatistics write into it later.
                case 4: {
                    Bundle dataWrapper = msg.getData();
                    dataWrapper.setClassLoader(MessageHandler.class.getClassLoader());
                    MtUploadBean uploadBean = dataWrapper.getParcelable("uploadBean");
                    final String clientId = uploadBean.getClientId();
                    MtUploadLogger.logDebug("MtUploadService", "FROM_CLIENT_MSG_NEW_UPLOAD uploadId " + uploadBean.getFile() + " clientId:" + clientId);
                    StatisticUploadBean statisticUploadBean = new StatisticUploadBean();
                    File recordProcessedFile = new File(uploadBean.getFile());
                    long fileLength = StatisticUploadUtil.fileLength(recordProcessedFile);
                    statisticUploadBean.setFileSize(fileLength);
                    long startTime = System.currentTimeMillis();
                    statisticUploadBean.setStartTime(startTime);
                    statisticUploadBean.setUploadKey(uploadBean.getUploadKey());
                    uploadBean.setStatisticUploadBean(statisticUploadBean);
                    submitUpload(uploadBean);
                    break;
                }
                // Queues every upload of the client for cancelling before the client is dropped,
                // so a pending token request or retry for them is cancelled when it next reaches
                // startUpload.
                case 2: {
                    MtUploadLogger.logDebug("MtUploadService", "FROM_CLIENT_MSG_UNREGISTER_CLIENT");
                    final String uploadClientId = msg.getData().getString("uploadClientId");
                    List<MtUploadBean> uploads = getClientManager(MtUploadService.this).getUploads(uploadClientId);
                    stopUploads(uploads);
                    getClientManager(MtUploadService.this).unregisterClient(uploadClientId);
                    MtUploadLogger.logDebug("MtUploadService", "unregister clientId:" + uploadClientId);

                    break;
                }
                // Clears the stored record for this bean only and leaves any running upload alone.
                case 6: {
                    Bundle dataWrapper = msg.getData();
                    dataWrapper.setClassLoader(MessageHandler.class.getClassLoader());
                    MtUploadBean uploadBean = dataWrapper.getParcelable("uploadBean");
                    MtUploadQueue.clearUploadRecord(uploadBean);

                    break;
                }
                // Cancels one upload lazily, taking effect only when startUpload next runs for
                // this bean.
                case 5: {
                    Bundle dataWrapper = msg.getData();
                    dataWrapper.setClassLoader(MessageHandler.class.getClassLoader());
                    MtUploadBean uploadBean = dataWrapper.getParcelable("uploadBean");
                    stopUpload(uploadBean);

                    break;
                }
                case 9: {
                    Bundle dataWrapper = msg.getData();
                    applyGlobalConfig(dataWrapper);
                    break;
                }
                // Checked here because applyLoggerSetting requires a non-null Bundle.
                case 10: {
                    Bundle dataWrapper = msg.getData();
                    if (dataWrapper != null) {
                        applyLoggerSetting(dataWrapper);
                    }
                    break;
                }
                // The retry count comes in arg1, not in the Bundle.
                case 3:
                    retryCount = msg.arg1;
                    MtUploadLogger.logDebug("MtUploadService", "get retry count " + retryCount);
                    break;
                case 8:
                    enableBackupUpload = true;
                    break;

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    }

    /**
     * 提交上传任务
     */
    public void submitUpload(final MtUploadBean uploadBean) {
        // Registering first lets every callback find the client's Messenger. discardPending runs
        // before prepareUpload, so it acts ahead of startUpload's removePending check.
        registerUpload(uploadBean);
        MtUploadQueue.discardPending(uploadBean);
        prepareUpload(uploadBean);
    }

    /**
     * Installs a new UploadStateCallback on every call, retries included. It then starts at once
     * when the bean already holds a token, or requests one on TaskExecutor2. onFail clears the
     * token for unauthorized failures so that this path fetches a new one.
     */
    public void prepareUpload(final MtUploadBean uploadBean) {
        UploadCallback2 callback = new UploadStateCallback(uploadBean);
        uploadBean.setCallback(callback);
        final MtTokenBean token = uploadBean.getTokenBean();
        if (token == null) {
            // Kept so TokenCallback can measure how long the token request took.
            long startRequestToken = System.currentTimeMillis();
            TaskExecutor2.execute(
                    new TokenRequestTask(this, uploadBean, startRequestToken));
        } else {
            startUpload(uploadBean);
            MtUploadLogger.logDebug("MtUploadService", uploadBean.getTokenBean().toString());
        }
    }

    /**
     * Static nested class that holds the service explicitly, together with the bean and the
     * request start time that the callback needs.
     */
    private static class TokenRequestTask implements Runnable {
        private final MtUploadService service;
        private final MtUploadBean bean;
        private final long startTime;

        TokenRequestTask(MtUploadService service, MtUploadBean bean, long startTime) {
            this.service = service;
            this.bean = bean;
            this.startTime = startTime;
        }

        @Override
        public void run() {
            Context context = service.getApplicationContext();
            TokenRequester.requestToken(context, bean, bean.getRequestTokenBean(), new TokenCallback(this));
        }

        private static class TokenCallback implements TokenRequester.Callback {
            private final TokenRequestTask requestTask;

            TokenCallback(TokenRequestTask task) {
                requestTask = task;
            }

            @Override
            public void onResult(int statusCode, String msg, MtTokenBean data) {
                // A status of -1 counts as success here. Any other status fails the upload through
                // onGetTokenError, which sends code 101 and unregisters it with no retry.
                if (statusCode == -1) {
                    long endRequestToken = System.currentTimeMillis();
                    // For example, a start at 1000 ms and a result at 1350 ms store a
                    // tokenDuration of 350.
                    long duration = endRequestToken - requestTask.startTime;
                    requestTask.bean.getStatisticUploadBean().setTokenDuration(duration);
                    requestTask.bean.setTokenBean(data);
                    // Uses the static wrapper because this nested class has no outer instance.
                    startUpload(requestTask.service, requestTask.bean);
                    MtUploadLogger.logDebug("MtUploadService", requestTask.bean.getTokenBean().toString());
                } else {
                    requestTask.bean.getStatisticUploadBean().setResultCode(-1);
                    // For example, status 401 gives the fail reason "t:401".
                    requestTask.bean.getStatisticUploadBean().setFailReason("t:" + statusCode);
                    requestTask.bean.getCallback().onGetTokenError(requestTask.bean.getId(), statusCode, msg);
                }
            }
        }
    }

    /**
     * removePending both checks for and consumes a cancel request. A cancelled bean is reported
     * through its callback as failure code -2, which onFail then handles like any other code.
     */
    public final void startUpload(MtUploadBean uploadBean) {
        // 已被用户取消的任务不再上传
        if (MtUploadQueue.removePending(uploadBean)) {
            MtUploadLogger.logDebug("MtUploadService", "isCurrUploadNeedCancel");
            uploadBean.getCallback().onFail(uploadBean.getId(), -2, "user cancel upload");
            return;
        }
        // Must run before recordStatistics, because it sets both the bean's engine and the shared
        // uploader field that recordStatistics reads.
        initUploader(uploadBean);
        // If the type matched neither name, the bean keeps the engine it already had, and nothing
        // starts when that engine is null.
        if (uploadBean.getMtUploader() != null) {
            // Resolves the type again from the same failCount, so the token item matches the
            // engine that initUploader chose.
            final MtTokenItem currentItem = selectTokenItem(uploadBean);
            recordStatistics(uploader, currentItem, uploadBean);
            uploadBean.getMtUploader().upload(uploadBean, currentItem.getKey(), currentItem.getToken());
        }
    }

    /**
     * Matches case-insensitively and returns null for any other type name.
     */
    public final MtTokenItem selectTokenItem(MtUploadBean uploadBean) {
        String type = getCurrentUploadType(uploadBean);
        if (type.equalsIgnoreCase("qiniu")) {
            return uploadBean.getTokenBean().getQiniu();
        } else if (type.equalsIgnoreCase("mtyun")) {
            return uploadBean.getTokenBean().getMtyun();
        }
        return null;
    }

    /**
     * Only the first two entries of the order list are ever used: index 0 while failCount ≤
     * retryCount, index 1 once it is larger, and the index is clamped for a one-entry list. With
     * retryCount 2 and order [qiniu, mtyun], failCount 0–2 picks qiniu and 3 picks mtyun; with
     * order [mtyun], every count picks mtyun.
     */
    public final String getCurrentUploadType(MtUploadBean uploadBean) {
        int currTimes = uploadBean.getFailCount();
        final boolean isSwitch = currTimes > this.retryCount;
        int pos = isSwitch ? 1 : 0;// 切换
        if (pos >= uploadBean.getTokenBean().getOrder().size()) {
            pos = uploadBean.getTokenBean().getOrder().size() - 1;
        }
        String type = uploadBean.getTokenBean().getOrder().get(pos);
        MtUploadLogger.logDebug("MtUploadService", "getCurrentType " + type);
        return type;
    }

    public final void initUploader(MtUploadBean uploadBean) {
        String type = getCurrentUploadType(uploadBean);
        if (type.equalsIgnoreCase("qiniu")) {
            uploader = QiniuUploader.getInstance(uploadBean, uploadBean.getTokenBean().getQiniu());
            uploadBean.setMtUploader(uploader);
        } else if (type.equalsIgnoreCase("mtyun")) {
            uploader = MtUploadManager.getInstance(uploadBean, uploadBean.getTokenBean().getMtyun());
            uploadBean.setMtUploader(uploader);
        }
    }

    /**
     * Does not interrupt a transfer that is already running, because the bean only joins the
     * pending queue that startUpload consults.
     */
    public final void stopUpload(MtUploadBean uploadBean) {
        MtUploadLogger.logDebug("MtUploadService", "stopUpload:" + uploadBean.getId());
        // 用户取消，添加到等待队列等待取消
        MtUploadQueue.addPending(uploadBean);
    }

    /**
     * A null or empty list only logs.
     */
    public final void stopUploads(List<MtUploadBean> uploadBeans) {
        if (uploadBeans != null && uploadBeans.size() > 0) {
            MtUploadLogger.logDebug("MtUploadService", "stopUpload:" + uploadBeans.size());
            MtUploadQueue.addAllPending(uploadBeans);
        } else {
            MtUploadLogger.logDebug("MtUploadService", "stopUpload: is empty");
        }
    }

    public static ClientManager getClientManager(MtUploadService service) {
        return service.clientManager;
    }

    /**
     * Uploads are grouped by client id so that unregistering (what 2) can cancel all of them.
     */
    public final void registerUpload(MtUploadBean uploadBean) {
        clientManager.addUpload(uploadBean.getClientId(), uploadBean);
    }

    /**
     * Called by the success, error and fail senders, but not by the progress, start or retry
     * senders.
     */
    public final void unregisterUpload(MtUploadBean uploadBean) {
        clientManager.removeUpload(uploadBean.getClientId(), uploadBean);
    }

    public static void sendProgress(@NonNull final MtUploadService service, @NonNull final MtUploadBean uploadBean, final int progress) {
        service.sendProgress(uploadBean, progress);
    }

    /**
     * Code 103. Clients receive 101 fail, 102 start, 103 progress, 104 success, 105 error and 106
     * retry, each with uploadKey and uploadId. With no client Messenger the update is dropped, and
     * a RemoteException is only printed.
     */
    public final void sendProgress(@NonNull final MtUploadBean uploadBean, final int progress) {
        MtUploadLogger.logDebug("MtUploadService", "sendProgressCallback:" + progress);
        Messenger messenger = getClientMessenger(uploadBean);
        if (messenger != null) {
            Message msg = null;
            try {
                msg = Message.obtain(null, 103);
                Bundle bundle = new Bundle();
                putUploadIds(bundle, uploadBean);
                bundle.putInt("progress", progress);
                msg.setData(bundle);

                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static int getRetryCount(@NonNull final MtUploadService service) {
        return service.retryCount;
    }

    public static void sendStartCallback(@NonNull final MtUploadService service, @NonNull final MtUploadBean uploadBean) {
        service.sendStartCallback(uploadBean);
    }

    /**
     * Code 102, carrying only the ids.
     */
    public final void sendStartCallback(@NonNull final MtUploadBean uploadBean) {
        final Messenger messenger = getClientMessenger(uploadBean);
        if (messenger != null) {
            try {
                Message msg = Message.obtain(null, 102);
                Bundle bundle = new Bundle();
                putUploadIds(bundle, uploadBean);
                msg.setData(bundle);

                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public static void sendSuccessCallback(@NonNull final MtUploadService service, @NonNull final MtUploadBean uploadBean, final String successMsg) {
        service.sendSuccessCallback(uploadBean, successMsg);
    }

    public static void sendErrorCallback(@NonNull final MtUploadService service, @NonNull final MtUploadBean uploadBean, final int errCode, final String errMsg) {
        service.sendErrorCallback(uploadBean, errCode, errMsg);
    }

    public static void sendRetryCallback(@NonNull final MtUploadService service, @NonNull final MtUploadBean uploadBean, final int errCode) {
        service.sendRetryCallback(uploadBean, errCode);
    }

    public static void sendFailCallback(@NonNull final MtUploadService service, @NonNull final MtUploadBean uploadBean, final int errCode, final String errMsg) {
        service.sendFailCallback(uploadBean, errCode, errMsg);
    }

    public static void stopUpload(@NonNull final MtUploadService service, @NonNull final MtUploadBean uploadBean) {
        service.stopUpload(uploadBean);
    }

    public static void stopUploads(@NonNull final MtUploadService service, final List<MtUploadBean> uploadBeans) {
        service.stopUploads(uploadBeans);
    }

    public static void startUpload(@NonNull final MtUploadService service, @NonNull final MtUploadBean uploadBean) {
        service.startUpload(uploadBean);
    }

    public static boolean isEnableBackupUpload(final MtUploadService service) {
        return service.enableBackupUpload;
    }

    public static boolean setEnableBackupUpload(final MtUploadService service, boolean enableBackupUpload) {
        return service.enableBackupUpload = enableBackupUpload;
    }

    /**
     * Turns engine events for one bean into client messages and statistics updates. onFail chooses
     * between refetching the token, retrying and reporting a final error.
     */
    private class UploadStateCallback implements UploadCallback2 {
        private MtUploadBean bean;

        public UploadStateCallback(MtUploadBean bean) {
            super();
            this.bean = bean;
        }

        @Override
        public void onStart(String key) {
            MtUploadService.sendStartCallback(MtUploadService.this, bean);
        }

        @Override
        public void onGetTokenError(String key, int errCode, String errMsg) {
            MtUploadService.sendFailCallback(MtUploadService.this, bean, errCode, errMsg);
        }

        @Override
        public void onProgress(String key, int percent) {
            MtUploadService.sendProgress(MtUploadService.this, bean, percent);
            bean.getStatisticUploadBean().setProgress(percent);
        }

        @Override
        public void onSuccess(String key, String cloudUrl) {
            // Result, end time and progress are set before sending, because sendSuccessCallback
            // serializes the statistics through toJson.
            bean.getStatisticUploadBean().setResultCode(0);
            bean.getStatisticUploadBean().setEndTime(System.currentTimeMillis());
            bean.getStatisticUploadBean().setProgress(100);
            MtUploadService.sendSuccessCallback(MtUploadService.this, bean, cloudUrl);
        }

        @Override
        public void onFail(String key, int failCode, String message) {
            MtUploadLogger.logDebug("MtUploadService", "onFail:" + key + " failCode:" + failCode + " message:" + message);
            int statisticCode = ErrorCodeMapper.toStatisticCode(failCode);
            bean.getStatisticUploadBean().setResultCode(statisticCode);
            // Codes below -20000 get the prefix "c:" and all other codes get "qn:", so -20001
            // becomes "c:-20001" and 614 becomes "qn:614". The unauthorized branch below replaces
            // this reason with "t:".
            if (failCode < -20000) {
                bean.getStatisticUploadBean().setFailReason("c:" + failCode);
            } else {
                bean.getStatisticUploadBean().setFailReason("qn:" + failCode);
            }

            // 获取上传顺序列表大小
            MtTokenBean tokenBean = bean.getTokenBean();
            // A null token or order list counts as size 0, which with backup upload on gives a
            // limit of max(1, 0) = 1.
            int size = tokenBean == null || tokenBean.getOrder() == null ? 0 : tokenBean.getOrder().size();
            MtUploadLogger.logDebug("MtUploadService", "mEnableBackupUpload:" + MtUploadService.isEnableBackupUpload(MtUploadService.this) + " backupUploadCount:" + size);

            // 如果token失败，停止，重新请求
            if (MtUploadQueue.isUnauthorized(failCode)) {
                bean.getStatisticUploadBean().setFailReason("t:" + failCode);
                MtUploadLogger.logDebug("MtUploadService", "isTokenInvalidate auto restart");
                // 清空Token
                bean.setTokenBean(null);
                int getTokenFailCount = bean.getGetTokenFailCount();
                MtUploadLogger.logDebug("MtUploadService", "getTokenFailCount " + getTokenFailCount);
                if (getTokenFailCount < 1) {
                    bean.setGetTokenFailCount(getTokenFailCount + 1);
                    prepareUpload(bean);
                } else {
                    MtUploadService.sendErrorCallback(MtUploadService.this, bean, failCode, message);
                }
            } else if (MtUploadQueue.isRetryableError(failCode) && bean.getFailCount() < (isEnableBackupUpload(MtUploadService.this) ? Math.max(1, MtUploadService.getRetryCount(MtUploadService.this) * size) : MtUploadService.getRetryCount(MtUploadService.this))) {
                MtUploadLogger.logDebug("MtUploadService", "retry upload");
                bean.setFailCount(bean.getFailCount() + 1);
                MtUploadService.sendRetryCallback(MtUploadService.this, bean, bean.getFailCount());
                prepareUpload(bean);
            } else if (failCode == 701) {
                MtUploadLogger.logDebug("MtUploadService", "failed code 701, clearUploadRecord, retry upload");
                // 清空上传记录
                MtUploadQueue.clearUploadRecord(bean);
                MtUploadService.sendErrorCallback(MtUploadService.this, bean, failCode, message);
            } else {
                MtUploadService.sendErrorCallback(MtUploadService.this, bean, failCode, message);
            }
        }

        @Override
        public void onRetry(String key, int count) {

        }
    }

    /**
     * Code 105 with keyCode, message and statistics JSON. The upload is unregistered even when the
     * client cannot be reached.
     */
    public final void sendErrorCallback(@NonNull final MtUploadBean uploadBean, final int errCode, final String errMsg) {
        Messenger messenger = getClientMessenger(uploadBean);
        if (messenger != null) {
            try {
                Message msg = Message.obtain(null, 105);
                Bundle bundle = new Bundle();
                putUploadIds(bundle, uploadBean);
                bundle.putInt("keyCode", errCode);
                bundle.putString("message", errMsg);
                bundle.putString("apmuploadinfo", StatisticUploadUtil.toJson(uploadBean));
                msg.setData(bundle);

                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        unregisterUpload(uploadBean);
    }

    /**
     * Same as the error callback but with code 101 and no message when it is empty; it is used
     * when a token request fails.
     */
    public final void sendFailCallback(@NonNull final MtUploadBean uploadBean, final int errCode, final String errMsg) {
        Messenger messenger = getClientMessenger(uploadBean);
        if (messenger != null) {
            try {
                Message msg = Message.obtain(null, 101);
                Bundle bundle = new Bundle();
                putUploadIds(bundle, uploadBean);
                bundle.putInt("keyCode", errCode);
                bundle.putString("apmuploadinfo", StatisticUploadUtil.toJson(uploadBean));
                if (!TextUtils.isEmpty(errMsg)) {
                    bundle.putString("message", errMsg);
                }

                msg.setData(bundle);

                messenger.send(msg);

            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }

        unregisterUpload(uploadBean);
    }

    /**
     * Not final, so the upload stays registered, and keyCode holds the new failCount rather than
     * an error code.
     */
    public final void sendRetryCallback(@NonNull final MtUploadBean uploadBean, final int failCount) {
        Messenger messenger = getClientMessenger(uploadBean);
        if (messenger != null) {
            try {
                Message msg = Message.obtain(null, 106);
                Bundle bundle = new Bundle();
                putUploadIds(bundle, uploadBean);
                bundle.putInt("keyCode", failCount);

                msg.setData(bundle);

                messenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Code 104, with the cloud URL in "message".
     */
    public final void sendSuccessCallback(@NonNull final MtUploadBean uploadBean, final String cloudUrl) {
        Messenger messenger = getClientMessenger(uploadBean);
        if (messenger != null) {
            try {
                Message msg = Message.obtain(null, 104);
                Bundle bundle = new Bundle();
                putUploadIds(bundle, uploadBean);
                bundle.putString("message", cloudUrl);
                bundle.putString("apmuploadinfo", StatisticUploadUtil.toJson(uploadBean));
                msg.setData(bundle);
                messenger.send(msg);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        unregisterUpload(uploadBean);
    }

    public final void putUploadIds(@NonNull final Bundle bundle, @NonNull final MtUploadBean uploadBean) {
        bundle.putString("uploadKey", uploadBean.getUploadKey());
        bundle.putString("uploadId", uploadBean.getId());
    }

    /**
     * The senders skip sending when this returns null.
     */
    public final Messenger getClientMessenger(@NonNull final MtUploadBean pair) {
        String clientId = pair.getClientId();
        MtUploadLogger.logDebug("MtUploadService", "getCMessenger:" + clientId);
        return clientManager.getMessenger(clientId);
    }

    /**
     * 结合文件，存放一些比较重要的信息
     */
    public final void recordStatistics(final UploadEngine mUploader, final MtTokenItem currentItem, MtUploadBean uploadBean) {
        // Chunk size and threshold come from the engine's Configuration, not from GlobalConfig.
        // Status is 1 only when the file is longer than the threshold: 600000 bytes against 524288
        // gives 1, and an equal length gives 0. A missing file has length 0.
        Configuration config = mUploader.getUploadParams();
        if (config == null) {
            MtUploadLogger.logWarn("MtUploadService", "Configuration == null!!!!!!! Impossible!!!");
            return;
        }
        uploadBean.getStatisticUploadBean().setChunkSize(config.chunkSize);
        uploadBean.getStatisticUploadBean().setUploadUrl(currentItem.getUrl());
        File file = new File(uploadBean.getFile());
        int regionStatus;
        if (file.length() <= config.putThreshold) { // 分片上传开关
            regionStatus = 0;
        } else {
            regionStatus = 1;
        }
        uploadBean.getStatisticUploadBean().setChunkedStatus(regionStatus);
    }

    @NonNull
    public static GlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    /**
     * The config is replaced only when the Bundle carries a GlobalConfig under
     * "apply_global_params", while the logger setting from the same Bundle is applied either way.
     */
    public final void applyGlobalConfig(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        GlobalConfig tmpGlobalConfig = (GlobalConfig) bundle.getSerializable("apply_global_params");
        if (tmpGlobalConfig != null) {
            globalConfig = tmpGlobalConfig;
        }

        applyLoggerSetting(bundle);
    }

    public final void applyLoggerSetting(@NonNull final Bundle bundle) {
        // When the key is absent, the current state is the default, so logging stays as it was.
        boolean isLogEnabled = bundle.getBoolean("logger_enable", MtUploadLogger.isEnabled());
        MtUploadLogger.setEnabled(isLogEnabled);
    }
}
