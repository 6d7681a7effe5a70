/*
 * WeixinPrefs.parseUserInfo fills these, and absent strings become empty while an absent sex
 * becomes 0.
 */
package unnamed;

/**
 * A WeChat user as WeChat's userinfo API gives it.
 */
public class WeixinUserInfo {
    public String openid;
    public String unionid;
    public String nickname;
    public String headimgurl;
    public int sex;
}
