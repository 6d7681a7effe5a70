/*
 * Wraps an MTCamera in a base fragment. onCreate builds the camera through createCamera, and every
 * later lifecycle callback is forwarded to it. The host activity must implement
 * OnFragmentInteractionListener; it is told when the camera opens, when preview starts, how
 * focusing ends, and when security or permission checks fail. The camera's open callback fills
 * previewStarted and cameraInfo, and these two gate takePicture and toggleTorch. Subclasses
 * receive captured images through onPictureCaptured. They may set cameraFacing before calling
 * super.onCreate so that the camera config picks it up.
 */
package com.renvozo.library.account.camera.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.renvozo.library.account.R;
import com.renvozo.library.account.camera.library.MTCamera;
import com.renvozo.library.account.camera.library.focusmanager.MTCameraFocusManager;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.List;

import unnamed.CameraConfig;
import unnamed.CameraEventAdapter;
import unnamed.CameraSurfaceFragment;
import unnamed.DisplayUtils;

public abstract class AccountSdkBaseCameraFragment extends AccountSdkBaseFragment {

    /**
     * Built in onCreate, and every later lifecycle override dereferences it, so it must exist
     * before any of them runs.
     */
    public MTCamera camera;
    public MTCamera.CameraInfo cameraInfo;
    public OnFragmentInteractionListener listener;

    /**
     * Set only in onCameraOpened. While it is false, takePicture reports a security failure
     * instead of shooting, and toggleTorch does nothing.
     */
    public boolean previewStarted = false;
    /**
     * Read once by createCamera into the CameraConfig, so changing it after onCreate does not
     * affect the camera already built.
     */
    public int cameraFacing = 1;

