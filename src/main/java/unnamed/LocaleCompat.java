/*
 * Defines fixed Locale constants from language, country and, for Thai, variant codes, plus a
 * static entry point that accepts a LocaleList.
 */
package unnamed;

import android.os.LocaleList;

import java.util.Locale;

/**
 * Helper class for {@link Locale} and new {@link LocaleList}.
 */
public class LocaleCompat {

    /**
     * The th_TH_TH locale is the Java form that selects Thai digits.
     */
    private static final Locale THAI_TH_TH = new Locale("th", "TH", "TH");
    /**
     * Java's Locale uses the legacy code in for Indonesian.
     */
    private static final Locale INDONESIAN_ID = new Locale("in", "ID");
    private static final Locale VIETNAMSE_VI = new Locale("vi", "VN");
    private static final Locale HINDI_IN = new Locale("hi", "IN");
    private static final Locale BENGALI_IN = new Locale("bn", "IN");
    private static final Locale TIBETAN_CN = new Locale("bo", "CN");
    private static final Locale SPANISH_MX = new Locale("es", "MX");
    private static final Locale UPPER_PORTUGUESE_BR = new Locale("pt", "BR");

    public static void applyLocaleList(final LocaleList locales) {

    }
}
