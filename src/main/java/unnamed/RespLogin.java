/*
 * Immutable login answer: the four values are fixed in the constructor and only read back through
 * getters, with no logic of its own to interpret them.
 */
package unnamed;

/**
 * Login answer: code and msg tell whether the server answered (0) or why not; subCode and subMsg
 * are the server's login status (0 SUCCESS, 1 TOKEN_EXPIRED, 2 TOKEN_INVALID ...).
 */
public class RespLogin {
    private final int code;
    private final String msg;
    private final int subCode;
    private final String subMsg;

    public RespLogin(int code, String msg, int subCode, String subMsg) {
        this.code = code;
        this.msg = msg;
        this.subCode = subCode;
        this.subMsg = subMsg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getSubCode() {
        return subCode;
    }

    public String getSubMsg() {
        return subMsg;
    }
}
