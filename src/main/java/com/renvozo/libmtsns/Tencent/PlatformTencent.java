/*
 * Wraps the QQ client SDK session and the graph.qq.com HTTP endpoints behind the base platform's
 * request model. Callers build one of the nested RequestParams subclasses and pass it to
 * performRequest, which dispatches on its runtime type. Client-side shares launch the QQ app
 * through QqSession. onActivityResult hands the activity result to QqSession together with the
 * single static activeListener. HTTP operations queue HttpRequest objects on the RequestManager
 * singleton with a TransferListener that reads the response's ret field. Token, openid and cached
 * profile, album and VIP data are read from and written to SessionStore, where onAuthCheck saves
 * the login.
 */
package com.renvozo.libmtsns.Tencent;

import com.renvozo.libmtsns.R;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.renvozo.libmtsns.framwork.util.SNSLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ErrorInfo;
import unnamed.AlbumInfo;
import unnamed.HttpRequest;
import unnamed.PackageUtils;
import unnamed.QqSession;
import unnamed.QqUserInfo;
import unnamed.RequestManager;
import unnamed.SessionStore;
import unnamed.SnsPlatform;
import unnamed.SNSResult;
import unnamed.TaskListener;
import unnamed.TencentListener;
import unnamed.TransferListener;
import unnamed.WeiboUserInfo;

/**
 * Nearly every method and SDK callback first calls checkActivity and returns silently when it
 * fails, so a caller's listener can receive no final status once the activity is gone.
 */
public class PlatformTencent extends SnsPlatform
{

    /**
     * Session with the QQ SDK, built from the configured app key. isAuthorized and onAuthCheck
     * rebuild it on each call, while the share entry points build it only when it is null.
     * shareImageOnly and shareImageText use it as it is, so they rely on shareLocalImage or
     * shareAppMessage having set it first.
     */
    public QqSession tencentApi;
    /**
     * Static, so one listener is shared by every PlatformTencent instance. Each client-side flow
     * replaces it right before calling the SDK, and onActivityResult forwards to whatever it holds
     * at that moment. doAuthorize resets it to null after a flow reports, and starting a second
     * flow before the first one's result arrives replaces the first flow's listener.
     */
    public static TencentListener activeListener = null;

    /**
     * Used by shareImageToQQ, which treats the inherited title as a path to a local image file and
     * hands it to the QQ app with a plain ACTION_SEND intent instead of the SDK.
     */
    public static class LocalImageShareRequest extends RequestParams{

        /**
         * 是否显示未安装QQ时的Toast提示
         */
        public boolean showToast = true;
        /**
         * 未安装QQ时要显示的消息
         */
        public String uninstalledMessage;

        {
            // Runs for every instance. The share requests clear this inherited flag, while the
            // upload and profile requests keep RequestParams' own value.
            requireAuth = false;
        }

        @Override
        public int requestCode() {
            // Each request kind returns a distinct code from 1002 to 1012, used as the key of
            // every status sent for it; onCancelled maps 1002 and 1003 back to their endpoints.
            return 1004;
        }

    }

    /**
     * Used by uploadPhotos. A non-empty inherited title becomes the first path, followed by
     * imageList, and each existing file is posted as a separate upload_pic request.
     */
    public static class PhotoUploadRequest extends RequestParams{

        /**
         * 图片列表
         */
        public ArrayList<String> imageList;
        /**
         * 图片顺序, 默认是从前到后(即第一个图片就是第一个上传), 若设置了{@code reverseOrder}, 则是反向的
         */
        public boolean reverseOrder = false;
        /**
         * 是否采用异步请求, 默认为{@code false}
         */
        public boolean asyncRequest = false;

        // ====================表单参数, 不了解的话可去官网查询====================
        public String photoDesc;
        /**
         * These form fields are copied unchanged, nulls included, into the form map of every
         * uploaded picture.
         */
        public String albumId;
        public String coordX;
        public String coordY;
        public String photoTitle;
        //======================================================================

        @Override
        public int requestCode() {
            return 1002;
        }

    }

    /**
     * Used by publishTalkWithPic. It requires both the inherited title, read as a picture file
     * path that must exist, and the inherited text, which is sent as the content.
     */
    public static class AddTalkPicRequest extends RequestParams{

        // ====================表单参数, 不了解的话可去官网查询====================
        public String latitude, longitude;
        //======================================================================

        /**
         * 是否采用异步请求, 默认为{@code false}
         */
        public boolean asyncRequest = false;

        @Override
        public int requestCode() {
            return 1003;
        }

    }

    /**
     * Used by fetchUserInfo, which may answer twice: once from the cache and again after a network
     * refresh when the cached data has expired. When clearCachedUser is true, a successful network
     * fetch also starts fetchVipInfo(null).
     */
    public static class UserInfoRequest extends RequestParams{

        /**
         * 返回本地缓存的 UserInfo 后是否继续检查其是否过期并按需更新, 默认为{@code true}
         * <p/>
         * 若设置为{@code false}, 返回本地缓存的 UserInfo 后将不再检查 UserInfo 的过期标志
         */
        public boolean checkCachedData = true;
        /**
         * 是否采用异步请求, 默认为{@code false}
         */
        public boolean asyncRequest = false;
        /**
         * 成功获取用户信息后是否同时请求VIP信息, 默认为{@code false}
         */
        public boolean clearCachedUser = false;

        @Override
        public int requestCode() {
            return 1005;
        }

    }

    /**
     * Used by fetchWeiboUserInfo against the get_info endpoint. It follows the same
     * cache-then-refresh rules as UserInfoRequest but uses its own cache and expiry record in
     * SessionStore.
     */
    public static class WeiboUserInfoRequest extends RequestParams{

        /**
         * 返回本地缓存的 UserInfo 后是否继续检查其是否过期并按需更新, 默认为{@code true}
         * <p/>
         * 若设置为{@code false}, 返回本地缓存的 UserInfo 后将不再检查 UserInfo 的过期标志
         */
        public boolean checkCachedData = true;
        /**
         * 是否采用异步请求, 默认为{@code false}
         */
        public boolean asyncRequest = false;

        @Override
        public int requestCode() {
            return 1006;
        }

    }

    /**
     * Used by fetchAlbumList. When ignoreInterval is true, both the cached answer and the expiry
     * check are skipped, so checkCachedData then has no effect.
     */
    public static class AlbumListRequest extends RequestParams{

        /**
         * 返回本地缓存的 AlbumInfo 后是否继续检查其是否过期并按需更新, 默认为{@code true}
         * <p/>
         * 若设置为{@code false}, 返回本地缓存的 AlbumInfo 后将不再检查其过期标志
         */
        public boolean checkCachedData = true;
        /**
         * 是否采用异步请求, 默认为{@code false}
         */
        public boolean asyncRequest = false;
        /**
         * 是否忽略缓存的有效性, 强制请求{@code AlbumInfo}, 默认为{@code false}
         */
        public boolean ignoreInterval = false;

