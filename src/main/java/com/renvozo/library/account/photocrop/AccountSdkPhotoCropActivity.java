/*
 * Shows a picture for cropping and writes the chosen region to a JPEG file. The activity then
 * finishes with a result. On start, CompressOriginalTask decodes the file named by the
 * "ACCOUNT_PATH_ORI" extra into sourceBitmap, bounded to 720x720, and hands it to the crop view.
 * Tapping confirm starts CropBitmapTask, which reads that same sourceBitmap and draws the framed
 * region into a new bitmap at most 720 wide. That bitmap is saved to outputPath. Both tasks show
 * and dismiss the one loadingDialog3 built in initViews, so initViews must run before either task
 * starts. onDestroy cancels both tasks and dismisses the dialogs.
 */
package com.renvozo.library.account.photocrop;

import unnamed.ImageResultHolder;
import unnamed.CommonDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.photocrop.widget.AccountSdkPhotoCropView;
import com.renvozo.library.account.util.AccountSdkLog;

import java.io.File;

import unnamed.BitmapUtil;
import unnamed.FileUtils;

/**
 * 裁切图片页面
 */

public class AccountSdkPhotoCropActivity extends BaseAccountSdkActivity implements View.OnClickListener {

    public Bitmap sourceBitmap;

    public AccountSdkPhotoCropView cropView;
    public String outputPath = "";
    public String tagPath;
    public String tempPicPath = "";
    /**
     * 压缩原图的任务
     */
    public CompressOriginalTask oriCompressTask;

    /**
     * 裁切图片的任务
     */
    public CropBitmapTask cropTask;

    public AccountSdkCropExtra cropExtra;

    public CommonDialog loadingDialog3;

    public CommonDialog errorDialog2;

