/*
 * Connects the app's share, login and user-info requests to the Weixin SDK and sends each outcome
 * back through the platform's notify methods. performRequest picks a handler by the request's
 * concrete type and stores that request's action code in the shared action field. Each handler
 * checks its input, builds an IWXAPI for the configured app key and checks that Weixin is
 * supported before sending a request or a reply. Results arrive later: setActivity registers a
 * WeixinReceiver, and its onReceive uses the stored action to decide what to report. The access
 * token and openId that requestAccessToken saves in WeixinPrefs are what handleUserInfoRequest
 * reads afterwards.
 */
package com.renvozo.libmtsns.Weixin;

import com.renvozo.libmtsns.R;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.renvozo.libmtsns.framwork.util.SNSLog;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DialogUtil;
import unnamed.PackageUtils;
import unnamed.BitmapUtil;
import unnamed.SnsPlatform;
import unnamed.SNSResult;
import unnamed.TransferListener;
import unnamed.WeixinApi;
import unnamed.WeixinPrefs;
import unnamed.WeixinUserInfo;

/**
 * 微信平台：分享、授权与用户信息
 */
public class PlatformWeixin extends SnsPlatform {

    /**
     * Action code of the most recently dispatched request. performRequest sets it before calling a
     * handler, and WeixinReceiver reads it when the broadcast result arrives. Only one request is
     * tracked at a time, so a second request sent before the first result arrives overwrites it.
     */
    public int action;
    /**
     * Created and registered in setActivity. doAuthorize unregisters it and sets this field back
     * to null.
     */
    public WeixinReceiver receiver;

    /**
     * Tags transaction ids with a scheme prefix so that, when a result comes back, the receiver
     * can tell a timeline share from a chat share by looking only at the transaction string.
     */
    public enum Scene {
        WXLINE("line"),  /** 朋友圈*/
        WXFRIEND("friend");  /** 朋友*/


        public String scheme;
        /**
         * Scheme followed by an underscore; for WXLINE this is "line_", and for WXFRIEND it is
         * "friend_".
         */
        public String uriPrefix;

        Scene(String scheme) {
            this.scheme = scheme;
            uriPrefix = scheme + "_";
        }

        /**
         * Prepends the prefix to the id, so WXLINE.wrap("img123") gives "line_img123".
         * buildTransaction uses this, and isTimeLineScene reverses the check.
         */
        public String wrap(String uri) {
            return uriPrefix + uri;
        }

        /**
         * Returns true only for a non-empty uri that starts with "line_". For example,
         * "line_img123" gives true, while "friend_img123", an empty string or null give false.
         */
        public static boolean isTimeLineScene(String uri) {
            boolean istimeline = false;
            if (!TextUtils.isEmpty(uri)) {
                SNSLog.debug("isTimeLineScene:" + uri + " " + uri.startsWith(WXLINE.uriPrefix));
                istimeline = uri.startsWith(WXLINE.uriPrefix);
            }
            return istimeline;
        }
    }

    /**
     * Compression settings for the thumbnail. Only handleImageFileShare reads them, and it rejects
     * a quality outside 0 to 100 before any work starts.
     */
    public abstract static class ImageShareBase extends RequestParams {
        public Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;  /** 压缩算法*/
        public int quality = 100;
    }

    /**
     * The inherited title field holds the local image path: handleImageShare checks that the file
     * exists, shares it and builds the thumbnail from it. A non-null transaction makes the handler
     * send a reply to Weixin instead of starting a new send.
     */
    public static class ImageShare extends RequestParams {

        public String transaction;
        public String shareTitle;
        public boolean showErrorToast = true;
        public String errorMessage;
        public boolean timeline = false;    /** 是否是朋友圈*/

        @Override
        public int getAction() {
            return 3001;
        }
    }

    /**
     * The inherited title field holds the emoji file path. handleRequest always sends this to a
     * chat, never to the timeline.
     */
    public static class EmojiShare extends RequestParams {
        public String transaction;
        public String shareTitle;
        public boolean showErrorToast = true;       /** 不安装提示错误，默认提示*/
        public String errorMessage;

        @Override
        public int getAction() {
            return 3002;
        }
    }

    /**
     * The inherited text field becomes the message title, and the inherited title field is the
     * image path used to build a thumbnail when thumbnail is null and compressThumb is set.
     */
    public static class WebpageShare extends RequestParams {
        public String errorMessage;
        public boolean showErrorToast = true;
        public String webpageUrl;
        public Bitmap thumbnail;
        public String description;
        public boolean timeline = false;    /** 是否是朋友圈*/
        public boolean compressThumb = true;/** 分享时是否压缩图片*/


        @Override
        public int getAction() {
            return 3003;
        }
    }

    /**
     * intentAction becomes the action of the Intent that handleShortcut uses to open Weixin's
     * launcher screen.
     */
    public static class ShortcutRequest extends RequestParams {
        public String intentAction;
        public boolean showErrorToast = true;
        public String errorMessage;

        @Override
        public int getAction() {
            return 3004;
        }
    }

    /**
     * Common type for the two login requests; handleAuth accepts either one and sends the same
     * SendAuth request for both. Only the subclasses are matched in performRequest.
     */
    public static class AuthRequest extends RequestParams {
        public boolean showErrorToast = true;
        public String errorMessage;

        @Override
        public int getAction() {
            throw null;
        }
    }

    /**
     * 获取AccessToken请求，授权完毕后将获取到的AuthCode转为AccessToken
     */
    public static class AuthAccessTokenRequest extends AuthRequest {

        /**
         * Action 3005 makes WeixinReceiver pass the returned auth code to requestAccessToken.
         */
        @Override
        public int getAction() {
            return 3005;
        }
    }