        @Override
        public int requestCode() {
            return 1007;
        }

    }

    /**
     * Used by shareWebPage, which rejects the request with -1004 unless targetUrl is non-empty and
     * imageUrls has at least one entry.
     */
    public static class WebShareRequest extends RequestParams{

        /**
         * 是否显示未安装QQ时的Toast提示
         */
        public boolean showToast = true;
        /**
         * 未安装QQ时要显示的消息
         */
        public String uninstalledMessage;

        // ====================表单参数, 不了解的话可去官网查询====================
        public String targetUrl;
        public String shareTitle;
        public String summary;
        /**
         * Put into the bundle as a string array list under imageUrl. Only its size is checked, not
         * its entries.
         */
        public ArrayList<String> imageUrls;
        //======================================================================

        {
            requireAuth = false;
        }

        @Override
        public int requestCode() {
            return 1008;
        }

    }

    /**
     * Used by fetchVipInfo. Unlike the other HTTP requests it defaults to asyncRequest true, which
     * matches the internal fetchVipInfo(null) call that is always queued with recordBatch.
     */
    public static class VipInfoRequest extends RequestParams{

        /**
         * 是否采用异步请求, 默认为{@code true}
         */
        public boolean asyncRequest = true;

        @Override
        public int requestCode() {
            return 1011;
        }

    }

    /**
     * Used by shareVideo, which sends videoPath and summary to the SDK's shareToQZone with
     * req_type 4.
     */
    public static class VideoShareRequest extends RequestParams{

        /**
         * 是否显示未安装QQ时的Toast提示
         */
        public boolean showToast = true;
        /**
         * 未安装QQ时要显示的消息
         */
        public String uninstalledMessage;

        // ====================表单参数, 不了解的话可去官网查询====================
        public String videoPath;
        public String summary;
        /**
         * Never put into the bundle. It is only handed back as the extra argument of the start,
         * success and error statuses, while the cancel status carries none.
         */
        public int sendFlag = 2;
        //======================================================================

        {
            requireAuth = false;
        }

        @Override
        public int requestCode() {
            return 1012;
        }

    }

    /**
     * Used by shareLocalImage. The inherited title is sent as the local image path, and with
     * shareType 2 the request is passed on to shareImageOnly.
     */
    public static class ImageShareRequest extends RequestParams{

        /**
         * 分享类型, 为2时改为分享到QQ空间
         */
        public int shareType = 1;
        /**
         * 是否显示未安装QQ时的Toast提示
         */
        public boolean showToast = true;
        /**
         * 未安装QQ时要显示的消息
         */
        public String uninstalledMessage;

        // ====================表单参数, 不了解的话可去官网查询====================
        public String summary;
        /**
         * Read only when shareType is not 2, because the shareType 2 branch hands off to
         * shareImageOnly before this field is used.
         */
        public String appName;
        //======================================================================

        {
            requireAuth = false;
        }

        @Override
        public int requestCode() {
            return 1010;
        }

    }

    /**
     * Used by shareAppMessage. A null targetUrl is rejected, the inherited title is sent as the
     * image URL, and shareType 2 hands off to shareImageText, which posts shareTitle followed by
     * targetUrl as one summary.
     */
    public static class AppShareRequest extends RequestParams{

        /**
         * 分享类型, 为2时改为以图文形式分享到QQ空间
         * <p/>
         * 值得注意的是请求码不会因为此值改变而改变
         */
        public int shareType = 1;
        /**
         * 是否显示未安装QQ时的Toast提示
         */
        public boolean showToast = true;
        /**
         * 未安装QQ时要显示的消息
         */
        public String uninstalledMessage;

        // ====================表单参数, 不了解的话可去官网查询====================
        public String shareTitle;
        public String summary;
        public String targetUrl;
        public String appName;
        //======================================================================

        {
            requireAuth = false;
        }

        @Override
        public int requestCode() {
            return 1009;
        }

    }

    public PlatformTencent(Activity activity) {
        super(activity);
    }

    // 将腾讯接口返回的错误码转换为结果
    public SNSResult buildError(int retCode) {
        // Codes -64, -1 and 1002 skip the message lookup and return the standard result for -1002
        // instead of an SNSResult carrying retCode. The later cases -21 to -23, 100013 to 100016
        // and 100030 do the same.
        if (retCode == -64 || retCode == -1 || retCode == 1002) {
            return SNSResult.ofCode(getRawActivity(), -1002);
        }
        String errorMsg = "";
        // Default for any code the switch does not list, and only this default gets the raw code
        // appended. For example, retCode 42 yields the unknown-error text followed by "(42)",
        // while 100010 yields the tencent_error_2 text alone.
        int errorId = R.string.share_error_unknow;
        switch (retCode) {
            case -23:
            case -22:
            case -21:
                return SNSResult.ofCode(getRawActivity(), -1002);
            case 1:
                errorId = R.string.tencent_error_20;
                break;
            case 2:
                errorId = R.string.tencent_error_21;
                break;
            case 3:
                errorId = R.string.tencent_error_22;
                break;
            case 4:
                errorId = R.string.tencent_error_23;
                break;
            case 5:
                errorId = R.string.tencent_error_24;
                break;
            case 6:
                errorId = R.string.tencent_error_25;
                break;
            case 7:
                errorId = R.string.tencent_error_26;
                break;
            case 100000:
            case 100001:
            case 100002:
            case 100003:
            case 100004:
            case 100005:
            case 100006:
            case 100007:
            case 100008:
            case 100009:
                errorId = R.string.tencent_error_1;
                break;
            case 100010:
                errorId = R.string.tencent_error_2;
                break;
            case 100011:
                errorId = R.string.tencent_error_3;
                break;
            case 100012:
                errorId = R.string.tencent_error_4;
                break;
            case 100013:
            case 100014:
            case 100015:
            case 100016:
            case 100030:
                return SNSResult.ofCode(getRawActivity(), -1002);
            case 100017:
                errorId = R.string.tencent_error_5;
                break;
            case 100018:
                errorId = R.string.tencent_error_6;
                break;
            case 100019:
                errorId = R.string.tencent_error_7;
                break;
            case 100020:
                errorId = R.string.tencent_error_8;
                break;
            case 100021:
                errorId = R.string.tencent_error_9;
                break;
            case 100022:
                errorId = R.string.tencent_error_10;
                break;
            case 100023:
                errorId = R.string.tencent_error_11;
                break;
            case 100024:
                errorId = R.string.tencent_error_12;
                break;
            case 100025:
                errorId = R.string.tencent_error_13;
                break;
            case 100026:
                errorId = R.string.tencent_error_14;
                break;
            case 100027:
                errorId = R.string.tencent_error_15;
                break;
            case 100028:
                errorId = R.string.tencent_error_16;
                break;
            case 100029:
                errorId = R.string.tencent_error_17;
                break;
            case 100031:
                errorId = R.string.tencent_error_18;
                break;
            case 3801:
                errorId = R.string.tencent_error_19;
                break;
        }
        errorMsg = getRawActivity().getString(errorId);
        if (errorId == R.string.share_error_unknow) {
            errorMsg += "(" + retCode + ")";
        }
        // The result keeps retCode as its code even where several codes share one message; 100000
        // through 100009 all map to tencent_error_1.
        return new SNSResult(retCode, errorMsg);
    }

