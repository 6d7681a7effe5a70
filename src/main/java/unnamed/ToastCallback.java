/*
 * Callback that receives a non-null Toast instance.
 */
package unnamed;

import android.widget.Toast;

import androidx.annotation.NonNull;

public interface ToastCallback {
    void onToast(@NonNull Toast toast);
}
