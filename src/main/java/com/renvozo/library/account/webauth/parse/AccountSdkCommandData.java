/*
 * Maps a command's scheme string to one of two constants, each tied to a SchemeProcessor class. A
 * constant builds its processor by reflection the first time getSchemeProcessor() is called and
 * reuses it afterwards. setScheme() finds the constant; getSchemeProcessor() supplies the handler.
 */
package com.renvozo.library.account.webauth.parse;

import androidx.annotation.Nullable;

import unnamed.SchemeProcessor;
import unnamed.WebLoginBridge;
import unnamed.WebOpenLoginBridge;

public enum AccountSdkCommandData {

    WEB_LOGIN_CONNECT("accountLoginConnect", WebLoginBridge.class),
    WEB_OPEN_LOGIN("accountWebOpenAppLogin", WebOpenLoginBridge.class);

    public String mScheme;
    public Class<? extends SchemeProcessor> mSchemeProcessorCls;
    public SchemeProcessor mSchemeProcessor;

    AccountSdkCommandData(String scheme, Class<? extends SchemeProcessor> processorCls) {
        this.mScheme = scheme;
        this.mSchemeProcessorCls = processorCls;
    }

    /**
     * Returns the first constant whose mScheme equals the argument ignoring case, or null when
     * none match. A null argument throws NullPointerException.
     */
    public static AccountSdkCommandData setScheme(String scheme) {
        for (AccountSdkCommandData commandData : AccountSdkCommandData.values()) {
            if (commandData.mScheme.toLowerCase().equals(scheme.toLowerCase())) {
                return commandData;
            }
        }

        return null;
    }

    /**
     * Returns the cached {@link SchemeProcessor}, creating it on first use.
     */
    @Nullable
    public SchemeProcessor getSchemeProcessor() {
        if (mSchemeProcessor != null) {
            return mSchemeProcessor;
        }

        if (mSchemeProcessorCls != null) {
            try {
                // newInstance needs an accessible no-argument constructor. On failure the error is
                // printed and null is returned, and the next call tries again.
                mSchemeProcessor = mSchemeProcessorCls.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return mSchemeProcessor;
    }
}
