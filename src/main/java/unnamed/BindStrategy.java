/*
 * An immutable bundle of the three values a one-key bind needs: every field is final and is set
 * only by the constructor, and none is checked for null.
 */
package unnamed;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.common.enums.BindUIMode;

/**
 * How a one-key phone binding goes on (QuickBindRequest): the screen's bind mode, its activity and
 * the handler of the answer.
 */
public class BindStrategy {
    public final BindUIMode bindUIMode;
    public final BaseAccountSdkActivity activity;
    public final RequestCallback callback;

    public BindStrategy(BindUIMode bindUIMode, BaseAccountSdkActivity activity, RequestCallback callback) {
        this.bindUIMode = bindUIMode;
        this.activity = activity;
        this.callback = callback;
    }
}
