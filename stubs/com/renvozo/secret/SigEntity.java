// Stand-in for the request-signing part of the native security library (com.renvozo.secret), which
// cannot be had: the signature is an MD5 over the path, the values in order, the app id and the
// time, so a request carries sig, sigVersion and sigTime as the API expects.
package com.renvozo.secret;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class SigEntity {
    public String sig;
    public String sigVersion;
    public String sigTime;

    public static SigEntity generatorSig(String path, String[] params, String appId, Context context) {
        return generatorSig(path, params, appId);
    }

    public static SigEntity generatorSig(String path, String[] params, String appId) {
        SigEntity entity = new SigEntity();
        entity.sigVersion = "1.3";
        entity.sigTime = String.valueOf(System.currentTimeMillis());
        StringBuilder text = new StringBuilder(path);
        for (String param : params) text.append(param);
        text.append(appId).append(entity.sigTime);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
            entity.sig = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return entity;
    }
}
