/*
 * Hosts the card-capture camera fragment and passes camera events on to it. onCreate reads the
 * card action and adds the fragment on first creation. Hardware shutter keys and the camera-opened
 * and preview-started callbacks are forwarded to the fragment, and a security failure shows the
 * inherited dialog. When a screen started with request code 1 returns RESULT_OK, this activity
 * also sets RESULT_OK and finishes, which passes success up to its own caller.
 */
package com.renvozo.library.account.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.camera.fragment.AccountSdkBaseCameraFragment;
import com.renvozo.library.account.camera.fragment.AccountSdkCameraFragment;
import com.renvozo.library.account.camera.library.MTCamera;

import java.util.List;

public class AccountSdkCameraActivity extends AccountSdkBaseCameraActivity implements AccountSdkBaseCameraFragment.OnFragmentInteractionListener {
    public boolean photoTaken = false;
    public AccountSdkCameraFragment cameraFragment;

    /**
     * A positive requestCode starts this screen for a result; otherwise it is started without one.
     */
    public static void start(Activity activity, int cardAction, int requestCode) {
        Intent intent = new Intent(activity, AccountSdkCameraActivity.class);
        intent.putExtra("ACCOUNT_CARD_ACTION", cardAction);
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_camera_activity);

        int cardAction = getIntent().getIntExtra("ACCOUNT_CARD_ACTION", 1);
        // The fragment is added only on first creation; after a restore the framework brings it
        // back, and cameraFragment is looked up from the container.
        if (savedInstanceState == null) {
            cameraFragment = AccountSdkCameraFragment.newInstance(cardAction);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fl_camera_demo_common, cameraFragment)
                    .commitAllowingStateLoss();
            // commitAllowingStateLoss only schedules the replace; executing pending transactions
            // attaches the fragment right away, before key events or camera callbacks reach
            // cameraFragment.
            getSupportFragmentManager().executePendingTransactions();
        } else {
            cameraFragment = (AccountSdkCameraFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.fl_camera_demo_common);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK closes this screen; any other result keeps the camera
        // open for another try.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        switch (keyCode) {
            // hardware keys that act as the shutter
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Returning true consumes both the down and the up events, so these keys never do
                // their usual job here, such as changing the volume. Only the up event fires the
                // shutter, so each press fires it once, and presses that checkRapidClick flags are
                // dropped.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (BaseAccountSdkActivity.checkRapidClick(500L)) {
                        return true;
                    }
                    if (cameraFragment != null) {
                        cameraFragment.onShutterClicked();
                    }
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }

    @Override
    public void onCameraOpened(@NonNull MTCamera.CameraInfo data) {
        photoTaken = true;
        if (cameraFragment != null) {
            cameraFragment.showCardView();
        }
    }

    @Override
    public void afterCameraStartPreview() {
        if (cameraFragment != null) {
            cameraFragment.hideCoverView();
        }
    }

    @Override
    public void onSecurityFailed(List<MTCamera.SecurityProgram> program) {
        // A security failure only shows the base class's dialog, which is built on first use.
        showDialog();
    }

    @Override
    public void onFocusComplete() {

    }

    @Override
    public void onFocusFailed() {

    }
}
