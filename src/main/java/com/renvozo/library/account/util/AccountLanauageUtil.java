/*
 * Derives a language code from the JVM default locale, treating Chinese specially by its script
 * and region.
 */
package com.renvozo.library.account.util;

import java.util.Locale;

/**
 * The language the account screens and requests use: the device's, as a code such as "zh-Hans",
 * "zh-Hant", "zh-Hant-HK" or "en".
 */
public class AccountLanauageUtil {
    public static final String LANG_ZH_HANS = "zh-Hans";
    public static final String LANG_ZH_HANT = "zh-Hant";
    public static final String LANG_ZH_HANT_HK = "zh-Hant-HK";

    public static Locale getContextLocale() {
        return Locale.getDefault();
    }

    public static String getLanguageCode() {
        Locale locale = getContextLocale();
        // A language other than Chinese is returned without its region, so en_US gives "en".
        if (!"zh".equals(locale.getLanguage())) {
            return locale.getLanguage();
        }
        String script = locale.getScript();
        String country = locale.getCountry();
        // The Hant script or a TW, HK or MO region selects Traditional, and HK or MO then get the
        // HK variant. For example, zh_TW gives zh-Hant, zh_MO gives zh-Hant-HK, and zh_CN or a
        // bare zh gives zh-Hans.
        if ("Hant".equals(script) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
            return "HK".equals(country) || "MO".equals(country) ? LANG_ZH_HANT_HK : LANG_ZH_HANT;
        }
        return LANG_ZH_HANS;
    }
}
