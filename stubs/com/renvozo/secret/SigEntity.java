// Stand-in for the request signature that the native secret library computes with the app's key,
// which can't be had: it signs the path, the values and the time with an MD5 digest and no key.
package com.renvozo.secret;

import java.math.BigInteger;
import java.security.MessageDigest;

public class SigEntity {
    public String sig;
    public String sigTime;
    public String sigVersion = "1.3";

    public static SigEntity generatorSig(String path, String[] params, String appId) {
        SigEntity entity = new SigEntity();
        entity.sigTime = String.valueOf(System.currentTimeMillis());
        StringBuilder text = new StringBuilder(path);
        for (String param : params) {
            text.append(param);
        }
        text.append(entity.sigTime).append(appId);
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"));
            entity.sig = String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return entity;
    }
}
