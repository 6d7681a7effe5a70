/*
 * Script command that combines several image files into one new JPEG and tells the page where it
 * was saved. After the white list check, drawImage runs on a new thread. It creates a blank bitmap
 * of the requested size, copies a source rectangle of each listed file into a destination
 * rectangle, saves the result under a fresh path, and replies with that path or with code 110.
 */
package com.renvozo.webview.mtscript;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import com.renvozo.webview.core.CommonWebView;
import com.renvozo.webview.utils.UnProguard;

import java.util.List;

import unnamed.BaseWebViewScript;
import unnamed.BitmapUtil;
import unnamed.FileUtils;
import unnamed.ImageFileUtils;
import unnamed.JsScriptFactory;
import unnamed.WebViewUtils;

/**
 * 将多张图片绘制到一张图片中并保存
 *
 */
public class MTCommandDrawImageScript extends BaseWebViewScript {

    public MTCommandDrawImageScript(Activity activity, CommonWebView webView, Uri uri) {
        super(activity, webView, uri);
    }


    @Override
    public boolean execute() {
        // A page that is not on the white list gets only a logged warning and no reply, while
        // execute still returns true.
        if (!isUrlInWhiteList()) {
            WebViewUtils.logWarning("MTScript", "current url is not in WHITE LIST.");
            return true;
        }

        parse(new ModelCallback<Model>(Model.class) {
            @Override
            public void onModel(final Model model) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        drawImage(model);
                    }
                }, "CommonWebView-MTCommandDrawImageScript-drawImage").start();
            }
        });
        return true;
    }

    @Override
    public boolean isAsync() {
        return false;
    }

    public static class Model implements UnProguard {
        public int width;
        public int height;
        public List<DrawImageModel> data;

        /**
         * One image to place: the file path, a source rectangle in the decoded bitmap's pixels
         * (sx, sy, swidth, sheight) and its destination rectangle on the output (dx, dy, dwidth,
         * dheight).
         */
        public static class DrawImageModel implements UnProguard {
            public String url;
            public int sx;
            public int sy;
            public int swidth;
            public int sheight;
            public int dx;
            public int dy;
            public int dwidth;
            public int dheight;
        }
    }

    public void drawImage(Model model) {
        Bitmap bitmap = Bitmap.createBitmap(model.width, model.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<Model.DrawImageModel> list = model.data;

        Paint paint = new Paint();
        if (list != null && !list.isEmpty()) {

            for (Model.DrawImageModel item : list) {
                // Entries whose file is missing or cannot be decoded are skipped silently; the
                // rest are drawn in list order, so later entries cover earlier ones where they
                // overlap.
                if (!FileUtils.existsFile(item.url)) {
                    continue;
                }
                Bitmap img = BitmapUtil.decodeFileWithSample(item.url);
                if (img == null) {
                    continue;
                }
                // Widths and heights become right and bottom edges; for example, sx 10 with swidth
                // 100 gives a source span from 10 to 110, which drawBitmap scales to fit the
                // destination rectangle.
                RectF srcRect = new RectF(item.sx, item.sy, item.sx + item.swidth, item.sy + item.sheight);
                RectF destRect = new RectF(item.dx, item.dy, item.dx + item.dwidth, item.dy + item.dheight);
                canvas.drawBitmap(img, new Rect((int) srcRect.left, (int) srcRect.top, (int) srcRect.right, (int) srcRect.bottom), destRect, paint);
                BitmapUtil.recycleBitmap(img);
            }
        }

        // Even when nothing was drawn, a blank image of the requested size is still saved.
        String filePath = ImageFileUtils.createImagePath();
        boolean flag = BitmapUtil.saveBitmap(bitmap, filePath, Bitmap.CompressFormat.JPEG);
        BitmapUtil.recycleBitmap(bitmap);

        if (flag) {
            String result = JsScriptFactory.buildPostMessage(getHandlerName(), "{code: 0, img:'" + filePath + "'}");
            sendResult(result);
        } else {
            sendResult(JsScriptFactory.buildCodeMessage(getHandlerName(), 110));
        }
    }
}
