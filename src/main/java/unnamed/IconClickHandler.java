/*
 * One method, given the code of the tapped platform icon.
 */
package unnamed;

/**
 * A sign-in screen that handles the taps on its platform icons itself (IconLoginHelper).
 */
public interface IconClickHandler {
    void handleIconClick(String code);
}
