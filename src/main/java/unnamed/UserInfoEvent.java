/*
 * The JSON string is fixed at construction in a final field, and readers take it straight from
 * that field.
 */
package unnamed;

/**
 * Posted when the signed-in account changes, with its user info as JSON.
 */
public class UserInfoEvent {
    public final String userJson;

    public UserInfoEvent(String userJson) {
        this.userJson = userJson;
    }
}
