package unnamed;

/**
 * A Tencent Weibo user read from the QQ graph API (SessionStore.parseWbUserInfo).
 */
public class WeiboUserInfo {
}
