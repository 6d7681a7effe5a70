package com.renvozo.hubble;

import com.renvozo.hubble.handler.BuildConnectionListener;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the Hubble connection library, which is not in this app: building a connection
 * fails, so the push kit asks for its strategy over plain HTTP.
 */
public class Hubble {
    public static void buildConnection(OkHttpClient client, BuildConnectionListener listener, String... hosts) {
        throw new UnsupportedOperationException("Hubble is not available");
    }
}
