/*
 * Holds the MTVideoView attribute array, whose entries equal the R$attr identifiers, and each
 * attribute's index into that array.
 */
package com.renvozo.mtplayer;

public final class R$styleable {
    public static final int MTVideoView_keep_screen_on_while_playing = 0;
    public static final int MTVideoView_media_controller_layout = 1;
    public static final int MTVideoView_render_view = 2;
    public static final int MTVideoView_touch_show_controller_area = 3;
    public static final int[] MTVideoView = {2130837699, 2130837781, 2130837817, 2130837888};
}
