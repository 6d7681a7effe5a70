/*
 * Holds integer view identifiers: three named after surface view types, one named
 * SET_RENDERER_LATER, and eight prefixed media_controller for controller parts. The controller
 * parts include play and pause, progress displays and time labels. Each value is a fixed int
 * constant, so code refers to these views by these names.
 */
package com.renvozo.mtplayer;

public final class R$id {
    public static final int GlSurfaceView = 2131165188;
    public static final int SET_RENDERER_LATER = 2131165190;
    public static final int SurfaceView = 2131165193;
    public static final int TextureView = 2131165194;
    public static final int media_controller_buffering_progress = 2131165450;
    public static final int media_controller_duration = 2131165451;
    public static final int media_controller_group = 2131165452;
    public static final int media_controller_pause = 2131165453;
    public static final int media_controller_play = 2131165454;
    public static final int media_controller_play_progress = 2131165455;
    public static final int media_controller_progress_text = 2131165456;
    public static final int media_controller_time_current = 2131165457;
}