    /**
     * 获取UserInfo
     */
    public static class UserInfoRequest extends RequestParams {
        /**
         * With silent set, no progress dialog is shown even if showProgress is true.
         */
        public boolean silent = false;
        public boolean showProgress = true;
        /**
         * When a cached value has been delivered, a false value here stops the method before any
         * refresh.
         */
        public boolean checkLatest = true;
        /**
         * When set, handleUserInfoRequest delivers any cached user info first and fetches from the
         * network only if WeixinPrefs reports the data as expired.
         */
        public boolean useCache = true;

        public UserInfoRequest() {
        }

        @Override
        public int getAction() {
            return 3006;
        }
    }

    /**
     * The inherited title field is the path of the file to share. shareTitle and description must
     * both be non-empty, or handleFileShare reports -1004.
     */
    public static class FileShare extends RequestParams {
        public String description;
        public String shareTitle;
        public boolean showErrorToast = true;
        public String errorMessage;
        public String extInfo;
        public boolean timeline = false;    /** 是否是朋友圈*/

        public FileShare() {
        }

        @Override
        public int getAction() {
            return 3007;
        }
    }


    /**
     * The inherited title field must name an existing file, and the thumbnail is built from it.
     * imagePath is what goes into the WXImageObject, so the two paths can differ.
     */
    public static class ImageFileShare extends ImageShareBase {
        public String imagePath;
        public String shareTitle;
        public String transaction;
        public boolean showErrorToast = true;
        public String errorMessage;
        public boolean timeline = false;    /** 是否是朋友圈*/


        @Override
        public int getAction() {
            return 3009;
        }

        /**
         * Returns the request's timeline flag. handleImageFileShare uses it to pick the
         * notification flag, the transaction prefix and the scene.
         */
        public static boolean isTimeline(ImageFileShare imageShare) {
            return imageShare.timeline;
        }

        public ImageFileShare() {
        }
    }

    /**
     * Action 3008 makes WeixinReceiver call sendAuthSuccess after saving the auth code, instead of
     * fetching an access token.
     */
    public static class AuthLoginRequest extends AuthRequest {

        @Override
        public int getAction() {
            return 3008;
        }
    }

    /**
     * Inherits the target id, path, type and error options from MiniProgramLaunch. transaction and
     * scene go into the request exactly as given, with no buildTransaction prefix, so the receiver
     * reports a timeline result only if the caller's id starts with "line_".
     */
    public static class MiniProgramShare extends MiniProgramLaunch {
        public String transaction;          /** 唯一标示*/
        public int scene;                   /** 转发到朋友圈，还是好友*/
        public String webpageUrl;           /** 转发小程序降级的web路径*/
        public String shareTitle;           /** 转发小程序的title*/
        public String description;          /** 转发小程序的描述*/
        public Bitmap thumbnail;            /** 转发小程序的缩略图*/

        @Override
        public int getAction() {
            return 3010;
        }
    }

    /**
     * appKey, when non-empty, replaces the configured app key for this launch only. The other
     * share handlers always use the configured key.
     */
    public static class MiniProgramLaunch extends RequestParams {
        public String userName;    /** 要打开的小程序的原始id*/
        public String path;        /** 小程序页面路径*/
        public int miniprogramType = 0;
        public boolean showErrorToast = true;       /** 不安装提示错误，默认提示*/
        public String errorMessage;
        public String appKey;

        @Override
        public int getAction() {
            return 3011;
        }
    }

    public PlatformWeixin(Activity activity) {
        super(activity);
    }

    /**
     * Always returns true. Weixin login itself runs through handleAuth and the broadcast receiver.
     */
    @Override
    public boolean isAuthorized() {
        return true;
    }