    /**
     * Only clears the shared activeListener. Every share callback calls it after reporting, as do
     * some HTTP callbacks, so a later activity result is forwarded to QqSession with a null
     * listener.
     */
    @Override
    public void doAuthorize() {
        this.activeListener = null;
    }

    /**
     * Rebuilds tencentApi from the configured app key on each call and returns
     * SessionStore.ensureValidSession for it. It returns false when checkActivity fails or the SDK
     * hands back no session.
     */
    @Override
    public boolean isAuthorized() {
        if (!checkActivity()) {
            return false;
        }
        tencentApi = QqSession.create(getPlatformConfig2().getAppKey(), getRawActivity());
        return tencentApi != null && SessionStore.ensureValidSession(getRawActivity(), tencentApi);
    }

    /**
     * Passes every activity result to QqSession together with whatever activeListener holds now,
     * which is null once a flow has called doAuthorize.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        QqSession.handleActivityResult(requestCode, resultCode, data, activeListener);
    }

    /**
     * Only the two HTTP posting kinds and 65536 are handled. Code 1002 passes the photo upload
     * URL, 1003 the picture post URL and 65536 the string ALL to RequestManager.setName; any other
     * code, including the share codes, does nothing.
     */
    @Override
    public void onCancelled(int requestCode) {
        switch (requestCode) {
            case 1002:
                RequestManager.getInstance().setName("https://graph.qq.com/photo/upload_pic");
                break;
            case 1003:
                RequestManager.getInstance().setName("https://graph.qq.com/t/add_pic_t");
                break;
            case 65536:
                RequestManager.getInstance().setName("ALL");
                break;
        }
    }

