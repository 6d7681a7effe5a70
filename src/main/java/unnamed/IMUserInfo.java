/*
 * Immutable holder of a sender's uid, name and avatar, built fresh by IMMsg.getSenderInfo.
 */
package unnamed;

/**
 * A user as the IM messages carry it: uid, name and avatar.
 */
public class IMUserInfo {
    private final long uid;
    private final String name;
    private final String avatar;

    public IMUserInfo(long uid, String name, String avatar) {
        this.uid = uid;
        this.name = name;
        this.avatar = avatar;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    @Override
    public String toString() {
        // Leaves the avatar out.
        return "IMUserInfo{uid=" + uid + ", name=" + name + "}";
    }
}
