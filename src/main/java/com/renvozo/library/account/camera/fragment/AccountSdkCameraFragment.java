/*
 * Captures a picture framed by an on-screen card outline. The numeric card action from the
 * arguments selects camera facing, title text, torch visibility and the rotation base. The shutter
 * calls takePicture, and its result arrives in onPictureCaptured, which runs a PictureCaptureTask
 * off the main thread. The task decodes, transforms, rotates and crops the image to the card
 * frame, then stores it in BitmapHolder. It then opens AccountCameraConfirmActivity, or finishes
 * the host activity on failure. showCardView and hideCoverView may run before the view exists; in
 * that case pending flags are applied in onViewCreated.
 */
package com.renvozo.library.account.camera.fragment;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.activity.AccountCameraConfirmActivity;
import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.widget.AccountSdkCardView;

import unnamed.BitmapHolder;
import unnamed.BitmapTransformUtil;
import unnamed.BitmapUtil;

public class AccountSdkCameraFragment extends AccountSdkBaseCameraFragment implements View.OnClickListener {

    /**
     * Read from the ACCOUNT_CARD_ACTION argument, defaulting to 1. Value 5 selects facing 0 and a
     * 270-degree rotation base, 3 and 5 change the title, and 4 and 5 hide the torch controls.
     */
    public int cardAction;
    /**
     * Inverted flag: true leaves the card's layout visibility alone. showCardView sets it to false
     * when called before onViewCreated, and the card is then made visible once the view exists.
     */
    public boolean cardVisiblePending = true;
    private boolean coverHidePending = false;

    public View coverView;
    public AccountSdkCardView cardView;
    public View torchButton;

    public PictureCaptureTask captureTask;

    /**
     * The card bounds are read in onPreExecute, on the main thread, before the background step
     * scales them into crop fractions.
     */
    public class PictureCaptureTask extends AsyncTask<Void, Void, Boolean> {

        public MTCamera.PictureData pictureData;
        public RectF cropRect;

        /**
         * The info argument is not kept; the background step reads orientation through
         * getCameraInfo instead.
         */
        public PictureCaptureTask(MTCamera.PictureData pictureData, MTCamera.CameraInfo info) {
            this.pictureData = pictureData;
        }

