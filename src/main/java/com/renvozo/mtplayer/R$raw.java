/*
 * Holds raw resource identifiers for one vertex shader and one fragment shader.
 */
package com.renvozo.mtplayer;

public final class R$raw {
    public static final int mtplayer_fragment_shader = 2131492865;
    public static final int mtplayer_vertex_shader = 2131492866;
}
