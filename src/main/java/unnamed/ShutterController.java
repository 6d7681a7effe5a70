/*
 * Plays a shutter sound when a focus-and-capture sequence finishes, and passes focus callbacks on
 * to an outer listener. The constructor loads the sound on a background task and then marks it
 * loaded. init stores the listener and builds a FocusManager with this controller among its
 * arguments, so init must run before any callback arrives or listener is null. Playing needs both
 * pending and loaded to be true, and reset releases the player and clears loaded.
 */
package unnamed;

import android.os.Build;

import androidx.annotation.RequiresApi;

import java.util.concurrent.Executor;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ShutterController implements FocusManager.FocusCallback {
  public MediaActionSoundCompat soundPlayer;
  public ValueSupplier2<String> settingSupplier;
  public CaptureConfigBase shutterModel;
  /**
   * True once the shutter sound has been loaded.
   */
  public volatile boolean loaded;
  /**
   * True if the shutter sound should be played when the capture finishes.
   */
  public boolean pending;
  public FocusManager.FocusCallback listener;

  public ShutterController(Executor executor, ValueSupplier2<String> settingSupplier) {
    this.settingSupplier = settingSupplier;
    soundPlayer = new MediaActionSoundCompat();
    ThreadExecutor.submit(new NamedThread("load_default_shutter") {
      @Override
      public void execute() {
        soundPlayer.load(0);
        // loaded is volatile because it is set on the loader thread and read by whichever thread
        // calls playPendingSound.
        loaded = true;
      }
    });
  }

  @Override
  public void onStart() {
    listener.onStart();
  }

  public void init(CaptureSession camera, CaptureConfigBase shutterModel, CaptureConfigBase autoFocusModel, BefController befController,
                   FocusManager.FocusCallback callback) {
    this.shutterModel = shutterModel;
    this.listener = callback;

    ValueSupplier2<Boolean> flashStartedSupplier = new ValueHolder2<>(false);
    // This is evaluated on every call, so a changed setting takes effect at once. It is true only
    // for "on" or "auto", and false for anything else, including null.
    ValueSupplier2<Boolean> isSettingOnSupplier = new ValueSupplier2<Boolean>() {
      @Override
      public Boolean get() {
        String setting = settingSupplier.get();
        return "on".equals(setting)
                || "auto".equals(setting);
      }
    };

    ValueSupplier2<Boolean> shutterStateSupplier = new ValueHolder2<>(true);

    // Flash-started begins as false and shutter state begins as true.
    FocusManager presenter = new FocusManager(
            camera,
            autoFocusModel,
            shutterModel,
            befController,
            this,
            isSettingOnSupplier,
            flashStartedSupplier,
            shutterStateSupplier
    );
  }

  /**
   * Shutter press callback
   */
  @Override
  public void onShutterStateChanged(boolean clickable) {
    listener.onShutterStateChanged(clickable);
  }

  @Override
  public void onFinish() {
    listener.onFinish();

    // Play shutter if need
    if (pending) {
      playPendingSound();
    }
  }

  public void reset() {
    stopSound();
  }

  public final void playPendingSound() {
    if (loaded) {
      soundPlayer.play(0);
    }
  }

  public final void stopSound() {
    // After release, loaded is false, so later playPendingSound calls do nothing. Nothing in this
    // class loads the sound again.
    soundPlayer.release();
    loaded = false;
  }
}
