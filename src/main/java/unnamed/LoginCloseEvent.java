package unnamed;

/**
 * Posted when the user leaves the sign-in flow without signing in.
 */
public class LoginCloseEvent {
}
