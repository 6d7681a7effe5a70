/*
 * Holds integer resource identifiers for four custom attributes, and R$styleable's MTVideoView
 * array repeats the same four values.
 */
package com.renvozo.mtplayer;

public final class R$attr {
    public static final int keep_screen_on_while_playing = 2130837699;
    public static final int media_controller_layout = 2130837781;
    public static final int render_view = 2130837817;
    public static final int touch_show_controller_area = 2130837888;
}