        @Override
        public void onPreExecute() {
            cropRect = new RectF();
            cropRect.set(cardView.getLeft(),
                    cardView.getTop(),
                    cardView.getRight(),
                    cardView.getBottom());
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            Bitmap retBmp = null;
            Bitmap src;
            try {
                src = BitmapUtil
                        .decodeByteArray(pictureData.data, 720, 1280);

                // Base angle of 270 for action 5 and 90 otherwise, minus the camera orientation.
                // For example, orientation 90 gives 0 degrees for other actions and 180 degrees
                // for action 5.
                float degree;
                if (cardAction == 5) {
                    degree = 270 - getCameraInfo().getOrientation();
                } else {
                    degree = 90 - getCameraInfo().getOrientation();
                }
                src = BitmapTransformUtil
                        .transform(src, pictureData.mirror, pictureData.exifOrientation, pictureData.cropRegion, true);
                src = BitmapTransformUtil.rotate(src, degree, true);

                int srcWidth = src.getWidth();
                int srcHeight = src.getHeight();
                // Turns the card rectangle into fractions of the rotated bitmap. Example: bitmap
                // 720x1280 and card 600x400 give ratio 1.2 and height fraction 400*1.2/1280 =
                // 0.375. With crop margin 128, the top fraction is 128/1280/2 = 0.05, giving rect
                // (0, 0.05, 1, 0.425).
                if (cropRect.width() != 0 && cropRect.height() != 0) {
                    float ratio = (srcWidth * 1.0f) / cropRect.width();
                    float topMargin = cardView.getCropMarginBottom();
                    float topRatio = topMargin / srcHeight / 2;
                    float widthRatio = 1.0f;
                    float heightRatio = cropRect.height() * ratio / srcHeight;
                    cropRect.set(0f, topRatio, widthRatio, topRatio + heightRatio);
                } else {
                    // A zero-sized card, for example one not yet laid out, falls back to the whole
                    // image.
                    cropRect.set(0f, 0f, 1f, 1f);
                }

                retBmp = BitmapTransformUtil.crop(src, cropRect, true);
                BitmapHolder.getInstance().setBitmap(retBmp);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
            return BitmapUtil.isValidBitmap(retBmp);
        }

        @Override
        public void onPostExecute(Boolean isSuccess) {
            // Runs on the main thread. Failure closes the whole host activity.
            if (isSuccess) {
                startConfirmActivity();
            } else if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * The action is stored in the arguments so that it survives fragment re-creation.
     */
    public static AccountSdkCameraFragment newInstance(int action) {
        AccountSdkCameraFragment fragment = new AccountSdkCameraFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("ACCOUNT_CARD_ACTION", action);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            cardAction = getArguments().getInt("ACCOUNT_CARD_ACTION", 1);
        }
        // Must precede super.onCreate, because that call builds the camera from cameraFacing.
        if (cardAction == 5) {
            cameraFacing = 0;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.account_camera_take_iv).setOnClickListener(this);
        torchButton = view.findViewById(R.id.account_camera_torch_btn);
        torchButton.setSelected(false);
        // The torch button and its label both toggle the torch.
        torchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTorchState();
            }
        });
        View torchTv = view.findViewById(R.id.account_camera_torch_tv);
        torchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTorchState();
            }
        });

        view.findViewById(R.id.account_camera_back_iv).setOnClickListener(this);
        TextView cardViewTitle = view.findViewById(R.id.account_camera_title);
        if (cardAction == 3) {
            cardViewTitle.setText(R.string.accountsdk_camera_passport);
        }

        cardView = view.findViewById(R.id.account_camera_card_v);
        cardView.setAction(cardAction);
        // Applies a showCardView call that arrived before the view existed.
        if (!cardVisiblePending) {
            cardView.setVisibility(View.VISIBLE);
        }

        coverView = view.findViewById(R.id.account_camera_cover_v);
        if (coverHidePending) {
            coverView.setVisibility(View.GONE);
        }

        RelativeLayout torchLayout = view.findViewById(R.id.account_camera_torch_rl);
        if (cardAction == 5) {
            torchLayout.setVisibility(View.GONE);
            cardViewTitle.setText(R.string.accountsdk_camera_face);
        }

        if (cardAction == 4) {
            torchLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.account_camera_take_iv) {
            onShutterClicked();
        } else if (view.getId() == R.id.account_camera_back_iv) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * The selected state mirrors toggleTorch, so the button also shows off when the torch could
     * not be switched.
     */
    public final void updateTorchState() {
        if (toggleTorch()) {
            torchButton.setSelected(true);
        } else {
            torchButton.setSelected(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled AsyncTask skips onPostExecute, so no confirm screen is launched and the host
        // activity is not finished after destroy.
        if (captureTask != null) {
            captureTask.cancel(true);
            captureTask = null;
        }
    }

    public void onShutterClicked() {
        takePicture(true);
    }

    @Override
    public void onPictureCaptured(@NonNull MTCamera.CameraInfo info, @NonNull MTCamera.PictureData data) {

        // Each capture replaces the field, so only the latest task is cancelled in onDestroy.
        captureTask = new PictureCaptureTask(data, info);
        captureTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sends the card's scaled bitmap size, crop padding and crop margin, or zeros when cardView is
     * null; nothing is launched without an activity.
     */
    public final void startConfirmActivity() {
        if (getActivity() != null) {
            float cardWidth = 0;
            float cardHeight = 0;
            float verticalOffset = 0;
            float horizontalOffset = 0;
            if (cardView != null) {
                cardWidth = cardView.getScaledBmpWidth();
                cardHeight = cardView.getScaleBmpHeight();
                verticalOffset = cardView.getCropPadding();
                horizontalOffset = cardView.getCropMarginBottom();
            }
            AccountCameraConfirmActivity.start(getActivity(), 0, cardAction,
                    cardWidth, cardHeight, verticalOffset, horizontalOffset, 1);
        }

    }

    /**
     * Called before onViewCreated, it only records the request through cardVisiblePending.
     */
    public void showCardView() {
        if (cardView != null) {
            cardView.setVisibility(View.VISIBLE);
        } else {
            cardVisiblePending = false;
        }
    }

    public void hideCoverView() {
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        } else {
            // When the cover view does not exist yet, the request is remembered so the cover
            // is hidden once the view is created.
            coverHidePending = true;
        }
    }
}