    @Override
    public void onClick(View view) {
        // Returns early when the shared rapid-click check fires within its 500 ms window.
        if (BaseAccountSdkActivity.checkRapidClick(500L)) {
            return;
        }

        if (view.getId() == R.id.account_crop_cancel) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else if (view.getId() == R.id.account_crop_sure) {
            if (null != cropView) {
                // Reads the crop box, bitmap scale and display matrix from the view at tap time
                // and passes them to the background task.
                cropTask =
                        new CropBitmapTask(cropView.getCropRect(), cropView.getBitmapScale(), cropView.getBitmapMatrix());
                cropTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_photo_crop_activity);
        // The key is the class's simple name, matching startCropWithExtra. The value is null when
        // started through startCrop, and initViews then leaves the view's own defaults.
        cropExtra = (AccountSdkCropExtra) getIntent().getParcelableExtra(AccountSdkCropExtra.class.getSimpleName());
        // Must precede the task start below, because the task's onPreExecute shows the dialog
        // created here.
        initViews();
        outputPath = ImageResultHolder.getAlbumResult();
        String mOriPicPath = getIntent().getStringExtra("ACCOUNT_PATH_ORI");
        // Neither starter in this class sets ACCOUNT_PATH_TAG, so tagPath is null unless some
        // other caller adds it. In that case the OK result carries no data.
        tagPath = getIntent().getStringExtra("ACCOUNT_PATH_TAG");
        tempPicPath = ImageResultHolder.getTempPicPath();
        AccountSdkLog.logDebug("mOriPicPath:" + mOriPicPath);
        oriCompressTask = new CompressOriginalTask();
        oriCompressTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mOriPicPath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) also interrupts the worker thread, and a cancelled AsyncTask never reaches
        // onPostExecute. This keeps the task from touching views or dialogs of a destroyed
        // activity.
        if (oriCompressTask != null) {
            oriCompressTask.cancel(true);
            oriCompressTask = null;
        }
        if (cropTask != null) {
            cropTask.cancel(true);
            cropTask = null;
        }
        if (loadingDialog3 != null) {
            loadingDialog3.dismiss();
        }
        // Any exception from dismissing the error dialog is printed and swallowed so teardown
        // still completes.
        try {
            if (errorDialog2 != null) {
                errorDialog2.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class CompressOriginalTask extends AsyncTask<String, Integer, Boolean> {

        public String oriPicPath;

        @Override
        public Boolean doInBackground(String... params) {
            if (null != params && params.length > 0) {
                oriPicPath = params[0];
                // Resets tempPicPath to a fresh empty file before decoding. Nothing else in this
                // class writes to that file.
                if (new File(tempPicPath).exists()) {
                    FileUtils.deleteFile(tempPicPath);
                }
                FileUtils.createNewFile(tempPicPath);
                try {
                    // Decode failures are only printed. isValidBitmap below then decides success,
                    // so a bad or missing file yields false.
                    sourceBitmap = BitmapUtil.decodeScaledFile(oriPicPath, 720, 720);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return BitmapUtil.isValidBitmap(sourceBitmap);
            } else {
                AccountSdkLog.logDebug("CompressOriTask params = " + params);
            }
            return false;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            //显示提示
            loadingDialog3.show();
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {

                cropView.setBitmap(sourceBitmap);
                loadingDialog3.dismiss();
            } else {
                // On failure, shows an error dialog whose dismissal finishes the activity.
                loadingDialog3.dismiss();
                errorDialog2 = new CommonDialog.Builder(AccountSdkPhotoCropActivity.this).create();
                errorDialog2.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
                errorDialog2.show();
            }
        }
    }

    public class CropBitmapTask extends AsyncTask<String, Integer, Boolean> {

        public RectF cropRect;
        public Matrix bitmapMatrix;
        public float scale = 1f;

        /**
         * @param cropRect     裁切框位置
         * @param scale        bitmap的缩放比例
         * @param bitmapMatrix bitmap在裁切框内的显示矩阵
         */
        public CropBitmapTask(RectF cropRect, float scale, Matrix bitmapMatrix) {
            this.cropRect = cropRect;
            this.bitmapMatrix = bitmapMatrix;
            this.scale = scale;
        }

        @Override
        public Boolean doInBackground(String... params) {
            boolean result = false;
            if (null != cropRect && null != bitmapMatrix) {
                if (BitmapUtil.isValidBitmap(sourceBitmap)) {
                    // The output size is the on-screen crop box size, truncated to whole pixels.
                    int width = (int) cropRect.width();
                    int height = (int) cropRect.height();
                    //输出宽度限制在720以内
                    if (width > 720) {
                        width = 720;
                        height = (int) (720 / cropRect.width() * cropRect.height() + 0.5f);
                    }

                    Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(b);
                    Matrix tempMatrix = new Matrix();
                    tempMatrix.reset();
                    //将Bitmap的显示区域放大scale倍
                    tempMatrix.postScale(scale, scale);

                    //计算参照点从bitmapMatrix映射之后得到的偏移量
                    RectF actualBitmapRect = new RectF();
                    // Mapping an empty rect at the origin gives the point where bitmapMatrix
                    // places the bitmap's top-left corner on screen.
                    bitmapMatrix.mapRect(actualBitmapRect);

                    //移动Bitmap使其裁剪区域从(0,0)点开始
                    tempMatrix.postTranslate(actualBitmapRect.left - cropRect.left, actualBitmapRect.top - cropRect.top);

                    //如果裁剪框宽大于720，则将最终显示的bitmap进行缩小
                    if (cropRect.width() > 720) {
                        float scale2 = 720.0f / cropRect.width();
                        tempMatrix.postScale(scale2, scale2);
                    }

                    // Anything outside the canvas is clipped, leaving only the framed region.
                    canvas.drawBitmap(sourceBitmap, tempMatrix, null);
                    result = saveCroppedBitmap(b);
                }
            }
            return result;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            //显示提示
            loadingDialog3.show();
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            loadingDialog3.dismiss();
            if (aBoolean) {
                // The saved path is returned under the key tagPath only when both strings are
                // non-empty. Otherwise the result is a plain RESULT_OK.
                if (!TextUtils.isEmpty(outputPath) && !TextUtils.isEmpty(tagPath)) {
                    Intent data = new Intent();
                    data.putExtra(tagPath, outputPath);
                    setResult(RESULT_OK, data);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            } else {
                // A failed crop or save ends the activity as cancelled, without showing a message.
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }


    public final void initViews() {

        findViewById(R.id.account_crop_cancel).setOnClickListener(this);
        findViewById(R.id.account_crop_sure).setOnClickListener(this);
        cropView = (AccountSdkPhotoCropView) findViewById(R.id.pcv_crop_photo);
        // Applies the caller's crop-box settings only when an extra was supplied.
        if (null != cropExtra) {
            cropView.setClipBoxPadding(cropExtra.clipBoxPadding);
            cropView.setClipBoxRadius(cropExtra.clipBoxRadius);
            cropView.setClipBoxRatio(cropExtra.clipBoxRatio);
            cropView.setClipBoxWidth(cropExtra.clipBoxWidth);
        }

        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setCanceledOnTouchOutside(false);
        builder.setCancelable(true);
        // This single dialog is shown and dismissed by both tasks.
        loadingDialog3 = builder.create();
    }




    /**
     * Starts cropping without an extra, so the crop view keeps its own box settings.
     */
    public static void startCrop(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, AccountSdkPhotoCropActivity.class);
        intent.putExtra("ACCOUNT_PATH_ORI", path);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startCropWithExtra(Activity activity, String path, AccountSdkCropExtra mExtra, int requestCode) {
        Intent intent = new Intent(activity, AccountSdkPhotoCropActivity.class);
        intent.putExtra("ACCOUNT_PATH_ORI", path);
        intent.putExtra(AccountSdkCropExtra.class.getSimpleName(), mExtra);
        activity.startActivityForResult(intent, requestCode);
    }

    public final boolean saveCroppedBitmap(Bitmap bitmap) {
        boolean isSuccess = false;

        // Re-reads the album result path if none was set in onCreate.
        if (TextUtils.isEmpty(outputPath)) {
            outputPath = ImageResultHolder.getAlbumResult();
        }

        // Removes any earlier file at outputPath first. The result is whatever saveBitmap reports
        // for the JPEG write.
        FileUtils.deleteFile(outputPath);
        isSuccess = BitmapUtil.saveBitmap(bitmap, outputPath, Bitmap.CompressFormat.JPEG);
        return isSuccess;
    }

}
