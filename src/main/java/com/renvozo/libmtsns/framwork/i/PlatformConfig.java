/*
 * Base for per-platform configs holding id, name and app key. The XML loader instantiates
 * subclasses and fills these fields through set-prefixed setters.
 */
package com.renvozo.libmtsns.framwork.i;

import unnamed.MtSecretEncoder;

public abstract class PlatformConfig {
    public int Id;
    public String Name;
    public String AppKey;

    /**
     * Returns the encoded form of the stored key, not the raw value.
     */
    public String getAppKey() {
        return MtSecretEncoder.encode(this.AppKey, false);
    }

    public int getId() {
        return this.Id;
    }

    public String getName() {
        return this.Name;
    }

    public void setAppKey(String AppKey) {
        this.AppKey = AppKey;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public void setName(String Name) {
        this.Name = Name;
    }
}