    /**
     * Unregisters the receiver from the same context it was registered with, then clears the
     * field. If unregistering throws, for example because the receiver was already removed, the
     * exception is printed and the field stays set.
     */
    @Override
    public void doAuthorize() {
        WeixinReceiver current = receiver;
        if (current == null) return;
        try {
            current.context.unregisterReceiver(receiver);
            receiver = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports success under the login action 3008. By the time this runs, WeixinReceiver has
     * already saved the auth code to WeixinPrefs.
     */
    public final void sendAuthSuccess() {
        notifyStatus(3008,
                SNSResult.ofCode(getRawActivity(), 0));
    }

    @Override
    public void authorize() {
        super.authorize();
    }

    /**
     * The order of the type checks matters: MiniProgramShare is tested before its parent
     * MiniProgramLaunch, or every mini-program share would be treated as a launch. The two
     * AuthRequest subclasses are matched by their concrete types. A type with no match is ignored
     * and leaves action unchanged.
     */
    @Override
    public void performRequest(@NonNull RequestParams params) {
        // With no usable activity, nothing is sent and no result is reported.
        if (!checkActivity()) {
            return;
        }

        if (params instanceof ImageShare) {
            final ImageShare imageShare = (ImageShare) params;
            action = imageShare.getAction();
            handleImageShare(imageShare);
        } else if (params instanceof EmojiShare) {
            final EmojiShare imageShare = (EmojiShare) params;
            action = imageShare.getAction();
            handleRequest(imageShare);
        } else if (params instanceof WebpageShare) {
            final WebpageShare imageShare = (WebpageShare) params;
            action = imageShare.getAction();
            handleWebpageShare(imageShare);
        } else if (params instanceof ShortcutRequest) {
            final ShortcutRequest request = (ShortcutRequest) params;
            action = request.getAction();
            handleShortcut(request);
        } else if (params instanceof AuthAccessTokenRequest) {
            final AuthAccessTokenRequest request = (AuthAccessTokenRequest) params;
            action = request.getAction();
            handleAuthAccessToken(request);
        } else if (params instanceof UserInfoRequest) {
            final UserInfoRequest request = (UserInfoRequest) params;
            action = request.getAction();
            handleUserInfoRequest(request);
        } else if (params instanceof FileShare) {
            final FileShare request = (FileShare) params;
            action = request.getAction();
            handleFileShare(request);
        } else if (params instanceof AuthLoginRequest) {
            final AuthLoginRequest request = (AuthLoginRequest) params;
            action = request.getAction();
            handleAuthLogin(request);
        } else if (params instanceof ImageFileShare) {
            final ImageFileShare request = (ImageFileShare) params;
            action = request.getAction();
            handleImageFileShare(request);
        } else if (params instanceof MiniProgramShare) {
            final MiniProgramShare request = (MiniProgramShare) params;
            action = request.getAction();
            handleMiniProgramShare(request);
        } else if (params instanceof MiniProgramLaunch) {
            final MiniProgramLaunch request = (MiniProgramLaunch) params;
            action = request.getAction();
            handleMiniProgramLaunch(request);
        }
    }

    /**
     * Turns a Weixin API errcode into an SNSResult whose text is a localized string. Code 0
     * returns the success result.
     */
    public SNSResult getErrorResult(int error) {
        String errorText;
        int resId;
        switch (error) {
            case 0:
                return SNSResult.ofCode(getRawActivity(), 0);
            case -1:
                resId = R.string.weixin_error_1;
                break;
            case 40001:
                resId = R.string.weixin_error_3;
                break;
            case 40002:
                resId = R.string.weixin_error_4;
                break;
            case 40003:
                resId = R.string.weixin_error_5;
                break;
            case 40013:
                resId = R.string.weixin_error_6;
                break;
            case 40029:
                resId = R.string.weixin_error_21;
                break;
            case 41001:
                resId = R.string.weixin_error_7;
                break;
            case 41002:
                resId = R.string.weixin_error_8;
                break;
            case 41003:
                resId = R.string.weixin_error_9;
                break;
            case 41004:
                resId = R.string.weixin_error_10;
                break;
            case 41005:
                resId = R.string.weixin_error_11;
                break;
            case 41006:
                resId = R.string.weixin_error_12;
                break;
            // 42001 falls through to 42005, so both return -1002. That is the same code
            // handleUserInfoRequest reports when no token or openId is stored.
            case 42001:
                /*提示token 过期*/
            case 42005:
                return SNSResult.ofCode(getRawActivity(), -1002);
            case 43001:
                resId = R.string.weixin_error_15;
                break;
            case 43002:
                resId = R.string.weixin_error_16;
                break;
            case 43003:
                resId = R.string.weixin_error_17;
                break;
            case 48001:
                resId = R.string.weixin_error_18;
                break;
            case 50001:
                resId = R.string.weixin_error_19;
                break;
            case 50002:
                resId = R.string.weixin_error_20;
                break;
            default:
                // Any code not listed above uses the generic unknown-error text.
                resId = R.string.share_error_unknow;
                break;
        }
        errorText = getRawActivity().getString(resId);
        // Only the generic text gets the raw code added, so 45009 becomes the unknown-error text
        // followed by "(45009)".
        if (resId == R.string.share_error_unknow) {
            errorText += "(" + error + ")";
        }
        return new SNSResult(error, errorText);
    }


    /**
     * Delivers user info from the cache, from the network, or from both. With a cache hit and
     * checkLatest set, the listener can be called twice: once with the cached info and once more
     * after the refresh.
     */
    public final void handleUserInfoRequest(final UserInfoRequest request) {
        String token = WeixinPrefs.getAccessToken(getRawActivity());
        String openId = WeixinPrefs.getOpenId(getRawActivity());
        // Without a stored token and openId, no request is made and -1002 is reported at once.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(openId)) {
            notifyStatusTo(request.getAction(), SNSResult.ofCode(getRawActivity(), -1002),
                    request.listener);
            return;
        }

        // When useCache is set, the network fetch runs only if WeixinPrefs reports the data as
        // older than the configured interval, whether or not a cache entry was found. If the data
        // is still fresh, the method returns without sending any further result.
        if (request.useCache) {
            /**获取缓存*/
            WeixinUserInfo cache = WeixinPrefs.getCachedUserInfo(getRawActivity());
            if (cache != null) {
                notifyStatusTo(request.getAction(), SNSResult.ofCode(getRawActivity(), 0), request.listener, cache);
                if (!request.checkLatest) {
                    SNSLog.info("You choose no check data lately");
                    return;
                }
            }

            PlatformWeixinConfig config = (PlatformWeixinConfig) getPlatformConfig2();
            long interval = config.getUserInterval();
            if (!WeixinPrefs.isUserInfoExpired(getRawActivity(), interval)) {
                SNSLog.info("No need to update UserInfo");
                return;
            }
        }

        // Declared final so the callback can close it; it stays null when the call is silent or
        // showProgress is off.
        final Dialog progressDialog;
        if (!request.silent && request.showProgress) {
            progressDialog = DialogUtil.createProgressDialog(getRawActivity(),
                    getRawActivity().getString(R.string.share_processing), true);
            progressDialog.show();
        } else {
            progressDialog = null;
        }

        // A -1001 result is sent before the fetch starts; the final result follows from the
        // callback.
        SNSResult ret = new SNSResult(-1001, "");
        notifyStatusTo(request.getAction(), ret, request.listener);

        // The token and openId are read again from WeixinPrefs instead of reusing the locals
        // checked above.
        WeixinApi.fetchUserInfo(WeixinPrefs.getAccessToken(getRawActivity()),
                WeixinPrefs.getOpenId(getRawActivity()), request, new TransferListener() {

                    // Returns true only when valid user info was parsed and delivered. Every other
                    // path notifies the listener and returns false.
                    @Override
                    public boolean onFileCheck(String url, long resId, String data) {
                        if (!checkActivity()) return false;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            // The dismissal is posted with runOnUiThread, so it runs on the UI
                            // thread whatever thread delivers the response.
                            getRawActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        progressDialog.dismiss();
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }

                            });
                        }
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject obj = new JSONObject(data);
                                // A body that contains errcode is an API error; it is mapped
                                // through getErrorResult instead of being parsed as user info.
                                if (obj.has("errcode")) {
                                    int errorCode = obj.getInt("errcode");
                                    SNSResult ret = getErrorResult(errorCode);
                                    notifyStatusTo(request.getAction(), ret, request.listener);
                                    return false;
                                }

                                WeixinUserInfo userInfo = WeixinPrefs.parseUserInfo(data);
                                // Both the parsed object and WeixinPrefs.isUserInfoValid must
                                // pass; otherwise the flow falls through to -1006.
                                if (userInfo != null && WeixinPrefs.isUserInfoValid(getRawActivity(), data)) {
                                    SNSResult result = SNSResult.ofCode(getRawActivity(), 0);
                                    notifyStatusTo(request.getAction(), result,
                                            request.listener, userInfo);
                                    return true;
                                }
                            } catch (JSONException ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Reached on an empty body, on a JSON parse failure, or on user info that
                        // fails validation.
                        notifyStatusTo(request.getAction(),
                                SNSResult.ofCode(getRawActivity(), -1006),
                                request.listener);
                        return false;
                    }

