/*
 * Works on a copy of the base configuration, so the returned context gets the locale while base
 * keeps its own.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Gives a context whose resources load in the given locale.
 */
public class LocaleWrapper {
    public static Context wrapContext(Context base, Locale locale) {
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        return base.createConfigurationContext(configuration);
    }
}
