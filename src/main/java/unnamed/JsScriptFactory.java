/*
 * Builds JavaScript text that the native side runs in a web view to talk to a page-side bridge
 * object named MTJs. getBridgeScript installs that bridge, and getBridgeCheckScript tests whether
 * it is present. buildInitScript sends device and app facts as an _init_ event, and the message
 * builders wrap a handler and its data into MTJs.postMessage calls. Values are spliced into the
 * script text as they are, so callers pass JavaScript expressions, such as quoted strings, rather
 * than plain text. The image builders may first write a smaller JPEG beside the source image and
 * then report that copy's path and size.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.renvozo.webview.core.CommonWebView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsScriptFactory
{
    /**
     * Returns a javascript: URL that calls MTJs.postMessage with handler and data inserted as raw
     * script. For example, handler "'h1'" and data "{a:1}" give
     * javascript:MTJs.postMessage({handler: 'h1', data: {a:1}});.
     */
    public static String buildPostMessage(String handler, String data)
    {
        // Null or empty data becomes the script literal '' so the object literal still parses.
        if (TextUtils.isEmpty(data)) {
            data = " '' ";
        }

        StringBuilder builder = new StringBuilder();
        builder.append("javascript:MTJs.postMessage({");
        builder.append("handler: ");
        builder.append(handler);
        builder.append(", ");
        builder.append("data: ");
        builder.append(data);
        builder.append("});");
        return builder.toString();
    }

    /**
     * Reads the extra data, init params and language from the view itself, so webView must not be
     * null here, unlike in the four-argument overload.
     */
    public static String buildInitScript(CommonWebView webView)
    {
        return buildInitScript(webView, webView.getExtraData(), webView.getExtraJsInitParams(), webView.getWebLanguage());
    }

    public static String buildInitScript(CommonWebView webView, String extraData, Map<String, String> params, String language)
    {
        // A non-empty language entry in params takes priority over the language argument, and the
        // params loop below skips that key so it is written only once. Example: language "en" with
        // params {language: "fr"} yields language: 'fr'.
        if (params != null && params.containsKey("language")) {
            String paramLanguage = params.get("language");
            if (!TextUtils.isEmpty(paramLanguage)) {
                language = paramLanguage;
            }
        }

        StringBuilder builder = new StringBuilder();
        builder.append("javascript:MTJs.dispatchEvent('_init_', {");
        builder.append("width");
        builder.append(":");
        // The width field carries the memory class in megabytes from WebH5ModuleUtils, written as
        // a bare number.
        builder.append(WebH5ModuleUtils.getMemoryClassMb());
        builder.append(", ");
        builder.append("appVersion");
        builder.append(": '");
        builder.append(AppInfo.getVersionName());
        builder.append("'");
        builder.append(", ");
        builder.append("language");
        builder.append(": '");
        builder.append(language);
        builder.append("'");
        builder.append(", ");
        builder.append("istest");
        builder.append(":");
        // istest is sent as the number 1 or 0, while lowMachine and h5debug below are sent as true
        // or false.
        byte isTest;
        if (CommonWebView.getIsForTest()) {
            isTest = 1;
        } else {
            isTest = 0;
        }

        builder.append(isTest);
        builder.append(", ");
        builder.append("platform");
        // platform is always the constant 2.
        builder.append(":2");
        builder.append(", ");
        builder.append("device");
        builder.append(":'");
        builder.append(DisplayUtils.getDeviceModel());
        builder.append("'");
        int ram = WebH5ModuleUtils.getTotalMemoryMb();
        builder.append(", ");
        builder.append("ram");
        builder.append(":");
        builder.append(ram);
        builder.append(", ");
        builder.append("lowMachine");
        builder.append(":");
        String flagText;
        // lowMachine is decided from the same ram figure that was written just above.
        if (WebH5ModuleUtils.isMemoryInsufficient(ram)) {
            flagText = "true";
        } else {
            flagText = "false";
        }

        builder.append(flagText);
        builder.append(", ");
        builder.append("softid");
        builder.append(":");
        // With no web view, the static soft id from CommonWebView is used instead of the view's
        // own id.
        builder.append(webView == null ? CommonWebView.getSoftId() : webView.getCurrentSoftId());
        builder.append(", ");
        builder.append("h5debug");
        builder.append(":");
        if (!CommonWebView.getIsForDeveloper()) {
            flagText = "false";
        } else {
            flagText = "true";
        }

        builder.append(flagText);
        // extraData is appended only when it is non-empty, and like the params values it is
        // inserted as raw script.
        if (!TextUtils.isEmpty(extraData)) {
            builder.append(", ");
            builder.append("data");
            builder.append(": ");
            builder.append(extraData);
        }

        if (params != null && params.size() > 0) {
            Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                if (!"language".equals(key)) {
                    String value = entry.getValue();
                    // Empty values become '' so the pair still parses. Non-empty values are
                    // inserted unquoted, so a string value needs its own quotes. Example: {uid:
                    // "42"} adds uid:42, and {name: "'a'"} adds name:'a'.
                    if (TextUtils.isEmpty(value)) {
                        value = "\'\'";
                    }

                    builder.append(", ");
                    builder.append(key);
                    builder.append(":");
                    builder.append(value);
                }
            }
        }

        // Global init params from WebH5Config are written last and are not filtered. A key already
        // written earlier, such as language, then appears twice, and the JavaScript object keeps
        // the later value.
        WebH5Config webH5Config = CommonWebView.getWebH5Config();
        if (webH5Config != null) {
            HashMap<String, String> configParams = webH5Config.getInitParams();
            if (configParams != null && configParams.size() > 0) {
                Iterator<Map.Entry<String, String>> iterator = configParams.entrySet().iterator();

                while(iterator.hasNext()) {
                    Map.Entry<String, String> entry = iterator.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (TextUtils.isEmpty(value)) {
                        value = "\'\'";
                    }

                    builder.append(", ");
                    builder.append(key);
                    builder.append(":");
                    builder.append(value);
                }
            }
        }

        builder.append("});");
        return builder.toString();
    }

    /**
     * Unlike the other scripts it has no javascript: prefix, and it fires _onResume_ without data.
     */
    public static String getResumeScript()
    {
        return "MTJs.dispatchEvent('_onResume_');";
    }

    public static String getBridgeScript()
    {
        return "javascript:!function(a,b){function c(a,b){b=b?f(JSON.stringify(b)):\"\",a=y(a)?w(a,null,\"://\"):\"mtcommand://\"+a;var c=a+(b?\"?\"+b:\"\"),e=d(c,b);return a+=\"?handler=\"+e,{scheme:a,cmd:c,params:b,handler:e}}function d(a,b){var c=G[a];return c||(c=D++),G[a]=c,G[\"__\"+c]=b,c}function e(a){return\"MTJsWebviewConnect\"+a}function f(a){try{a=decodeURIComponent(a)}catch(b){}return a}function g(a){return a&&x(a)&&(a=encodeURIComponent(f(a))),a}function h(b,c){i(b);var d=e(b);c&&(F[d]=c,a.addEventListener(d,c,!1))}function i(b){var c=e(b),d=F[c];d&&(delete F[c],a.removeEventListener(c,d,!1))}function j(a,b,d){var e=c(a,b);return z(d)&&h(e.handler,function(a){var b=a.data,c=b.handler;i(c),d.call(MTJs,b)}),m(e.scheme),e}function k(a){var b=e(a.handler);return l(b,a),this}function l(c,d){var e=E[c];return e||(z(b.CustomEvent)?e=new b.CustomEvent(c,{bubbles:!0,cancelable:!0}):z(b.createEvent)&&(e=b.createEvent(\"Event\"),e.initEvent(c,!0,!0)),E[c]=e),d&&e&&(e.data=d),e?a.dispatchEvent(e):alert(\"MTJs Error: dispatchEvent\"),this}function m(a){return setTimeout(function(){var c=b.createElement(\"iframe\");c.src=a,c.style.display=\"none\",b.body.appendChild(c),setTimeout(function(){c.parentNode.removeChild(c)},300)},0),this}function n(a){if(!a)return\"\";a=\"__\"+a;var b;return b=G[a]?G[a]:\"\"}function o(a){if(!y(a))return this;var b={img_url:\"image\",content:\"description\",url:\"link\"};return Object.keys(b).forEach(function(c){if(a[c]){var d=a[c];delete a[c],a[b[c]]=d}}),J=a,this}function p(a){if(K)return K;var c=200,d=200,e=10;return y(a)&&(a.width&&(c=parseInt(a.width,10)||c),a.height&&(d=parseInt(a.height,10)||d),a[\"byte\"]&&(e=parseInt(a[\"byte\"],10)||e)),K={title:J.title||q(\"title\")||b.title,image:J.image||q(\"image\")||r(c,d),description:J.description||q(\"description\")||s(e),link:J.link||q(\"link\")||location.href}}function q(a){var c=b.querySelector('meta[property=\"og:'+a+'\"]');return c?c.getAttribute(\"content\")||\"\":\"\"}function r(a,c){var d=b.querySelectorAll(\"img\");if(d.length)for(var e=0,f=d.length;e<f;e++){var g=d[e],h=g.width,i=g.height;if(h>=a&&i>=c)return g.src}return\"\"}function s(a){var c=b.querySelector('meta[name=\"description\"]');if(c)return c.getAttribute(\"content\")||\"\";for(var d=\"h1,h2,h3,h4,h5,p\".split(\",\"),e=0,f=d.length;e<f;e++){var g=b.querySelectorAll(d[e]);if(g.length)for(var h=0,i=g.length;h<i;h++){var j=g[h],k=j.innerText;if(A(k)>=a)return k}}return\"\"}function t(a){var b={},c=\"sharePageInfo\",d=p(a);for(var e in d)d.hasOwnProperty(e)&&(J[e]?b[e]=encodeURIComponent(f(J[e])):b[e]=encodeURIComponent(d[e]));return z(J.success)?j(c,b,function(a){J.success(a)}):j(c,b),this}function u(b){return a.postImageData=function(){return L?b:void androidPostImageData.saveShareImage(b)},this}function v(b){return L?(a.postImageData=function(){return b},j(\"postImageData\")):(androidresult.saveToClient(b),this)}function w(a,b,c,d,e){return a?(b=b||\"&\",c=c||\"=\",y(a)?Object.keys(a).map(function(b){return!d&&e&&Array.isArray(a[b])&&(a[b]=a[b].map(function(a){return JSON.stringify(a)}).join(\",\")),d?b+c+g(\"\"+(y(a[b])||Array.isArray(a[b])?JSON.stringify(a[b]):a[b])):b+c+g(\"\"+(y(a[b])?JSON.stringify(a[b]):a[b]))}).join(b):a):\"\"}function x(a){return\"string\"==typeof a}function y(a){return\"[object Object]\"==Object.prototype.toString.call(a)}function z(a){return\"function\"==typeof a}function A(a){a=a.toString().trim();for(var b=0,c=0,d=a.length;c<d;c++)b+=a.charCodeAt(c)>0&&a.charCodeAt(c)<128?1:2;return Math.ceil(b/2)}function B(b,c){switch(b){case\"back\":O.needControlBack=!0;break;case\"close\":O.needControlClose=!0;break;default:return!1}var d=\"_mtjs_webview_\"+b+\"_\";a.addEventListener(d,c,!1)}var C=578,D=1,E={},F={},G={},H=!1,I=!1,J={},K=null,L=/(iPhone|iPad|iPod|iOS)/gi.test(navigator.userAgent),M=a.androidPostImageData;M=y(M)?M:{},M.saveShareImage=function(a){return prompt(\"MTJs:saveShareImage\",a)},a.androidPostImageData=M;var N=a.androidresult;N=y(N)?N:{},N.saveToClient=function(a){return prompt(\"MTJs:saveToClient\",a)},a.androidresult=N;var O={v:C,nativeCall:j,postMessage:k,dispatchEvent:l,send:m,getParams:n,onSharePageInfo:o,getSharePageInfo:p,callSharePageInfo:t,saveShareImage:u,saveToClient:v,stringify:w,isString:x,isObject:y,isFn:z,getByte:A,needControlBack:H,needControlClose:I,setNeedControl:B};a.MTJs=O,a.WebviewJsBridge=O,a.MPJs=O,[\"Webview\",\"Meipai\"].forEach(function(a,b){O.dispatchEvent(a+\"JsBridgeReady\")})}(window,document);";
    }

    /**
     * Evaluates to true when the bridge object is absent, so its result tells whether the bridge
     * script still has to be injected.
     */
    public static String getBridgeCheckScript(){
        return "window.MTJs === undefined";
    }

    /**
     * Sends data {code: N} to handler. For code 0 the script is
     * javascript:MTJs.postMessage({handler: h, data: { code:0}});.
     */
    public static String buildCodeMessage(String handler, int code)
    {
        StringBuilder builder = new StringBuilder();
        builder.append("javascript:MTJs.postMessage({");
        builder.append("handler: ");
        builder.append(handler);
        builder.append(", ");
        builder.append("data");
        builder.append(": ");
        builder.append("{ ");
        builder.append("code");
        builder.append(":");
        builder.append(code);
        builder.append("}");
        builder.append("});");
        return builder.toString();
    }

    /**
     * Returns two scripts carrying the same data: index 0 fires _getCameraData_ and index 1 posts
     * the data to handler.
     */
    public static String[] buildCameraDataScripts(String handler, String imagePath, int width, int height)
    {
        int[] size = BitmapUtil.getImageSize(imagePath);
        float scale = 1.0f;
        // The scale follows whichever target dimension is set. Width alone scales by width over
        // image width, and height alone by height over image height. When both are set, width is
        // used if the image is at least as wide as it is tall, otherwise height. Example: a
        // 4000×3000 image with width 1000 and height 0 gives 0.25 and a 1000×750 result. With
        // neither set, the scale stays 1 and the image is left alone.
        if (width > 0 && height == 0) {
            scale = (float)width / (float)size[0];
        } else if (height > 0 && width == 0) {
            scale = (float)height / (float)size[1];
        } else if (width > 0 && height > 0) {
            if (size[0] >= size[1]) {
                scale = (float)width / (float)size[0];
            } else {
                scale = (float)height / (float)size[1];
            }
        }

        // The resized copy is saved as a JPEG at the original path plus _WxH, for example
        // photo.jpg_1000x750, and that path and size are reported. If scaling returns null, the
        // original path and size are reported instead.
        if (scale != 1.0F) {
            Bitmap source = BitmapUtil.decodeFileWithSample(imagePath);
            Bitmap scaled = BitmapUtil.scaleBitmap(source, scale, true);
            if (scaled != null) {
                WebViewUtils.logDebug("MTJavaScriptFactory", "scale image from " + size[0] + "x" + size[1]);
                size[0] = scaled.getWidth();
                size[1] = scaled.getHeight();
                String sizeText = size[0] + "x" + size[1];
                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append(imagePath);
                pathBuilder.append("_");
                pathBuilder.append(sizeText);
                imagePath = pathBuilder.toString();
                BitmapUtil.saveBitmap(scaled, imagePath, Bitmap.CompressFormat.JPEG);
                scaled.recycle();
                WebViewUtils.logDebug("MTJavaScriptFactory", "scale image to " + sizeText);
            }
        }

        // The data is a one-element array holding width, height and img, with the path wrapped in
        // single quotes.
        String[] scripts = new String[2];
        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append("[{");
        dataBuilder.append("width");
        dataBuilder.append(":");
        dataBuilder.append(size[0]);
        dataBuilder.append(",");
        dataBuilder.append("height");
        dataBuilder.append(":");
        dataBuilder.append(size[1]);
        dataBuilder.append(",");
        dataBuilder.append("img");
        dataBuilder.append(":");
        dataBuilder.append("\'");
        dataBuilder.append(imagePath);
        dataBuilder.append("\'");
        dataBuilder.append("}]");
        String data = dataBuilder.toString();
        scripts[0] = "javascript:MTJs.dispatchEvent(\'_getCameraData_\'," + data + ");";
        scripts[1] = buildPostMessage(handler, data);
        return scripts;
    }

    /**
     * Posts the image to handler as {"img": ...}, holding ImageEncoder's encoding of the file; any
     * exception from the encoder reaches the caller.
     */
    public static String buildImageMessage(String handler, String imagePath) throws Exception
    {
        int[] size = BitmapUtil.getImageSize(imagePath);
        // 1920000 is 1600×1200 pixels. A larger image, such as 4000×3000 with 12,000,000 pixels,
        // is decoded scaled against 1600 by 1200 and saved as a JPEG copy named path_WxH, which is
        // then encoded instead. If that decode returns null, the original file is encoded.
        if (size[0] * size[1] > 1920000) {
            Bitmap scaled = BitmapUtil.decodeScaledFile(imagePath, 1600, 1200);
            if (scaled != null) {
                WebViewUtils.logDebug("MTJavaScriptFactory", "scale image from " + size[0] + "x" + size[1]);
                size[0] = scaled.getWidth();
                size[1] = scaled.getHeight();
                String sizeText = size[0] + "x" + size[1];
                StringBuilder pathBuilder = new StringBuilder();
                pathBuilder.append(imagePath);
                pathBuilder.append("_");
                pathBuilder.append(sizeText);
                imagePath = pathBuilder.toString();
                BitmapUtil.saveBitmap(scaled, imagePath, Bitmap.CompressFormat.JPEG);
                scaled.recycle();
                WebViewUtils.logDebug("MTJavaScriptFactory", "scale image to " + sizeText);
            }
        }

        StringBuilder dataBuilder = new StringBuilder();
        dataBuilder.append("{\"");
        dataBuilder.append("img");
        dataBuilder.append("\":\"");
        dataBuilder.append(ImageEncoder.encode(imagePath));
        dataBuilder.append("\"}");
        return buildPostMessage(handler, dataBuilder.toString());
    }

}
