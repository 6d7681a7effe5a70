/*
 * Fills a Camera2 capture request builder from five value suppliers, after the base configuration
 * has applied its own settings. setParameters must run before applyRequest, because applyRequest
 * calls get() on every supplier and an unset one throws NullPointerException. The autofocus mode
 * string is converted through CameraInfoImpl2.a before it is set. Metering regions are set only
 * when non-null, exposure compensation is always set, and AE lock is only ever switched on here.
 */
package unnamed;

import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;

import androidx.annotation.RequiresApi;

import com.renvozo.library.camera.basecamera.v2.CameraInfoImpl2;

@RequiresApi(api = 21)
public class CaptureRequestModifier extends CaptureConfigBase {
    public ValueSupplier2<String> afMode;
    public ValueSupplier2<MeteringRectangle[]> afRegions;
    public ValueSupplier2<Boolean> aeLock;
    public ValueSupplier2<MeteringRectangle[]> aeRegions;
    public ValueSupplier2<Integer> exposureCompensation;

    public CaptureRequestModifier(CaptureConfigBase captureConfigBase) {
        super(captureConfigBase);
    }

    @Override
    public void applyRequest(CaptureRequest.Builder builder) {
        // Base settings are written first, so if the base sets the same keys, the values below
        // win.
        super.applyRequest(builder);
        String afModeValue = this.afMode.get();
        builder.set(CaptureRequest.CONTROL_AF_MODE, CameraInfoImpl2.a(afModeValue));
        MeteringRectangle[] aeRegionList = this.aeRegions.get();
        MeteringRectangle[] afRegionList = this.afRegions.get();
        // A null region array leaves whatever the builder already holds for that key untouched.
        if (aeRegionList != null) {
            builder.set(CaptureRequest.CONTROL_AE_REGIONS, aeRegionList);
        }
        if (afRegionList != null) {
            builder.set(CaptureRequest.CONTROL_AF_REGIONS, afRegionList);
        }
        builder.set(CaptureRequest.CONTROL_AE_EXPOSURE_COMPENSATION, this.exposureCompensation.get());
        // The Boolean is unboxed, so a supplier yielding null throws NullPointerException; false
        // leaves the lock key as it was instead of writing false.
        if (this.aeLock.get().booleanValue()) {
            builder.set(CaptureRequest.CONTROL_AE_LOCK, true);
        }
    }

    /**
     * Stores the suppliers rather than their values, so each applyRequest call reads current
     * values.
     */
    public void setParameters(ValueSupplier2<String> afMode, ValueSupplier2<MeteringRectangle[]> afRegions, ValueSupplier2<MeteringRectangle[]> aeRegions, ValueSupplier2<Integer> exposureCompensation, ValueSupplier2<Boolean> aeLock) {
        this.afMode = afMode;
        this.afRegions = afRegions;
        this.aeRegions = aeRegions;
        this.exposureCompensation = exposureCompensation;
        this.aeLock = aeLock;
    }
}