    /**
     * Starts QQ login for the scopes listed below after installing a fresh activeListener for the
     * SDK to report to. Outcomes go out under 65537 through notifyStatus rather than to a
     * per-request listener.
     */
    @Override
    public void onAuthCheck(final CompleteCallback callback) {
        if (!checkActivity()) {
            return;
        }
        tencentApi = QqSession.create(getPlatformConfig2().getAppKey(), getRawActivity());
        activeListener = new TencentListener() {
            @Override
            public void onComplete(Object o) {
                // A result that is not a JSONObject becomes null and is ignored. A result missing
                // access_token or openid is ignored too, and in both cases neither a status nor
                // the callback is sent.
                JSONObject jsonObject = o instanceof JSONObject ? (JSONObject) o : null;
                if (!checkActivity()) {
                    return;
                }
                if (null == jsonObject) {
                    return;
                }
                String access_token = jsonObject.optString("access_token");
                // optLong returns 0 when expires_in is absent or not a number, and that 0 is what
                // SessionStore receives.
                long expiresIn = jsonObject.optLong("expires_in");
                String openID = jsonObject.optString("openid");
                if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(openID)) {
                    SessionStore.saveAccessToken(getRawActivity(), access_token, expiresIn, openID, true);
                    // The token is saved before both the status and the callback, so either can
                    // already read it from SessionStore.
                    notifyStatus(65537, new SNSResult(0, getRawActivity().getString(R.string.login_success)), new Object[0]);
                    if (null != callback) {
                        callback.onComplete();
                    }
                }
            }

            @Override
            public void onCancel() {
                if (!checkActivity()) {
                    return;
                }
                notifyCancel(65537);
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (!checkActivity()) {
                    return;
                }
                notifyStatus(65537, new SNSResult(errorInfo.errorCode, errorInfo.errorMessage), new Object[0]);
            }
        };
        // 登录并申请以下权限
        tencentApi.login(getRawActivity(), "get_simple_userinfo,list_album,upload_pic,add_pic_t,set_user_face,get_info", activeListener);
    }

    /**
     * Dispatch goes by runtime type. The nested classes all extend RequestParams directly, so the
     * order of the tests does not change the outcome. An unknown subclass, or a failed
     * checkActivity, is dropped with no status sent.
     */
    @Override
    public void performRequest(@NonNull RequestParams params) {
        if (!checkActivity()) {
            return;
        }
        if (params instanceof LocalImageShareRequest) {
            shareImageToQQ((LocalImageShareRequest) params);
        } else if (params instanceof AppShareRequest) {
            shareAppMessage((AppShareRequest) params);
        } else if (params instanceof PhotoUploadRequest) {
            uploadPhotos((PhotoUploadRequest) params);
        } else if (params instanceof AddTalkPicRequest) {
            publishTalkWithPic((AddTalkPicRequest) params);
        } else if (params instanceof UserInfoRequest) {
            fetchUserInfo((UserInfoRequest) params);
        } else if (params instanceof WeiboUserInfoRequest) {
            fetchWeiboUserInfo((WeiboUserInfoRequest) params);
        } else if (params instanceof AlbumListRequest) {
            fetchAlbumList((AlbumListRequest) params);
        } else if (params instanceof WebShareRequest) {
            shareWebPage((WebShareRequest) params);
        } else if (params instanceof ImageShareRequest) {
            shareLocalImage((ImageShareRequest) params);
        } else if (params instanceof VipInfoRequest) {
            fetchVipInfo((VipInfoRequest) params);
        } else if (params instanceof VideoShareRequest) {
            shareVideo((VideoShareRequest) params);
        }
    }

    /**
     * Validates the input, checks the installed QQ version, sends -1001, then builds a req_type 1
     * bundle and launches shareWebToQQ. The final status arrives later through activeListener.
     */
    public final void shareWebPage(final WebShareRequest mParams) {
        final ArrayList<String> mImageUrls = mParams.imageUrls;
        // Input is checked before the QQ version, so bad input gets -1004 even when QQ is missing.
        if (mImageUrls == null || mImageUrls.size() <= 0 || TextUtils.isEmpty(mParams.targetUrl)) {
            notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), -1004), mParams.listener, new Object[0]);
            return;
        }
        // When QQ is missing or older than 4.6, an empty uninstalledMessage falls back to a string
        // resource. With showToast set, only a toast appears and the listener gets no status;
        // otherwise the listener gets -1006 with that message.
        if (!isQQSupported(getRawActivity())) {
            if (TextUtils.isEmpty(mParams.uninstalledMessage)) {
                mParams.uninstalledMessage = getRawActivity().getString(R.string.share_uninstalled_qq);
            }
            if (mParams.showToast) {
                Toast.makeText(getRawActivity(), mParams.uninstalledMessage, Toast.LENGTH_SHORT).show();
            } else {
                notifyStatusTo(mParams.requestCode(), new SNSResult(-1006, mParams.uninstalledMessage), mParams.listener, new Object[0]);
            }
            return;
        }
        if (tencentApi == null) {
            tencentApi = QqSession.create(getPlatformConfig2().getAppKey(), getRawActivity());
        }
        notifyStatusTo(mParams.requestCode(), new SNSResult(-1001, ""), mParams.listener, new Object[0]);
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 1);
        bundle.putInt("cflag", 1);
        String shareTitle = mParams.shareTitle;
        // An empty title is replaced by a single space, so the bundle always carries a title
        // entry.
        shareTitle = TextUtils.isEmpty(shareTitle) ? " " : shareTitle;
        bundle.putString("title", shareTitle); // 标题
        if (!TextUtils.isEmpty(mParams.summary)) {
            bundle.putString("summary", mParams.summary);
        }
        bundle.putString("targetUrl", mParams.targetUrl); // 内容地址
        bundle.putStringArrayList("imageUrl", mParams.imageUrls);
        // Replaced immediately before launch so the SDK result goes to this request. Each callback
        // reports once and then clears the listener through doAuthorize.
        activeListener = new TencentListener() {
            @Override
            public void onComplete(Object o) {
                if (!checkActivity()) {
                    return;
                }
                notifyStatusTo(mParams.requestCode(), new SNSResult(0, ""), mParams.listener, new Object[0]);
                doAuthorize();
            }

            @Override
            public void onCancel() {
                if (!checkActivity()) {
                    return;
                }
                notifyCancelTo(mParams.requestCode(), mParams.listener);
                doAuthorize();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (!checkActivity()) {
                    return;
                }
                // A null ErrorInfo sends no status, but the listener is still cleared below.
                if (errorInfo != null) {
                    SNSLog.warning(errorInfo.tag + " message:" + errorInfo.errorMessage +
                            " errorCode:" + errorInfo.errorCode);
                    notifyStatusTo(mParams.requestCode(), new SNSResult(errorInfo.errorCode,
                            errorInfo.errorMessage), mParams.listener, new Object[0]);
                }
                doAuthorize();
            }
        };
        // The SDK call is the last step; everything it reports arrives later through the listener
        // set above.
        tencentApi.shareWebToQQ(getRawActivity(), bundle, activeListener);
    }

    public final void shareAppMessage(final AppShareRequest mParams) {
        // Only null is rejected here. An empty string passes and is put into the bundle as it is.
        if (mParams.targetUrl == null) {
            notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), -1004), mParams.listener, new Object[]{mParams.shareType});
            return;
        }
        if (!isQQSupported(getRawActivity())) {
            if (TextUtils.isEmpty(mParams.uninstalledMessage)) {
                mParams.uninstalledMessage = getRawActivity().getString(R.string.share_uninstalled_qq);
            }
            if (mParams.showToast) {
                Toast.makeText(getRawActivity(), mParams.uninstalledMessage, Toast.LENGTH_SHORT).show();
            } else {
                notifyStatusTo(mParams.requestCode(), new SNSResult(-1006, mParams.uninstalledMessage), mParams.listener, new Object[]{mParams.shareType});
            }
            return;
        }
        if (tencentApi == null) {
            tencentApi = QqSession.create(getPlatformConfig2().getAppKey(), getRawActivity());
        }
        final Bundle bundle = new Bundle();

        // shareType 1 sets cflag 2 and continues. shareType 2 drops this bundle and hands the
        // whole request to shareImageText. Any other value continues with no cflag entry.
        if (mParams.shareType == 1) {
            bundle.putInt("cflag", 2);
        } else if (mParams.shareType == 2) {
            bundle.putInt("cflag", 1);
            shareImageText(mParams);
            return;
        }
        bundle.putInt("req_type", 1);
        bundle.putString("targetUrl", mParams.targetUrl); // 内容地址
        if (!TextUtils.isEmpty(mParams.shareTitle)) {
            bundle.putString("title", mParams.shareTitle); // 标题
        }
        // The inherited title is sent under the imageUrl key, while shareTitle supplies the title
        // entry.
        if (!TextUtils.isEmpty(mParams.title)) {
            bundle.putString("imageUrl", mParams.title); // 网络图网址
        }
        if (!TextUtils.isEmpty(mParams.summary)) {
            bundle.putString("summary", mParams.summary); // 摘要
        }
        if (!TextUtils.isEmpty(mParams.appName)) {
            bundle.putString("appName", mParams.appName);
        }
        // -1001 is sent only after the shareType 2 hand-off, because shareImageText sends its own.
        notifyStatusTo(mParams.requestCode(), new SNSResult(-1001, ""), mParams.listener, new Object[]{mParams.shareType});
        activeListener = new TencentListener() {
            @Override
            public void onComplete(Object o) {
                if (!checkActivity()) {
                    return;
                }
                notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), 0), mParams.listener, new Object[]{mParams.shareType});
                doAuthorize();
            }

            @Override
            public void onCancel() {
                notifyCancelTo(mParams.requestCode(), mParams.listener);
                doAuthorize();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (errorInfo != null) {
                    notifyStatusTo(mParams.requestCode(), new SNSResult(errorInfo.errorCode, errorInfo.errorMessage), mParams.listener, new Object[]{mParams.shareType});
                }
                doAuthorize();
            }
        };
        tencentApi.shareToQQ(getRawActivity(), bundle, activeListener);
    }

    /**
     * The version check comes before the input check here, so an empty videoPath on a device
     * without a supported QQ gets the uninstalled handling rather than -1004.
     */
    public final void shareVideo(final VideoShareRequest mParams) {
        if (!isQQSupported(getRawActivity())) {
            if (TextUtils.isEmpty(mParams.uninstalledMessage)) {
                mParams.uninstalledMessage = getRawActivity().getString(R.string.share_uninstalled_qq);
            }
            if (mParams.showToast) {
                Toast.makeText(getRawActivity(), mParams.uninstalledMessage, Toast.LENGTH_SHORT).show();
            } else {
                notifyStatusTo(mParams.requestCode(), new SNSResult(-1006, mParams.uninstalledMessage), mParams.listener, new Object[0]);
            }
            return;
        }
        if (TextUtils.isEmpty(mParams.videoPath)) {
            notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), -1004), mParams.listener, new Object[0]);
            return;
        }
        if (tencentApi == null) {
            tencentApi = QqSession.create(getPlatformConfig2().getAppKey(), getRawActivity());
        }
        notifyStatusTo(mParams.requestCode(), new SNSResult(-1001, ""), mParams.listener, new Object[]{mParams.sendFlag});
        final Bundle bundle = new Bundle();
        bundle.putInt("req_type", 4);
        bundle.putString("summary", mParams.summary);
        bundle.putString("videoPath", mParams.videoPath);
        activeListener = new TencentListener() {
            @Override
            public void onComplete(Object o) {
                if (!checkActivity()) {
                    return;
                }
                notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), 0), mParams.listener, new Object[]{mParams.sendFlag});
                doAuthorize();
            }

            @Override
            public void onCancel() {
                if (!checkActivity()) {
                    return;
                }
                notifyCancelTo(mParams.requestCode(), mParams.listener);
                doAuthorize();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (!checkActivity()) {
                    return;
                }
                if (errorInfo != null) {
                    notifyStatusTo(mParams.requestCode(), new SNSResult(errorInfo.errorCode, errorInfo.errorMessage), mParams.listener, new Object[]{mParams.sendFlag});
                }
                doAuthorize();
            }
        };
        tencentApi.shareToQZone(getRawActivity(), bundle, activeListener);
    }

    /**
     * Sends -1001 before branching on shareType, so the shareType 2 path does not send it again;
     * shareImageOnly sends none of its own.
     */
    public final void shareLocalImage(final ImageShareRequest mParams) {
        if (!isQQSupported(getRawActivity())) {
            if (TextUtils.isEmpty(mParams.uninstalledMessage)) {
                mParams.uninstalledMessage = getRawActivity().getString(R.string.share_uninstalled_qq);
            }
            if (mParams.showToast) {
                Toast.makeText(getRawActivity(), mParams.uninstalledMessage, Toast.LENGTH_SHORT).show();
            } else {
                notifyStatusTo(mParams.requestCode(), new SNSResult(-1006, mParams.uninstalledMessage), mParams.listener, new Object[0]);
            }
            return;
        }
        if (tencentApi == null) {
            tencentApi = QqSession.create(getPlatformConfig2().getAppKey(), getRawActivity());
        }
        notifyStatusTo(mParams.requestCode(), new SNSResult(-1001, ""), mParams.listener, new Object[]{mParams.shareType});
        final Bundle params = new Bundle();
        params.putInt("req_type", 5);
        // The inherited title is used as the local image path without checking whether it is empty
        // or the file exists.
        params.putString("imageLocalUrl", mParams.title);

        if (mParams.shareType == 1) {
            params.putInt("cflag", 2);
        } else if (mParams.shareType == 2) {
            params.putInt("cflag", 1);
            shareImageOnly(mParams);
            return;
        }
        if (!TextUtils.isEmpty(mParams.appName)) {
            params.putString("appName", mParams.appName);
        }
        activeListener = new TencentListener() {
            @Override
            public void onComplete(Object o) {
                if (!checkActivity()) {
                    return;
                }
                notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), 0), mParams.listener, new Object[]{mParams.shareType});
                doAuthorize();
            }

            @Override
            public void onCancel() {
                notifyCancelTo(mParams.requestCode(), mParams.listener);
                doAuthorize();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (errorInfo != null) {
                    notifyStatusTo(mParams.requestCode(), new SNSResult(errorInfo.errorCode, errorInfo.errorMessage), mParams.listener, new Object[]{mParams.shareType});
                }
                doAuthorize();
            }
        };
        tencentApi.shareToQQ(getRawActivity(), params, activeListener);
    }

    /**
     * Builds a fresh req_type 3 bundle for shareToQZone with summary and a one-element imageUrl
     * list holding the inherited title. The cflag set by shareLocalImage lives in another bundle
     * and is not sent. It uses tencentApi without creating it.
     */
    public final void shareImageOnly(final ImageShareRequest mParams) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("summary", mParams.summary);
        ArrayList<String> mImageUrls = new ArrayList<>();
        mImageUrls.add(mParams.title);
        params.putStringArrayList("imageUrl", mImageUrls);
        activeListener = new TencentListener() {
            @Override
            public void onComplete(Object o) {
                if (!checkActivity()) {
                    return;
                }
                notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), 0), mParams.listener, new Object[]{mParams.shareType});
                doAuthorize();
            }

            @Override
            public void onCancel() {
                if (!checkActivity()) {
                    return;
                }
                notifyCancelTo(mParams.requestCode(), mParams.listener);
                doAuthorize();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (!checkActivity()) {
                    return;
                }
                if (errorInfo != null) {
                    notifyStatusTo(mParams.requestCode(), new SNSResult(errorInfo.errorCode, errorInfo.errorMessage), mParams.listener, new Object[]{mParams.shareType});
                }
                doAuthorize();
            }
        };
        tencentApi.shareToQZone(getRawActivity(), params, activeListener);
    }

    /**
     * Same pattern as shareImageOnly for an AppShareRequest. It builds a req_type 3 QZone bundle
     * whose single imageUrl is the inherited title. The summary is shareTitle directly followed by
     * targetUrl with no separator; for example, shareTitle "Hi" and targetUrl "u1" give "Hiu1".
     */
    public final void shareImageText(final AppShareRequest mParams) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 3);
        params.putString("summary", mParams.shareTitle + mParams.targetUrl);
        ArrayList<String> mImageUrls = new ArrayList<>();
        mImageUrls.add(mParams.title);
        params.putStringArrayList("imageUrl", mImageUrls);
        activeListener = new TencentListener() {
            @Override
            public void onComplete(Object o) {
                if (!checkActivity()) {
                    return;
                }
                notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), 0), mParams.listener, new Object[]{mParams.shareType});
                doAuthorize();
            }

            @Override
            public void onCancel() {
                notifyCancelTo(mParams.requestCode(), mParams.listener);
                doAuthorize();
            }

            @Override
            public void onError(ErrorInfo errorInfo) {
                if (errorInfo != null) {
                    notifyStatusTo(mParams.requestCode(), new SNSResult(errorInfo.errorCode, errorInfo.errorMessage), mParams.listener, new Object[]{mParams.shareType});
                }
                doAuthorize();
            }
        };
        // -1001 is sent after the listener is installed and just before the launch, since
        // shareAppMessage sends none on this path.
        notifyStatusTo(mParams.requestCode(), new SNSResult(-1001, ""), mParams.listener, new Object[]{mParams.shareType});
        tencentApi.shareToQZone(getRawActivity(), params, activeListener);
    }

    /**
     * Bypasses the SDK and activeListener entirely. It checks the path, checks that the QQ package
     * is installed, and starts an ACTION_SEND activity. Only -1001 or a failure status is ever
     * reported from here, never success or cancel.
     */
    public final void shareImageToQQ(final LocalImageShareRequest mParams) {
        if (TextUtils.isEmpty(mParams.title)) {
            notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), -1004), mParams.listener, new Object[0]);
            return;
        }
        //如果未安装qq不进行下一步判断，直接返回
        if (PackageUtils.isPackageInstalledInt(getRawActivity(), "com.tencent.mobileqq") != 1) {
            if (TextUtils.isEmpty(mParams.uninstalledMessage)) {
                // Reached when PackageUtils returns anything other than 1 for the QQ package.
                // Unlike the other shares, no version check is made on this path.
                mParams.uninstalledMessage = getRawActivity().getString(R.string.share_uninstalled_qq);
            }
            if (mParams.showToast) {
                Toast.makeText(getRawActivity(), mParams.uninstalledMessage, Toast.LENGTH_SHORT).show();
            } else {
                notifyStatusTo(mParams.requestCode(), new SNSResult(-1006, mParams.uninstalledMessage), mParams.listener, new Object[0]);
            }
            return;
        }
        // File existence is tested only after the install check. A missing file therefore gets the
        // uninstalled handling on a device without QQ, and -1004 otherwise.
        File file = new File(mParams.title);
        if (file.exists()) {
            notifyStatusTo(mParams.requestCode(), new SNSResult(-1001, ""), mParams.listener, new Object[0]);
            try {
                final Intent lintent = new Intent(Intent.ACTION_SEND);
                lintent.setType("image/*");
                lintent.setPackage("com.tencent.mobileqq");

                // The intent gets no other extras, so the file reaches QQ only through what this
                // call adds to the intent.
                PackageUtils.getFileUri(getRawActivity(), lintent, file);

                getRawActivity().startActivity(lintent);
            } catch (Exception e) {
                // An exception while building or starting the intent is only printed. The
                // listener, which already got -1001, receives nothing further.
                e.printStackTrace();
            }
        } else {
            notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), -1004), mParams.listener, new Object[0]);
        }
    }

    /**
     * Collects the paths, title first and then imageList, and builds one upload_pic form for each
     * existing file in the chosen order. All forms go to sendRequests together. Missing files are
     * skipped without a status of their own.
     */
    public final void uploadPhotos(final PhotoUploadRequest mParams) {
        if (TextUtils.isEmpty(mParams.title) && (mParams.imageList == null || mParams.imageList.size() <= 0)) {
            notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), -1004), mParams.listener, new Object[0]);
            return;
        } else {
            final List<String> imageFilePathList = new ArrayList<>();
            if (!TextUtils.isEmpty(mParams.title)) {
                imageFilePathList.add(mParams.title);
            }
            if (mParams.imageList != null && mParams.imageList.size() > 0) {
                imageFilePathList.addAll(mParams.imageList);
            }
            // building request
            final int size = imageFilePathList.size();
            List<HttpRequest> requestList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                // With reverseOrder, i counts forward while index walks back: for three paths, i =
                // 0, 1, 2 reads paths 2, 1, 0.
                final int index = mParams.reverseOrder ? size - i - 1 : i;
                final File filePic = new File(imageFilePathList.get(index));
                if (filePic.exists()) {
                    final HashMap<String, Object> map = new HashMap<>();
                    map.put("picture", filePic);
                    // Token and openid are read from SessionStore for each file, so uploads use
                    // whatever login was last saved.
                    map.put("access_token", SessionStore.loadToken(getRawActivity()));
                    map.put("oauth_consumer_key", getPlatformConfig2().getAppKey());
                    map.put("openid", SessionStore.loadOpenId(getRawActivity()));
                    map.put("photodesc", mParams.photoDesc);
                    map.put("albumid", mParams.albumId);
                    map.put("mobile", "1");

                    map.put("x", mParams.coordX);
                    map.put("y", mParams.coordY);
                    // successnum is the loop counter i, not the list index. picnum is the total
                    // number of paths, including any skipped for a missing file; with three paths
                    // of which one is missing, both requests send picnum 3.
                    map.put("successnum", "" + i);
                    map.put("picnum", "" + size);

                    map.put("title", mParams.photoTitle);
                    requestList.add(new HttpRequest("https://graph.qq.com/photo/upload_pic", map));
                }
            }
            // If no file existed, the array is empty and sendRequests reports -1004.
            sendRequests(mParams.requestCode(), mParams.listener, mParams.asyncRequest, requestList.toArray(new HttpRequest[requestList.size()]));
        }
    }

    public final void publishTalkWithPic(final AddTalkPicRequest mParams) {
        // Rejects with -1004 unless title and text are both non-empty and title names an existing
        // file. The File object is created again below for the form.
        if (!(!TextUtils.isEmpty(mParams.title) && !TextUtils.isEmpty(mParams.text) && new File(mParams.title).exists())) {
            notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), -1004), mParams.listener, new Object[0]);
            return;
        }
        final HashMap<String, Object> params = new HashMap<>();
        params.put("pic", new File(mParams.title));
        params.put("content", mParams.text);
        params.put("access_token", SessionStore.loadToken(getRawActivity()));
        params.put("oauth_consumer_key", getPlatformConfig2().getAppKey());
        params.put("openid", SessionStore.loadOpenId(getRawActivity()));
        params.put("latitude", mParams.latitude);
        params.put("longitude", mParams.longitude);
        final HttpRequest requestParams = new HttpRequest("https://graph.qq.com/t/add_pic_t", params);
        sendRequests(mParams.requestCode(), mParams.listener, mParams.asyncRequest, requestParams);
    }

    /**
     * Shared by uploads and picture posts. An empty array gives -1004; otherwise -1001 is sent and
     * all requests are queued under one TransferListener.
     */
    public final void sendRequests(final int requestCode, final TaskListener listener, boolean asyncRequest, final HttpRequest... requests) {
        if (requests.length <= 0) {
            notifyStatusTo(requestCode, SNSResult.ofCode(getRawActivity(), -1004), listener, new Object[0]);
            return;
        } else {
            notifyStatusTo(requestCode, new SNSResult(-1001, ""), listener, new Object[0]);
        }
        TransferListener listener1 = new TransferListener() {
            @Override
            public void onStart() {
                if (!checkActivity()) {
                    return;
                }
                // onStart already reports code 0 and clears activeListener. Failures found later
                // in onFileCheck or onError follow as further statuses under the same request
                // code.
                notifyStatusTo(requestCode, SNSResult.ofCode(getRawActivity(), 0), listener, new Object[0]);
                doAuthorize();
            }

            @Override
            public boolean onFileCheck(String url, long requestId, String responseString) {
                if (!checkActivity()) {
                    return false;
                }
                // Starts as -1006, so a null body or invalid JSON ends in buildError(-1006). That
                // code has no case of its own and yields the unknown-error text with "(-1006)"
                // appended. A valid body without ret also gets -1006 from optInt's fallback.
                int retCode = -1006;
                if (responseString != null) {
                    JSONObject response = null;
                    try {
                        response = new JSONObject(responseString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (response != null) {
                        retCode = response.optInt("ret", -1006);
                    }
                }
                // The boolean goes back to RequestManager, true only for ret 0. Any other ret is
                // reported through buildError and returns false.
                if (retCode == 0) {
                    return true;
                }
                notifyStatusTo(requestCode, buildError(retCode), listener, new Object[0]);
                return false;
            }

            @Override
            public void onError(String url, long requestId, int status, Exception e) {
                if (!checkActivity()) {
                    return;
                }
                notifyStatusTo(requestCode, SNSResult.ofCode(getRawActivity(), -1005), listener, new Object[0]);
                doAuthorize();
            }

            @Override
            public void onChunkDone(String url, long requestId, int chunkIndex) {
                if (!checkActivity()) {
                    return;
                }
                // Progress is reported as the chunk index that RequestManager passes in.
                notifyProgressTo(requestCode, chunkIndex, listener);
            }
        };
        // recordBatch when asyncRequest is set, record otherwise. The fetch methods below make the
        // same choice.
        if (asyncRequest) {
            RequestManager.getInstance().recordBatch(listener1, requests);
        } else {
            RequestManager.getInstance().record(listener1, requests);
        }
    }

    /**
     * Answers from SessionStore first. It then refreshes over the network only if checkCachedData
     * allows it and the cache is older than the configured user interval. When nothing is cached
     * and the store reports no expiry, the method returns without any status.
     */
    public final void fetchUserInfo(final UserInfoRequest mParams) {
        QqUserInfo usershow = SessionStore.loadUserInfo(getRawActivity());
        if (usershow != null) {
            notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), 0), mParams.listener, new Object[]{usershow});
            if (!mParams.checkCachedData) {
                SNSLog.info("You choose no check data lately");
                return;
            }
        }
        // getPlatformConfig2 must return a PlatformTencentConfig here, or the cast throws
        // ClassCastException; the same holds in the Weibo and album fetches.
        if (!SessionStore.isUserInfoExpired(getRawActivity(), ((PlatformTencentConfig) getPlatformConfig2()).getUserInterval())) {
            SNSLog.info("No need to update UserInfo");
            return;
        }

        final HashMap<String, Object> params = new HashMap<>();
        params.put("access_token", SessionStore.loadToken(getRawActivity()));
        params.put("oauth_consumer_key", getPlatformConfig2().getAppKey());
        params.put("openid", SessionStore.loadOpenId(getRawActivity()));
        final HttpRequest requestParams = new HttpRequest("https://graph.qq.com/user/get_user_info", params);
        notifyStatusTo(mParams.requestCode(), new SNSResult(-1001, ""), mParams.listener, new Object[0]);

        TransferListener listener = new TransferListener() {
            @Override
            public boolean onFileCheck(String uid, long flag, String responseString) {
                if (!checkActivity()) {
                    return false;
                }
                int retCode = -1006;
                if (responseString != null) {
                    JSONObject response = null;
                    try {
                        response = new JSONObject(responseString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (response != null) {
                        retCode = response.optInt("ret", -1006);
                    }
                }
                // The body is stored only when parseUserInfo succeeds. A save that returns false
                // is reported as -1006 even though ret was 0.
                if (retCode == 0) {
                    QqUserInfo info = SessionStore.parseUserInfo(responseString);
                    if (info != null && SessionStore.saveUserInfo(getRawActivity(), responseString)) {
                        // Starts a background VIP fetch with no request object. Its result is only
                        // written to SessionStore and never reported to this listener.
                        if (mParams.clearCachedUser) {
                            fetchVipInfo(null);
                        }
                        SessionStore.saveUserName(getRawActivity(), info.nickname);
                        notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), 0), mParams.listener, new Object[]{info});
                        return true;
                    } else {
                        notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), -1006), mParams.listener, new Object[0]);
                        return false;
                    }
                }
                notifyStatusTo(mParams.requestCode(), buildError(retCode), mParams.listener, new Object[0]);
                return false;
            }

            @Override
            public void onError(String uid, long flag, int status, Exception e) {
                if (!checkActivity()) {
                    return;
                }
                notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), -1005), mParams.listener, new Object[0]);
            }
        };
        if (mParams.asyncRequest) {
            RequestManager.getInstance().recordBatch(listener, requestParams);
        } else {
            RequestManager.getInstance().record(listener, requestParams);
        }
    }

    /**
     * Also called with null from fetchUserInfo. In that case no status of any kind is sent, the
     * VIP flags are only written to SessionStore, and the request always goes through recordBatch.
     */
    public final void fetchVipInfo(final VipInfoRequest mParams) {
        final HashMap<String, Object> params = new HashMap<>();
        params.put("access_token", SessionStore.loadToken(getRawActivity()));
        params.put("oauth_consumer_key", getPlatformConfig2().getAppKey());
        params.put("openid", SessionStore.loadOpenId(getRawActivity()));
        params.put("format", "json");
        final HttpRequest requestParams = new HttpRequest("https://graph.qq.com/user/get_vip_info", params);
        if (mParams != null) {
            notifyStatusTo(mParams.requestCode(), new SNSResult(-1001, ""), mParams.listener, new Object[0]);
        }

        TransferListener listener = new TransferListener() {
            @Override
            public boolean onFileCheck(String uid, long flag, String responseString) {
                if (!checkActivity()) {
                    return false;
                }
                JSONObject response = null;
                int retCode = -1006;
                if (responseString != null) {
                    try {
                        response = new JSONObject(responseString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (response != null) {
                        retCode = response.optInt("ret", -1006);
                    }
                }
                // response cannot be null here, since retCode only becomes 0 after a successful
                // parse. The flags are read with optInt, so a missing field counts as 0: an absent
                // is_qq_vip means false, and qq_vip_level becomes 0.
                if (retCode == 0) {
                    boolean isQQVip = response.optInt("is_qq_vip") > 0;
                    int qqVipLevel = response.optInt("qq_vip_level");
                    boolean isQQYearVip = response.optInt("is_qq_year_vip") > 0;
                    SessionStore.saveVipInfo(getRawActivity(), isQQVip, qqVipLevel, isQQYearVip);
                    if (mParams != null) {
                        notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), 0), mParams.listener, new Object[0]);
                    }
                    return true;
                } else {
                    if (mParams != null) {
                        notifyStatusTo(mParams.requestCode(), buildError(retCode), mParams.listener, new Object[0]);
                    }
                    return false;
                }
            }

            @Override
            public void onError(String url, long id, int state, Exception e) {
                if (!checkActivity()) {
                    return;
                }
                if (mParams != null) {
                    notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), -1005), mParams.listener, new Object[0]);
                }
            }
        };
        // Null mParams forces recordBatch, since there is no asyncRequest flag to read.
        if (mParams == null || mParams.asyncRequest) {
            RequestManager.getInstance().recordBatch(listener, requestParams);
        } else {
            RequestManager.getInstance().record(listener, requestParams);
        }
    }

    /**
     * Mirrors fetchUserInfo for the get_info endpoint, using its own cache in SessionStore. The
     * same no-cache, not-expired case returns silently. Unlike fetchUserInfo, its network error
     * path also calls doAuthorize.
     */
    public final void fetchWeiboUserInfo(final WeiboUserInfoRequest mParams) {
        WeiboUserInfo usershow = SessionStore.loadWbUserInfo(getRawActivity());
        if (usershow != null) {
            notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), 0), mParams.listener, new Object[]{usershow});
            if (!mParams.checkCachedData) {
                SNSLog.info("You choose no check data lately");
                return;
            }
        }
        if (!SessionStore.isWbUserInfoExpired(getRawActivity(), ((PlatformTencentConfig) getPlatformConfig2()).getUserInterval())) {
            SNSLog.info("No need to update Weibo UserInfo");
            return;
        }

        final HashMap<String, Object> params = new HashMap<>();
        params.put("access_token", SessionStore.loadToken(getRawActivity()));
        params.put("oauth_consumer_key", getPlatformConfig2().getAppKey());
        params.put("openid", SessionStore.loadOpenId(getRawActivity()));
        final HttpRequest requestParams = new HttpRequest("https://graph.qq.com/user/get_info", params);
        notifyStatusTo(mParams.requestCode(), new SNSResult(-1001, ""), mParams.listener, new Object[0]);

        TransferListener listener = new TransferListener() {
            @Override
            public boolean onFileCheck(String uid, long flag, String responseString) {
                if (!checkActivity()) {
                    return false;
                }
                int retCode = -1006;
                if (responseString != null) {
                    JSONObject response = null;
                    try {
                        response = new JSONObject(responseString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (response != null) {
                        retCode = response.optInt("ret", -1006);
                    }
                }
                if (retCode == 0) {
                    WeiboUserInfo info = SessionStore.parseWbUserInfo(responseString);
                    if (info != null && SessionStore.saveWbUserInfo(getRawActivity(), responseString)) {
                        notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), 0), mParams.listener, new Object[]{info});
                        return true;
                    } else {
                        notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), -1006), mParams.listener, new Object[0]);
                        return false;
                    }
                }
                notifyStatusTo(mParams.requestCode(), buildError(retCode), mParams.listener, new Object[0]);
                return false;
            }

            @Override
            public void onError(String url, long id, int state, Exception e) {
                if (!checkActivity()) {
                    return;
                }
                notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), -1005), mParams.listener, new Object[0]);
                doAuthorize();
            }
        };
        if (mParams.asyncRequest) {
            RequestManager.getInstance().recordBatch(listener, requestParams);
        } else {
            RequestManager.getInstance().record(listener, requestParams);
        }
    }

    /**
     * With ignoreInterval false, cached albums are reported first, and the network is used only
     * when allowed and the cache is older than the configured album interval. With ignoreInterval
     * true, both steps are skipped and list_album is always requested.
     */
    public final void fetchAlbumList(final AlbumListRequest mParams) {
        if (!mParams.ignoreInterval) {
            List<AlbumInfo> albums = SessionStore.loadAlbums(getRawActivity());
            if (albums != null) {
                notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), 0), mParams.listener, new Object[]{albums});
                if (!mParams.checkCachedData) {
                    SNSLog.info("You choose no check data lately");
                    return;
                }
            }
            if (!SessionStore.isAlbumsExpired(getRawActivity(), ((PlatformTencentConfig) getPlatformConfig2()).getAlbumInterval())) {
                SNSLog.info("No need to update AlbumInfo");
                return;
            }
        }

        final HashMap<String, Object> params = new HashMap<>();
        params.put("access_token", SessionStore.loadToken(getRawActivity()));
        params.put("oauth_consumer_key", getPlatformConfig2().getAppKey());
        params.put("openid", SessionStore.loadOpenId(getRawActivity()));
        final HttpRequest requestParams = new HttpRequest("https://graph.qq.com/photo/list_album", params);
        notifyStatusTo(mParams.requestCode(), new SNSResult(-1001, ""), mParams.listener, new Object[0]);

        TransferListener listener = new TransferListener() {
            @Override
            public boolean onFileCheck(String uid, long flag, String responseString) {
                if (!checkActivity()) {
                    return false;
                }
                int retCode = -1006;
                if (responseString != null) {
                    JSONObject response = null;
                    try {
                        response = new JSONObject(responseString);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (response != null) {
                        retCode = response.optInt("ret", -1006);
                    }
                }
                if (retCode == 0) {
                    List<AlbumInfo> info = SessionStore.parseAlbums(responseString);
                    if (info != null && SessionStore.saveAlbums(getRawActivity(), responseString)) {
                        notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), 0), mParams.listener, new Object[]{info});
                        return true;
                    } else {
                        notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), -1006), mParams.listener, new Object[0]);
                        return false;
                    }
                }
                notifyStatusTo(mParams.requestCode(), buildError(retCode), mParams.listener, new Object[0]);
                return false;
            }

            @Override
            public void onError(String url, long id, int state, Exception e) {
                if (!checkActivity()) {
                    return;
                }
                notifyStatusTo(mParams.requestCode(), SNSResult.ofCode(getRawActivity(), -1005), mParams.listener, new Object[0]);
            }
        };
        if (mParams.asyncRequest) {
            RequestManager.getInstance().recordBatch(listener, requestParams);
        } else {
            RequestManager.getInstance().record(listener, requestParams);
        }
    }

    /**
     * QQ支持版本在4.6以上。
     */
    public static boolean isQQSupported(Context context) {
        // Returns true only for an installed QQ package whose versionName has a major number above
        // 4, or a major of 4 with a minor of at least 6. For example, "4.6.2" and "5.0" pass,
        // while "4.5" and "3.9" fail.
        PackageInfo pkginfo = null;
        try {
            pkginfo = context.getPackageManager().getPackageInfo("com.tencent.mobileqq", 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Ignore
        }
        if (pkginfo == null) {
            return false;
        }
        String versionName = pkginfo.versionName;
        int firstPoint = 0, secondPoint = 0;
        try {
            SNSLog.debug("MobileQQ verson" + versionName);
            // A versionName with no dot, such as "8", makes versions[1] throw; a null or
            // non-numeric name also throws. Every such case is caught and returns false, even when
            // the major part alone would pass.
            String[] versions = versionName.split("\\.");
            firstPoint = Integer.parseInt(versions[0]);
            secondPoint = Integer.parseInt(versions[1]);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // A major of 4 needs a minor of 6 or more, and any smaller major always fails. Anything
        // above 4 passes without looking at the minor part.
        if (firstPoint <= 4) {
            if (firstPoint == 4) {
                if (secondPoint >= 6) {
                    return true;
                }
            }
            return false;
        }

        return true;
    }

}
