package unnamed;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 默认的空方法
 */
@Deprecated
public class NoopModule implements QuickLogin {

    @Override
    public void init(Context context) {

    }

    @Override
    public void release() {

    }

    @Override
    public void onEvent(@NonNull PreGetPhoneListeners context) {

    }

    @Override
    public void init(Context context, PreGetPhoneCallback callback) {

    }

    @NonNull
    @Override
    public String getVersion() {
        // Returns an empty, non-null string to keep the NonNull contract; all other methods are
        // empty.
        return "";
    }
}
