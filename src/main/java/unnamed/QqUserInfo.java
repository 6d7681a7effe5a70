/*
 * Holds a single nickname string and has no behavior of its own.
 */
package unnamed;

public class QqUserInfo {
    public String nickname;
}
