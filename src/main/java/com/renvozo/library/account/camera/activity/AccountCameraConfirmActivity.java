/*
 * Lets the user crop the captured photo held in the shared BitmapHolder and saves the crop as a
 * JPEG at the camera result path. start packs the card height, crop size, padding and card action
 * into the intent, and onCreate reads them back. initViews then uses them to set the crop view's
 * clip box and height and loads the held bitmap. Tapping complete hands the crop view's rect,
 * scale and matrix to a CropSaveTask, which renders and saves the crop off the main thread, then
 * finishes the activity with RESULT_OK only on success.
 */
package com.renvozo.library.account.camera.activity;

import unnamed.ImageResultHolder;
import unnamed.CommonDialog;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.photocrop.widget.AccountSdkPhotoCropView;

import java.io.File;

import unnamed.BitmapHolder;
import unnamed.BitmapUtil;
import unnamed.FileUtils;

public class AccountCameraConfirmActivity extends AccountSdkBaseCameraActivity implements View.OnClickListener {
    public int cardHeight = 0;
    public float cropWidth;
    public float cropHeight;
    public float cropPadding;
    public int cardAction;

    public AccountSdkPhotoCropView cropView;
    public BitmapHolder imageHolder;

    public CommonDialog loadingDialog2;

    /**
     * Starts for a result only when requestCode is positive; with zero or a negative code the
     * caller gets no onActivityResult callback.
     */
    public static void start(Activity activity, int cardHeight, int cardAction, float cropWidth, float cropHeight, float cropPadding, float cropMarginBottom, int requestCode) {
        Intent intent = new Intent(activity, AccountCameraConfirmActivity.class);
        intent.putExtra("ACCOUNT_CARD_HEIGHT", cardHeight);
        intent.putExtra("ACCOUNT_CROP_WIDTH", cropWidth);
        intent.putExtra("ACCOUNT_CROP_HEIGHT", cropHeight);
        intent.putExtra("ACCOUNT_CROP_PADDING", cropPadding);
        intent.putExtra("ACCOUNT_CROP_MARGIN_BOTTOM", cropMarginBottom);
        intent.putExtra("ACCOUNT_CARD_ACTION", cardAction);

        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // When checkRapidClick(500L) returns true the click is dropped entirely, so a quick second
        // tap on complete does not start another save task.
        if (BaseAccountSdkActivity.checkRapidClick(500L)) {
            return;
        }
        int id = v.getId();
        if (id == R.id.account_camera_back_iv) {
            finish();

        } else if (id == R.id.accountsdk_camera_confirm_back) {
            finish();

        } else if (id == R.id.accountsdk_camera_confirm_complete) {
            if (cropView != null) {
                // The crop rect, scale and matrix are read on the main thread and passed in, so
                // the background task never touches cropView itself; nothing happens if the view
                // was not found.
                cropTask = new CropSaveTask(cropView.getCropRect(), cropView.getBitmapScale(), cropView.getBitmapMatrix());
                cropTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.accountsdk_camera_confirm_activity);

        Intent intent = getIntent();
        this.cardHeight = getIntent().getIntExtra("ACCOUNT_CARD_HEIGHT", 0);
        this.cropWidth = getIntent().getFloatExtra("ACCOUNT_CROP_WIDTH", 0);
        this.cropHeight = getIntent().getFloatExtra("ACCOUNT_CROP_HEIGHT", 0);
        this.cropPadding = getIntent().getFloatExtra("ACCOUNT_CROP_PADDING", 0);
        getIntent().getFloatExtra("ACCOUNT_CROP_MARGIN_BOTTOM", 0);
        // Card action defaults to 1, which initViews has no branch for, so the crop view then
        // keeps its own clip box settings.
        this.cardAction = intent.getIntExtra("ACCOUNT_CARD_ACTION", 1);

        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (imageHolder != null) {
            BitmapUtil.recycleBitmap(imageHolder.getBitmap());
            imageHolder.setBitmap(null);
        }

        if (cropTask != null) {
            // After cancel(true) AsyncTask calls onCancelled instead of onPostExecute, so the
            // loading dialog that onPostExecute would dismiss has to be dismissed here.
            cropTask.cancel(true);
            cropTask = null;
        }

        if (loadingDialog2 != null) {
            loadingDialog2.dismiss();
        }
    }

    public final void initViews() {
        ((ImageView) findViewById(R.id.account_camera_back_iv)).setOnClickListener(this);
        ((TextView) findViewById(R.id.accountsdk_camera_confirm_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.accountsdk_camera_confirm_complete)).setOnClickListener(this);

        TextView titleView = findViewById(R.id.account_camera_title);
        cropView = (AccountSdkPhotoCropView) findViewById(R.id.account_camera_confirm_card_v);
        imageHolder = BitmapHolder.getInstance();

        // Action 3 sets the passport title and a fixed ratio. Actions 4 and 5 are handled
        // identically: square corners, cropWidth / cropHeight as the ratio when both are non-zero
        // (300 by 200 gives 1.5), otherwise a fallback ratio, plus the padding cast to int when it
        // is non-zero.
        if (3 == cardAction) {
            titleView.setText(R.string.accountsdk_camera_passport);
            cropView.setClipBoxRatio(1.4219409F);
        } else if (4 == cardAction) {
            cropView.setClipBoxRadius(0);
            if (0 != cropWidth && 0 != cropHeight) {
                cropView.setClipBoxRatio((float) cropWidth / (float) cropHeight);
            } else {
                cropView.setClipBoxRatio(0.8368263F);
            }
            if (0 != cropPadding) {
                cropView.setClipBoxPadding((int) cropPadding);
            }
        } else if (5 == cardAction) {
            cropView.setClipBoxRadius(0);
            if (0 != cropWidth && 0 != cropHeight) {
                cropView.setClipBoxRatio((float) cropWidth / (float) cropHeight);
            } else {
                cropView.setClipBoxRatio(0.8368263F);
            }
            if (0 != cropPadding) {
                cropView.setClipBoxPadding((int) cropPadding);
            }
        }

        // An invalid held bitmap is not shown, and a later save then fails the same validity check
        // in doInBackground.
        if (BitmapUtil.isValidBitmap(imageHolder.getBitmap())) {
            cropView.setBitmap(imageHolder.getBitmap());
        }
        // The cast requires the crop view's parent to be a RelativeLayout.
        if (cardHeight > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
            layoutParams.height = cardHeight;
            cropView.setLayoutParams(layoutParams);
        }

        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(true);
        loadingDialog2 = builder.create();
    }

    // region 保存图片操作
    public CropSaveTask cropTask;

    public class CropSaveTask extends AsyncTask<String, Integer, Boolean> {

        public float scale = 1f;
        public Matrix matrix;
        public RectF cropRect;

        public CropSaveTask(RectF rect, float scale, Matrix matrix) {
            this.cropRect = rect;
            this.matrix = matrix;
            this.scale = scale;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loadingDialog2.show();
        }

        @Override
        public Boolean doInBackground(String... args) {
            Boolean success = false;

            // Missing crop data or an invalid held bitmap returns false, and onPostExecute then
            // finishes without setting a result.
            if (cropRect == null || matrix == null || !BitmapUtil.isValidBitmap(imageHolder.getBitmap())) {
                return success;
            }
            int width = (int) cropRect.width();
            int height = (int) cropRect.height();
            // output is limited to a width of 720 px, height scaled to match
            if (width > 720) {
                width = 720;
                height = (int) (720.0f / cropRect.width() * cropRect.height() + 0.5f);
            }

            @SuppressLint("Recycle")
            Bitmap cutImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(cutImage);
            Matrix localMatrix = new Matrix();
            localMatrix.reset();
            localMatrix.postScale(scale, scale);

            RectF rectF = new RectF();
            // Mapping an empty rect at the origin gives the screen position of the bitmap's
            // top-left corner under the crop view's matrix.
            matrix.mapRect(rectF);

            // The bitmap is scaled by the crop view's bitmap scale, then shifted so the crop
            // rect's top-left corner lands at (0, 0) of the output; the extra scale below shrinks
            // the result to fit the 720 px cap.
            localMatrix.postTranslate(rectF.left - cropRect.left, rectF.top - cropRect.top);
            if (cropRect.width() > 720.0f) {
                float tempScale = 720.0f / cropRect.width();
                localMatrix.postScale(tempScale, tempScale);
            }

            canvas.drawBitmap(imageHolder.getBitmap(), localMatrix, null);

            success = saveBitmapToFile(cutImage);

            return success;
        }

        @Override
        public void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            loadingDialog2.dismiss();

            // Both outcomes finish the activity, but only success sets RESULT_OK here.
            if (success) {
                setResult(RESULT_OK);
                finish();
            } else {
                finish();
            }
        }
    }

    /**
     * Replaces any existing file at ImageResultHolder.getCameraResult() with a JPEG of the bitmap
     * and returns what BitmapUtil.saveBitmap reports; an invalid bitmap returns false and leaves
     * the file untouched.
     */
    public final boolean saveBitmapToFile(Bitmap bitmap) {
        if (BitmapUtil.isValidBitmap(bitmap)) {
            String savePath = ImageResultHolder.getCameraResult();
            File imgFile = new File(savePath);

            if (imgFile.exists()) {
                FileUtils.deleteFile(savePath);
            }
            FileUtils.createNewFile(savePath);

            return BitmapUtil.saveBitmap(bitmap, savePath, Bitmap.CompressFormat.JPEG);
        }

        return false;
    }

    // endregion
}
