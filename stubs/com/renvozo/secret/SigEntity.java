package com.renvozo.secret;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Stand-in for the request signature that the native secret library computes with its hidden key
 * (not available): a SHA-1 over the path, the parameter values and the app's sig id, with the time
 * in seconds. The local server replacements do not check it.
 */
public class SigEntity {
    public String sig;
    public String sigTime;
    public String sigVersion = "1.3";

    public static SigEntity generatorSig(String path, String[] params, String appId) {
        SigEntity entity = new SigEntity();
        entity.sigTime = Long.toString(System.currentTimeMillis() / 1000);
        StringBuilder text = new StringBuilder(path);
        for (String param : params) {
            text.append(param);
        }
        text.append(appId).append(entity.sigTime);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            entity.sig = hex.toString();
        } catch (Exception e) {
            return null;
        }
        return entity;
    }

    public static SigEntity generatorSig(String path, String[] params, String appId, Context context) {
        return generatorSig(path, params, appId);
    }
}
