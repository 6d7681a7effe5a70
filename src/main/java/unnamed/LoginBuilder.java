/*
 * A mutable options holder: the fields are public and the getters only read them back.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.open.DefaultLoginScene;
import com.renvozo.library.account.open.UI;

/**
 * How a login starts (AccountSdk.startLogin): full or half screen, the first login scene, a phone
 * to prefill and a theme for the host activity.
 */
public class LoginBuilder {
    public UI screen;
    /**
     * ALL is the scene used unless a caller sets another.
     */
    public DefaultLoginScene loginType = DefaultLoginScene.ALL;
    /**
     * phoneExtra and style stay null when no prefill or theme is set.
     */
    @Nullable
    public AccountSdkPhoneExtra phoneExtra;
    @Nullable
    public Integer style;

    public LoginBuilder(UI screen) {
        this.screen = screen;
    }

    public UI getScreen() {
        return screen;
    }

    public DefaultLoginScene getLoginType() {
        return loginType;
    }

    @Nullable
    public AccountSdkPhoneExtra getPhoneExtra() {
        return phoneExtra;
    }

    @Nullable
    public Integer getStyle() {
        return style;
    }

    /**
     * Overwrites whatever screen the constructor got with UI.HALF_SCREEN.
     */
    public void prepareHalfScreen() {
        screen = UI.HALF_SCREEN;
    }
}