    /**
     * Both callbacks notify the listener only while it is attached. The open callback also caches
     * info for getCameraInfo and toggleTorch, and raises previewStarted.
     */
    public MTCamera.CameraStateCallback stateCallback = new MTCamera.CameraStateCallback() {
        @Override
        public void onPreviewStarted(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info) {
            if (listener != null) {
                listener.afterCameraStartPreview();
            }
        }

        @Override
        public void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info) {
            cameraInfo = info;
            previewStarted = true;
            if (listener != null) {
                listener.onCameraOpened(info);
            }
        }
    };

    {
        new CameraEventAdapter() {
        };
    }

    /**
     * Picture data is handed to the abstract onPictureCaptured, and focus outcomes are relayed to
     * the listener when one is attached.
     */
    public MTCamera.PictureCallback captureCallback = new MTCamera.PictureCallback() {
        @Override
        public void onPictureTaken(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info,
                @NonNull MTCamera.PictureData data) {
            onPictureCaptured(info, data);
        }

        @Override
        public void onFocusComplete(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info) {
            if (listener != null) {
                listener.onFocusComplete();
            }
        }

        @Override
        public void onFocusFailed(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info) {
            if (listener != null) {
                listener.onFocusFailed();
            }
        }
    };

    /**
     * Frames are delivered here but ignored.
     */
    public MTCamera.PreviewFrameCallback previewCallback = new MTCamera.PreviewFrameCallback() {
        @Override
        public void onPreviewFrame(@NonNull MTCamera camera, @NonNull MTCamera.CameraInfo info, byte[] data) {
        }
    };

    /**
     * Each gesture is only logged, and the handlers that return a value return false, leaving the
     * event unconsumed.
     */
    public MTCamera.GestureCallback gestureCallback = new MTCamera.GestureCallback() {
        @Override
        public boolean onDown(MotionEvent e) {
            AccountSdkLog.logDebug("onDown");
            return false;
        }

        @Override
        public void onSingleTap(MotionEvent e1, MotionEvent e2, boolean shifted) {
            AccountSdkLog.logDebug("onSingleTap: inDisplayArea=" + shifted);
        }

        @Override
        public boolean onTap(MotionEvent e1, MotionEvent e2) {
            AccountSdkLog.logDebug("onTap");
            return false;
        }

        @Override
        public boolean onFlingFromLeftToRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            AccountSdkLog.logDebug("onFlingFromLeftToRight");
            return false;
        }

        @Override
        public boolean onFlingFromRightToLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            AccountSdkLog.logDebug("onFlingFromRightToLeft");
            return false;
        }

        @Override
        public boolean onMajorFingerDown(MotionEvent e) {
            AccountSdkLog.logDebug("onMajorFingerDown");
            return false;
        }

        @Override
        public boolean onMajorFingerUp(MotionEvent e) {
            AccountSdkLog.logDebug("onMajorFingerUp");
            return false;
        }
    };

    /**
     * Both cases call onSecurityFailed with null rather than the failing list, so listeners
     * receive no program details.
     */
    public MTCamera.SecurityCallback securityCallback = new MTCamera.SecurityCallback() {
        @Override
        public void onDetectSecurityPrograms(@NonNull List<MTCamera.SecurityProgram> failPrograms) {
            if (listener != null) {
                listener.onSecurityFailed(null);
            }
        }

        @Override
        public void onCameraPermissionDenied() {
            if (listener != null) {
                listener.onSecurityFailed(null);
            }
        }
    };

    /**
     * Called from the camera's picture callback with the shot's data; implementations decide how
     * to process it.
     */
    public abstract void onPictureCaptured(@NonNull MTCamera.CameraInfo info, @NonNull MTCamera.PictureData mData);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host does not implement the interface, so
        // listener is non-null from attach until onDetach clears it.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera is created before its own onCreate is forwarded. Subclasses that change
        // cameraFacing must do so before calling this method.
        camera = createCamera();
        camera.onCreate(savedInstanceState);
        //直接弹出权限框
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == -1
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The check compares against -1, the value of PERMISSION_DENIED, and requests only on
            // API 23 and later, where runtime permissions exist. Request code 1 returns through
            // onRequestPermissionsResult.
            requestPermissions(new String[] {Manifest.permission.CAMERA}, 1);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain account_camera_layout and account_camera_focus_view,
        // which createCamera refers to by id.
        return inflater.inflate(R.layout.accountsdk_camera_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Gives the camera the created view so it can place its surface inside the layout.
        camera.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        camera.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        camera.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        camera.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        camera.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        camera.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach skip the listener instead of reaching a
        // detached activity.
        listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        camera.onSaveInstanceState(outState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, which here is the single camera permission requested
        // in onCreate. A denial is reported to the listener before the result reaches the camera.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (listener != null) {
                listener.onSecurityFailed(null);
            }
        }
        // Forwarded whatever the outcome, so the camera sees grants as well as denials.
        camera.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public final void turnFlashOff() {
        camera.setFlashMode(MTCamera.FlashMode.OFF);
    }

    public void turnTorchOn() {
        camera.setFlashMode(MTCamera.FlashMode.TORCH);
    }

    public MTCamera.CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /**
     * Registers every callback field, takes the facing from cameraFacing and enables gestures. It
     * also attaches a focus manager with an 80 dp square focus view, rounded to pixels, which does
     * focus-only on touch and focus plus metering on focus actions.
     */
    public final MTCamera createCamera() {
        MTCamera.Builder builder = new MTCamera.Builder(this, SurfaceHolder.class,
                R.id.account_camera_layout);

        builder.setStateCallback(stateCallback);
        builder.setPictureCallback(captureCallback);
        builder.setPreviewFrameCallback(previewCallback);
        builder.setGestureCallback(gestureCallback);
        builder.setSecurityCallback(securityCallback);

        builder.setCameraConfig(new CameraConfig(cameraFacing));
        builder.setGestureEnabled(true);
        builder.setSurface(new CameraSurfaceFragment());

        int focusViewSize = DisplayUtils.dpToPxRound(80.0F);
        MTCameraFocusManager.Builder focusBuilder = new MTCameraFocusManager.Builder(focusViewSize, focusViewSize);

        focusBuilder.setFocusViewId(R.id.account_camera_focus_view);
        focusBuilder.setTouchAction(MTCameraFocusManager.Action.FOCUS_ONLY, false);
        focusBuilder.setFocusAction(MTCameraFocusManager.Action.FOCUS_AND_METERING, true);
        builder.setFocusManager(focusBuilder.build());

        return builder.build();
    }

    /**
     * A shot already in progress is ignored without notice. If the camera has not yet reported
     * opening, the listener gets a security failure and the camera is not asked to shoot.
     */
    public void takePicture(boolean playShutterSound) {
        if (camera.isTakingPicture()) {
            return;
        }
        if (!previewStarted) {
            if (listener != null) {
                listener.onSecurityFailed(null);
            }
            return;
        }
        camera.takePicture(playShutterSound);
    }

    /**
     * Returns true only when the torch has just been switched on. It returns false both after
     * switching it off and when nothing could be done, because flash is unsupported, no info has
     * arrived or the camera has not opened.
     */
    public boolean toggleTorch() {
        if (cameraInfo != null && cameraInfo.isFlashSupported() && previewStarted) {
            MTCamera.FlashMode flashMode = cameraInfo.getFlashMode();
            if (MTCamera.FlashMode.TORCH.equals(flashMode)) {
                turnFlashOff();
                return false;
            } else {
                turnTorchOn();
                return true;
            }
        }
        return false;
    }

    /**
     * Implemented by the host activity; its calls come from the camera callbacks, takePicture and
     * the permission result.
     */
    public interface OnFragmentInteractionListener {

        void onCameraOpened(@NonNull MTCamera.CameraInfo info);

        void afterCameraStartPreview();

        void onFocusComplete();

        void onFocusFailed();

        void onSecurityFailed(List<MTCamera.SecurityProgram> programs);

    }

}
