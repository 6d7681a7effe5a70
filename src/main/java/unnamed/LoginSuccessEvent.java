package unnamed;

/**
 * Event carrying a code and an enabled flag, both fixed at construction.
 */
public class LoginSuccessEvent {

    public final int code;

    public final boolean enabled;

    public LoginSuccessEvent(int code, boolean enabled) {
        this.code = code;
        this.enabled = enabled;
    }

    public int getCode() {
        return code;
    }

    public boolean getEnabled() {
        return enabled;
    }
}
