package unnamed;

/**
 * A Tencent Weibo user read from the QQ graph API (SessionStore.parseWbUserInfo).
 */
public class WeiboUserInfo {
    public int birthDay;
    public int birthMonth;
    public int birthYear;
    public String head;
    public String introduction;
    public int isVip;
    public String location;
    public String name;
    public String nick;
    public int sex;
}
