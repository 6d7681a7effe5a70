/*
 * Checks a permission for the current pid and uid. A blank name throws, and below API level 23 the
 * method returns 0 without asking the context.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

public class PermissionChecker implements IPermissionChecker {

	public static int checkPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
                throw new IllegalArgumentException("permission is null");
        } else if (Build.VERSION.SDK_INT < 23) {
                return 0;
        } else {
                return context
                    .checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
        }
    }



}