                    @Override
                    public void onError(String url, long resId, int statusCode, Exception ex) {
                        // A transport error closes the dialog directly and reports -1005.
                        if (progressDialog != null) progressDialog.dismiss();
                        notifyStatusTo(request.getAction(),
                                SNSResult.ofCode(getRawActivity(), -1005), request.listener);
                    }
                });

    }

    /**
     * 分享文件
     *
     * @param request
     */
    public final void handleFileShare(final FileShare request) {
        // The inherited title field is used as the path of the file to share.
        String filePath = request.title;
        // The file must exist, and both shareTitle and description must be non-empty. Otherwise
        // -1004 is reported and Weixin is never contacted.
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()
                || TextUtils.isEmpty(request.shareTitle) || TextUtils.isEmpty(request.description)) {
            SNSResult ret = SNSResult.ofCode(getRawActivity(), -1004);
            notifyStatusTo(request.getAction(), ret, request.listener);
            return;
        }

        // Each handler creates its own IWXAPI and registers the app key before checking whether
        // Weixin is supported.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getRawActivity(),
                getPlatformConfig2().getAppKey(), false);
        wxapi.registerApp(getPlatformConfig2().getAppKey());
        // If Weixin is missing or too old, errorMessage falls back to the uninstalled text. The
        // caller gets either a toast or a -1006 notification, never both.
        if (!isWeixinSupported(getRawActivity(), wxapi)) {
            if (TextUtils.isEmpty(request.errorMessage)) request.errorMessage = getRawActivity()
                    .getString(R.string.share_uninstalled_weixin);
            if (request.showErrorToast) {
                Toast.makeText(getRawActivity(), request.errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                notifyStatusTo(request.getAction(), new SNSResult(-1006, request.errorMessage), request.listener);
            }
            return;
        }

        WXAppExtendObject appdata = new WXAppExtendObject();
        appdata.filePath = request.title;
        if (!TextUtils.isEmpty(request.extInfo))
            appdata.extInfo = request.extInfo;

        // Caps the thumbnail edge at 96 pixels: a configured size of 120 becomes 96, and 80 stays
        // 80.
        int thumbSize = ((PlatformWeixinConfig) getPlatformConfig2()).getThumbnailSize();
        if (thumbSize > 96) {
            thumbSize = 96;
        } //缩略图宽高不超过96
        Bitmap thumb = BitmapUtil.loadFromFile(request.title, thumbSize, thumbSize);
        WXMediaMessage msg = new WXMediaMessage();
        msg.setThumbImage(thumb);
        msg.title = request.shareTitle;
        msg.description = request.description;
        msg.mediaObject = appdata;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Gives an id such as "friend_appdata" followed by the current milliseconds; the receiver
        // later reads the prefix to detect timeline shares.
        req.transaction = buildTransaction("appdata", request.timeline);
        req.message = msg;
        req.scene = request.timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        wxapi.sendReq(req);
    }

    /**
     * Shares a local image file, either as a new message or as a reply to a request that Weixin
     * started.
     */
    public final void handleImageShare(final ImageShare imageShare) {
        // The inherited title field is the image path, so an empty value is rejected with -1004.
        if (TextUtils.isEmpty(imageShare.title)) {
            notifyStatusTo(imageShare.getAction(),
                    SNSResult.ofCode(getRawActivity(), -1004), imageShare.listener);
            return;
        }

        SNSLog.info("getPlatformConfig().getAppKey():" + getPlatformConfig2().getAppKey());
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getRawActivity(),
                getPlatformConfig2().getAppKey(), false);
        wxapi.registerApp(getPlatformConfig2().getAppKey());
        if (!isWeixinSupported(getRawActivity(), wxapi)) {
            if (TextUtils.isEmpty(imageShare.errorMessage)) imageShare.errorMessage = getRawActivity()
                    .getString(R.string.share_uninstalled_weixin);
            if (imageShare.showErrorToast) {
                Toast.makeText(getRawActivity(), imageShare.errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                notifyStatusTo(imageShare.getAction(), new SNSResult(-1006, imageShare.errorMessage),
                        imageShare.listener);
            }
            return;
        }

        SNSResult ret;
        File file = new File(imageShare.title);
        if (file.exists()) {
            WXImageObject imgObj = new WXImageObject();
            imgObj.setImagePath(imageShare.title);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            // Without a title, the app name plus the current milliseconds is used, and the result
            // is written back into the request.
            if (TextUtils.isEmpty(imageShare.shareTitle)) {
                imageShare.shareTitle = PackageUtils.getStringResourceOrAppName(getRawActivity(),
                        "app_name") + System.currentTimeMillis();
            }
            msg.title = imageShare.shareTitle;
            int thumbSize = ((PlatformWeixinConfig) getPlatformConfig2()).getThumbnailSize();
            if (thumbSize > 96) {
                thumbSize = 96;
            }  //缩略图宽高不超过96
            // The thumbnail is decoded from the same file at no more than 96 pixels square and
            // stored as thumbData.
            Bitmap bmp = BitmapUtil.loadFromFile(imageShare.title, thumbSize, thumbSize);
            msg.thumbData = BitmapUtil.toThumbBytes(bmp, true);
            ret = new SNSResult(-1001, "");
            // Reports -1001 with the timeline flag before sending; the final result comes later
            // through WeixinReceiver.
            notifyStatusTo(imageShare.getAction(), ret, imageShare.listener, imageShare.timeline);
            // A null transaction means a new send using a generated id. Otherwise the message
            // answers a GetMessageFromWX request under the caller's id, so the timeline prefix in
            // the result depends on that id.
            if (imageShare.transaction == null) {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img", imageShare.timeline);
                req.message = msg;
                req.scene = imageShare.timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                wxapi.sendReq(req);
            } else {
                //异步拿到要分享的东西，再分享
                GetMessageFromWX.Resp res = new GetMessageFromWX.Resp();
                res.transaction = imageShare.transaction;
                res.message = msg;
                wxapi.sendResp(res);
            }
        } else {
            ret = SNSResult.ofCode(getRawActivity(), -1004);
            notifyStatusTo(imageShare.getAction(), ret, imageShare.listener);
        }
    }

    /**
     * Shares an emoji file. It follows the same steps as handleImageShare, except that the target
     * is always a chat.
     */
    public final void handleRequest(final EmojiShare imageShare) {
        if (TextUtils.isEmpty(imageShare.title)) {
            final SNSResult ret = SNSResult.ofCode(getRawActivity(), -1004);
            notifyStatusTo(imageShare.getAction(), ret, imageShare.listener);
            return;
        }

        IWXAPI wxapi = WXAPIFactory.createWXAPI(getRawActivity(),
                getPlatformConfig2().getAppKey(), false);
        wxapi.registerApp(getPlatformConfig2().getAppKey());
        if (!isWeixinSupported(getRawActivity(), wxapi)) {
            if (TextUtils.isEmpty(imageShare.errorMessage)) imageShare.errorMessage = getRawActivity()
                    .getString(R.string.share_uninstalled_weixin);
            if (imageShare.showErrorToast) {
                Toast.makeText(getRawActivity(), imageShare.errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                notifyStatusTo(imageShare.getAction(), new SNSResult(-1006, imageShare.errorMessage),
                        imageShare.listener);
            }
            return;
        }

        // Emoji shares are never sent to the timeline, so the flag, the "friend_" prefix and the
        // session scene are fixed.
        final boolean isTimeLine = false;
        SNSResult ret;
        File file = new File(imageShare.title);
        if (file.exists()) {
            WXEmojiObject imgObj = new WXEmojiObject();
            imgObj.emojiPath = imageShare.title;

            WXMediaMessage msg = new WXMediaMessage(imgObj);
            if (TextUtils.isEmpty(imageShare.shareTitle)) {      //默认Title
                imageShare.shareTitle = PackageUtils.getStringResourceOrAppName(getRawActivity(),
                        "app_name") + System.currentTimeMillis();
            }
            msg.title = imageShare.shareTitle;
            int thumbSize = ((PlatformWeixinConfig) getPlatformConfig2()).getThumbnailSize();
            if (thumbSize > 96) {
                thumbSize = 96;
            }              //缩略图宽高不超过96
            Bitmap bmp = BitmapUtil.loadFromFile(imageShare.title, thumbSize, thumbSize);
            msg.thumbData = BitmapUtil.toThumbBytes(bmp, true);
            ret = new SNSResult(-1001, "");
            notifyStatusTo(imageShare.getAction(), ret, imageShare.listener, isTimeLine);
            if (imageShare.transaction == null) {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("emoji", isTimeLine);
                req.scene = SendMessageToWX.Req.WXSceneSession;
                req.message = msg;
                wxapi.sendReq(req);
            } else {
                //异步拿到要分享的东西，再分享
                GetMessageFromWX.Resp res = new GetMessageFromWX.Resp();
                res.transaction = imageShare.transaction;
                res.message = msg;
                wxapi.sendResp(res);
            }

        } else {
            SNSResult errort = SNSResult.ofCode(getRawActivity(), -1004);
            notifyStatusTo(imageShare.getAction(), errort, imageShare.listener);
        }
    }

    /**
     * Java binds && tighter than ||, so the request is rejected when there is no image path and no
     * thumbnail while compressThumb is on, or when webpageUrl or text is empty. With compressThumb
     * off, neither title nor thumbnail is needed.
     */
    public final void handleWebpageShare(final WebpageShare webShare) {
        if (webShare.compressThumb && TextUtils.isEmpty(webShare.title) && webShare.thumbnail == null
                || TextUtils.isEmpty(webShare.webpageUrl) || TextUtils.isEmpty(webShare.text)) {
            final SNSResult ret = SNSResult.ofCode(getRawActivity(), -1004);
            notifyStatusTo(webShare.getAction(), ret, webShare.listener);
            return;
        }

        IWXAPI wxapi = WXAPIFactory.createWXAPI(getRawActivity(),
                getPlatformConfig2().getAppKey(), false);
        wxapi.registerApp(getPlatformConfig2().getAppKey());

        if (!isWeixinSupported(getRawActivity(), wxapi)) {
            if (TextUtils.isEmpty(webShare.errorMessage)) webShare.errorMessage = getRawActivity()
                    .getString(R.string.share_uninstalled_weixin);
            if (webShare.showErrorToast) {
                Toast.makeText(getRawActivity(), webShare.errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                notifyStatusTo(webShare.getAction(), new SNSResult(-1006, webShare.errorMessage),
                        webShare.listener);
            }
            return;
        }

        SNSResult ret;
        WXWebpageObject wxwebpage = new WXWebpageObject();
        wxwebpage.webpageUrl = webShare.webpageUrl;

        WXMediaMessage msg = new WXMediaMessage(wxwebpage);
        // The inherited text field becomes the message title; description is only set when it is
        // non-empty.
        msg.title = webShare.text;

        if (!TextUtils.isEmpty(webShare.description)) {
            msg.description = webShare.description;
        }
        ret = new SNSResult(-1001, "");
        // -1001 is reported before the thumbnail is built, so a -1004 for a thumbnail that fails
        // to load can follow it.
        notifyStatusTo(webShare.getAction(), ret, webShare.listener, webShare.timeline);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage", webShare.timeline);
        req.message = msg;
        req.scene = webShare.timeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // When compressThumb is false, no thumbData is set, even if a thumbnail was supplied.
        if (webShare.compressThumb) {
            if (webShare.thumbnail == null) {//压缩逻辑
                int thumbSize = ((PlatformWeixinConfig) getPlatformConfig2()).getThumbnailSize();
                if (thumbSize > 96) {
                    thumbSize = 96;
                } //缩略图宽高不超过96

                // Decodes the thumbnail from the title path. A null result stops the share with
                // -1004, and no request is sent.
                Bitmap bmp01 = BitmapUtil.loadFromFile(webShare.title, thumbSize, thumbSize);
                if (bmp01 == null) {
                    notifyStatusTo(webShare.getAction(), SNSResult.ofCode(getRawActivity(),
                            -1004), webShare.listener);
                    return;
                }
                // The loaded bitmap is stored back into the request, so the next step handles a
                // supplied and a loaded thumbnail the same way.
                webShare.thumbnail = bmp01;
            }
            // req already refers to msg, so setting thumbData after the request was built still
            // goes out with sendReq.
            msg.thumbData = BitmapUtil.toThumbBytes(webShare.thumbnail, true);
        }
        wxapi.sendReq(req);
    }

    /**
     * Shares a mini-program card. There is no input check, and -1001 is reported with the
     * request's errorMessage, which may be null.
     */
    public final void handleMiniProgramShare(final MiniProgramShare webShare) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getRawActivity(), getPlatformConfig2().getAppKey(), false);
        wxapi.registerApp(getPlatformConfig2().getAppKey());
        if (!isWeixinSupported(getRawActivity(), wxapi)) {
            if (TextUtils.isEmpty(webShare.errorMessage)) webShare.errorMessage = getRawActivity().getString(R.string.share_uninstalled_weixin);
            if (webShare.showErrorToast) {
                Toast.makeText(getRawActivity(), webShare.errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                notifyStatusTo(webShare.getAction(), new SNSResult(-1006, webShare.errorMessage),
                        webShare.listener);
            }
            return;
        }

        SNSResult ret = new SNSResult(-1001, webShare.errorMessage);
        notifyStatusTo(webShare.getAction(), ret, webShare.listener);

        WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
        wxMiniProgramObject.webpageUrl = webShare.webpageUrl;
        wxMiniProgramObject.userName = webShare.userName;
        wxMiniProgramObject.path = webShare.path;
        // webpageUrl is set alongside the mini-program fields, with the target id, page path and
        // type copied from the inherited launch fields.
        wxMiniProgramObject.miniprogramType = webShare.miniprogramType;

        WXMediaMessage msg = new WXMediaMessage(wxMiniProgramObject);
        msg.title = webShare.shareTitle;
        msg.description = webShare.description;
        msg.setThumbImage(webShare.thumbnail);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = webShare.transaction;
        req.message = msg;
        req.scene = webShare.scene;
        wxapi.sendReq(req);
    }

    /**
     * Opens a mini-program directly. No -1001 or result is reported here, and the app key can be
     * overridden by the request.
     */
    public final void handleMiniProgramLaunch(final MiniProgramLaunch webShare) {
        String appKey = !TextUtils.isEmpty(webShare.appKey) ? webShare.appKey : getPlatformConfig2().getAppKey();
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getRawActivity(), appKey, false);
        wxapi.registerApp(appKey);
        if (!isWeixinSupported(getRawActivity(), wxapi)) {
            if (TextUtils.isEmpty(webShare.errorMessage)) webShare.errorMessage = getRawActivity().getString(R.string.share_uninstalled_weixin);
            if (webShare.showErrorToast) {
                Toast.makeText(getRawActivity(), webShare.errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                notifyStatusTo(webShare.getAction(), new SNSResult(-1006, webShare.errorMessage),
                        webShare.listener);
            }
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = webShare.userName;             // 填小程序原始id
        // path is only assigned when it is non-null, so a null leaves the request's own default in
        // place.
        if (webShare.path != null) req.path = webShare.path;            // 拉起小程序页面的可带参路径
        req.miniprogramType = webShare.miniprogramType; // 可选打开 开发版，体验版和正式版
        wxapi.sendReq(req);
    }

    /**
     * Like handleImageShare, but compresses the thumbnail using the request's compressFormat and
     * quality; a quality outside 0 to 100 is rejected with -1004 before anything else runs.
     */
    public final void handleImageFileShare(final ImageFileShare imageShare) {
        if (TextUtils.isEmpty(imageShare.title) || TextUtils.isEmpty(imageShare.imagePath)
                || imageShare.quality < 0 || imageShare.quality > 100) {
            notifyStatusTo(imageShare.getAction(), SNSResult.ofCode(getRawActivity(), -1004), imageShare.listener);
            return;
        }

        IWXAPI wxapi = WXAPIFactory.createWXAPI(getRawActivity(), getPlatformConfig2().getAppKey(), false);
        wxapi.registerApp(getPlatformConfig2().getAppKey());
        if (!isWeixinSupported(getRawActivity(), wxapi)) {
            if (TextUtils.isEmpty(imageShare.errorMessage)) imageShare.errorMessage = getRawActivity()
                    .getString(R.string.share_uninstalled_weixin);
            if (imageShare.showErrorToast) {
                Toast.makeText(getRawActivity(), imageShare.errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                notifyStatusTo(imageShare.getAction(), new SNSResult(-1006, imageShare.errorMessage),
                        imageShare.listener);
            }
            return;
        }

        SNSResult ret;
        // Existence is checked on title, and the thumbnail is decoded from title, but imagePath is
        // the image actually shared.
        File file = new File(imageShare.title);
        if (file.exists()) {
            WXImageObject imgObj = new WXImageObject();
            imgObj.imagePath = imageShare.imagePath;
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;
            if (TextUtils.isEmpty(imageShare.shareTitle)) {
                imageShare.shareTitle = PackageUtils.getStringResourceOrAppName(getRawActivity(),
                        "app_name") + System.currentTimeMillis();
            }
            msg.title = imageShare.shareTitle;
            int thumbSize = ((PlatformWeixinConfig) getPlatformConfig2()).getThumbnailSize();
            if (thumbSize > 96) {
                thumbSize = 96;
            }  //缩略图宽高不超过96
            Bitmap bmp = BitmapUtil.loadFromFile(imageShare.title, thumbSize, thumbSize);
            // The thumbnail is encoded in the chosen format and quality; with the defaults, that
            // is PNG at 100.
            msg.thumbData = BitmapUtil.compressToThumb(bmp, true, imageShare.compressFormat, imageShare.quality);

            ret = new SNSResult(-1001, "");
            notifyStatusTo(imageShare.getAction(), ret, imageShare.listener, ImageFileShare.isTimeline(imageShare));
            if (imageShare.transaction == null) {
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("img", ImageFileShare.isTimeline(imageShare));
                req.message = msg;
                req.scene = ImageFileShare.isTimeline(imageShare) ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                wxapi.sendReq(req);
            } else {        /** 异步拿到要分享的东西，再分享*/
                GetMessageFromWX.Resp res = new GetMessageFromWX.Resp();
                res.transaction = imageShare.transaction;
                res.message = msg;
                wxapi.sendResp(res);
            }
        } else {
            ret = SNSResult.ofCode(getRawActivity(), -1004);
            notifyStatusTo(imageShare.getAction(), ret, imageShare.listener);
        }
    }

    /**
     * Opens Weixin's launcher screen with the request's intent action. Neither success nor failure
     * is reported to the listener: a failure to start the activity is only logged.
     */
    public final void handleShortcut(final ShortcutRequest request) {
        if (TextUtils.isEmpty(request.intentAction)) {
            notifyStatusTo(request.getAction(), SNSResult.ofCode(getRawActivity(),
                    -1004), request.listener);
            return;
        }
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getRawActivity(),
                getPlatformConfig2().getAppKey(), false);
        wxapi.registerApp(getPlatformConfig2().getAppKey());
        if (!isWeixinSupported(getRawActivity(), wxapi)) {
            if (TextUtils.isEmpty(request.errorMessage)) request.errorMessage = getRawActivity()
                    .getString(R.string.share_uninstalled_weixin);
            if (request.showErrorToast) {
                Toast.makeText(getRawActivity(), request.errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                notifyStatusTo(request.getAction(), new SNSResult(-1006, request.errorMessage),
                        request.listener);
            }
            return;
        }
        try {
            Intent wxIntent = new Intent(request.intentAction);
            wxIntent.setComponent(new ComponentName("com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI"));
            // NEW_TASK together with CLEAR_TOP starts the launcher in its own task and clears
            // anything above an existing launcher instance.
            wxIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            wxIntent.putExtra("LauncherUI_From_Biz_Shortcut", true);
            getRawActivity().startActivity(wxIntent);
        } catch (Exception ex) {
            SNSLog.error("关注微信失败");
        }
    }

    public final void handleAuthAccessToken(final AuthAccessTokenRequest request) {
        handleAuth(request);
    }

    public final void handleAuthLogin(final AuthLoginRequest request) {
        handleAuth(request);
    }

    /**
     * Sends a SendAuth request with the userinfo scope. The outcome arrives as a broadcast, where
     * WeixinReceiver saves the auth code and then, depending on action, fetches a token (3005) or
     * reports login success (3008).
     */
    public final void handleAuth(final AuthRequest request) {
        IWXAPI wxapi = WXAPIFactory.createWXAPI(getRawActivity(), getPlatformConfig2()
                .getAppKey(), false);
        wxapi.registerApp(getPlatformConfig2().getAppKey());
        if (!isWeixinSupported(getRawActivity(), wxapi)) {
            if (TextUtils.isEmpty(request.errorMessage)) request.errorMessage = getRawActivity()
                    .getString(R.string.share_uninstalled_weixin);
            if (request.showErrorToast) {
                Toast.makeText(getRawActivity(), request.errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                notifyStatusTo(request.getAction(), new SNSResult(-1006, request.errorMessage),
                        request.listener);
            }
            return;
        }
        PlatformWeixinConfig config = (PlatformWeixinConfig) getPlatformConfig2();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        wxapi.sendReq(req);
    }

    /**
     * Exchanges an auth code for an access token using the configured app key and secret. The
     * dialog blocks the screen until the response or an error arrives.
     */
    public final void requestAccessToken(String authCode) {
        if (!checkActivity()) return;
        final Dialog dialog = DialogUtil.createProgressDialog(getRawActivity(),
                getRawActivity().getString(R.string.share_processing), false);
        dialog.show();
        PlatformWeixinConfig config = (PlatformWeixinConfig) getPlatformConfig2();
        WeixinApi.fetchAccessToken(config.getAppKey(), config.getAppSecret(), authCode,
                new TransferListener() {
                    @Override
                    public boolean onFileCheck(String url, long resId, String data) {
                        SNSLog.debug("doRealAccesstokenByCode: response received");
                        if (!checkActivity()) return false;
                        if (dialog != null) dialog.dismiss();
                        if (!TextUtils.isEmpty(data)) {
                            try {
                                JSONObject obj = new JSONObject(data);
                                // On success the token and openId are saved for
                                // handleUserInfoRequest. expires_in is only logged, and the result
                                // 0 is reported under 3005.
                                if (obj.has("access_token")) {
                                    String token = obj.getString("access_token");
                                    int expiresIn = obj.getInt("expires_in");
                                    String openId = obj.getString("openid");

                                    WeixinPrefs.saveAccessToken(getRawActivity(), token);
                                    WeixinPrefs.saveOpenId(getRawActivity(), openId);
                                    SNSLog.debug("doRealAccesstokenByCode: -expiresIn"
                                            + expiresIn + " saveOpenId:" + openId);
                                    SNSResult ret = SNSResult.ofCode(getRawActivity(), 0);

                                    notifyStatus(3005, ret);
                                    return true;
                                } else {
                                    // An error body is reported with its raw errcode and errmsg,
                                    // without going through getErrorResult. A body that has
                                    // neither access_token nor errcode throws JSONException here,
                                    // which ends in the -1006 below.
                                    int errorCode = obj.getInt("errcode");
                                    String errorMsg = obj.getString("errmsg");
                                    SNSLog.debug("doRealAccesstokenByCode:" + errorCode + " -expiresIn" + errorMsg);
                                    notifyStatus(3005, new SNSResult(errorCode, errorMsg));
                                    return false;
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                SNSLog.error(ex.getMessage());
                            }
                        }

                        // Reached on an empty body or on any exception while parsing.
                        notifyStatus(3005, SNSResult.ofCode(getRawActivity(), -1006));
                        return false;
                    }

                    @Override
                    public void onError(String url, long resId, int statusCode, Exception ex) {
                        // A transport error reports -1005, but only if the activity is still
                        // usable.
                        if (!checkActivity()) return;
                        if (dialog != null) dialog.dismiss();
                        notifyStatus(3005, SNSResult.ofCode(getRawActivity(), -1005));
                    }
                });
    }

    /**
     * Registers the app key with Weixin again, whenever the activity is usable.
     */
    @Override
    public void onAuthCheck(CompleteCallback callback) {
        if (!checkActivity()) return;
        WXAPIFactory.createWXAPI(getRawActivity(), getPlatformConfig2().getAppKey(), false)
                .registerApp(getPlatformConfig2().getAppKey());
    }

    @Override
    public void onCancelled(int requestCode) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Weixin counts as supported only when it is installed and reports an API level of at least
     * 0x21020001.
     */
    public static boolean isWeixinSupported(Context context, IWXAPI api) {
        boolean installed = api.isWXAppInstalled();
        return api.getWXAppSupportAPI() >= 0x21020001 && installed;
    }

    /**
     * Builds a transaction id from the type and the current milliseconds, with the scene prefix in
     * front. A type of "img" with timeline true gives "line_img" followed by the milliseconds; a
     * null type leaves only the milliseconds behind the prefix.
     */
    public static String buildTransaction(final String type, boolean timeline) {
        String uri = (type == null ? String.valueOf(System.currentTimeMillis())
                : (type + System.currentTimeMillis()));
        return timeline ? Scene.WXLINE.wrap(uri) : Scene.WXFRIEND.wrap(uri);
    }

    /**
     * An inner class, so onReceive can read the outer action field and call the platform's notify
     * methods.
     */
    public class WeixinReceiver extends BroadcastReceiver {
        /**
         * The context the receiver was registered on; doAuthorize unregisters from this same
         * context.
         */
        public final Context context;

        public WeixinReceiver(@NonNull Context ctx) {
            context = ctx;
        }

        /**
         * Handles only broadcasts whose "package" extra equals this app's installed package name;
         * any other broadcast is ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!checkActivity()) return;
            String packAction = intent.getStringExtra("package");
            String curPack = PackageUtils.getInstalledPackageName(context);
            SNSLog.debug("weixin receiver:" + packAction + " curPack:" + curPack);
            if (!TextUtils.isEmpty(packAction)
                    && packAction.equals(curPack)) {
                // A missing errCode defaults to -1, which, for a share result, ends in the -1006
                // default branch.
                int errorCode = intent.getIntExtra("errCode", -1);
                String authCode = intent.getStringExtra("authCode");
                String transation = intent.getStringExtra("transation");
                SNSLog.info("Chat Receiver running errCode:" + errorCode + " transation:" + transation);
                // The presence of an auth code marks a login reply. The code is saved only when
                // errCode is 0, and the method always returns without reaching the share branches
                // below.
                if (authCode != null) {
                    SNSLog.info("from command_sendauth: errorCode:"
                            + errorCode + " currentAction " + action);
                    if (errorCode == 0) {
                        WeixinPrefs.saveAuthCode(getRawActivity(), authCode);
                        if (action == 3005) {
                            requestAccessToken(authCode);
                        } else if (action == 3008) {
                            sendAuthSuccess();
                        }
                    }
                    return;
                }
                // Share results: -4 is reported as -1008 with the deny text, -2 as a cancel, 0 as
                // success with the scene flag, and anything else as -1006.
                switch (errorCode) {
                    case -4:
                        notifyStatus(action,
                                new SNSResult(-1008, context.getString(R.string.weixin_errcode_deny)));
                        break;
                    case -2:
                        notifyCancel(action);
                        break;
                    case 0:
                        // The scene comes only from the transaction prefix, so "line_img123"
                        // counts as a timeline share, while an id without the prefix, or a null
                        // id, counts as a chat share.
                        boolean timeLineScene = Scene.isTimeLineScene(transation);
                        SNSLog.debug("isTimeLine:" + timeLineScene);
                        notifyStatus(action, SNSResult.ofCode(context, 0), timeLineScene);
                        break;
                    default:
                        notifyStatus(action, SNSResult.ofCode(context, -1006));
                        break;
                }
            }
        }
    }

    /**
     * The activity must be set before any request is made: this calls the base setActivity and
     * authorize, then registers a new WeixinReceiver on the activity for the app's message action.
     */
    @Override
    public void setActivity(Activity activity) {
        super.setActivity(activity);
        authorize();

        IntentFilter filter = new IntentFilter("com.renvozo.libmtsns.Weixin.MessageFilter");
        receiver = new WeixinReceiver(activity);
        // From Android 13, the receiver is registered with RECEIVER_NOT_EXPORTED, so only
        // broadcasts from this app can reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

}
