/*
 * Places a full-size SurfaceView in the camera layout as the preview and passes its holder to the
 * camera when the surface is created or changed, and clears it when destroyed. Each preview frame
 * ticks an FPS counter, and the result is shown on the layout.
 */
package unnamed;

import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.renvozo.library.account.camera.library.MTCameraLayout;

public class CameraSurfaceFragment extends CameraCallbackAdapter implements SurfaceHolder.Callback {

    public final FpsCounter fpsCounter = new FpsCounter(null, null);

    @Override
    public void onAttachLayout(@NonNull CameraHost host, @NonNull MTCameraLayout cameraLayout, Bundle savedInstanceState) {
        super.onAttachLayout(host, cameraLayout, savedInstanceState);
        SurfaceView surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        cameraLayout.addPreviewView(surfaceView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        getCamera().setSurface(holder);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        getCamera().setSurface(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        getCamera().clearSurface(holder);
    }

    @Override
    public void onPreviewFrame(byte[] data) {
        super.onPreviewFrame(data);
        MTCameraLayout cameraLayout = getCameraLayout();
        long fps = fpsCounter.tick();
        // The counter ticks on every frame, even when no layout is attached; the rate is only
        // displayed when one is.
        if (cameraLayout != null) {
            cameraLayout.setInputFps(fps);
        }
    }

}
