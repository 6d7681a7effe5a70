/*
 * flip maps -2 to -3 and every other value to -2.
 */
package unnamed;

public class SignFlipper {
    public static int flip(int flags) {
        return (flags == -2) ? -3 : -2;
    }
}
