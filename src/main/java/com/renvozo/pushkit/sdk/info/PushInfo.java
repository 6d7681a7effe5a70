/*
 * Serializable, cloneable record of one push message: its identity, routing targets (package, uri,
 * url, scheme), display text, payload, expiry and pop-up details.
 */
package com.renvozo.pushkit.sdk.info;

import android.text.TextUtils;

import java.io.Serializable;

import unnamed.AppContextHolder;

public class PushInfo implements Serializable, Cloneable
{
    /**
     * Kept fixed so that instances serialized earlier still deserialize after the class changes;
     * changing it makes them unreadable.
     */
    public static final long serialVersionUID = -4867779046804605439L;

    public String             id;
    public String             pkg;
    public String             uri;
    public String             url;
    public String             title;
    public String             desc;
    public String             extra;
    public String             sdk_uri;
    public String             taskType;
    public String             scheme;
    public String             payload;
    public String             attachment;
    public long               expire;
    public String             sound;
    public PopInfo            popInfo;
    public String             bigPicture;

    public boolean isLightPush()
    {
        // True only when scheme and pkg are both non-empty and pkg differs, ignoring case, from
        // the running app's package name. That name is read through
        // AppContextHolder.applicationContext, which is only touched after both emptiness checks
        // pass.
        if(TextUtils.isEmpty(scheme) || TextUtils.isEmpty(pkg) || pkg.equalsIgnoreCase(AppContextHolder.applicationContext.getPackageName()))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public PushInfo clone() throws CloneNotSupportedException
    {
        // Shallow copy: the clone shares the same popInfo object rather than getting its own.
        return (PushInfo)super.clone();
    }

    @Override
    public String toString()
    {
        // When a payload is present it is returned verbatim; otherwise the result joins whichever
        // of id, uri and scheme are non-empty.
        if(TextUtils.isEmpty(payload))
        {
            StringBuilder builder = new StringBuilder();
            builder.append(TextUtils.isEmpty(id) ? "" : "id=" + id);
            builder.append(TextUtils.isEmpty(uri) ? "" : " uri=" + uri);
            builder.append(TextUtils.isEmpty(scheme) ? "" : " scheme=" + scheme);
            builder.append(TextUtils.isEmpty(payload) ? "" : " payload=" + payload);
            return builder.toString();
        }
        else
        {
            return payload;
        }
    }
}
