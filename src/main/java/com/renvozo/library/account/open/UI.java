package com.renvozo.library.account.open;

/**
 * sdk UI 风格
 */
public enum UI {

    /**
     * Default choice of full-screen or half-screen SDK pages.
     */
    FULL_SCREEN,

    HALF_SCREEN

}
