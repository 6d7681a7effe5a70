/*
 * Builds one ICU Transliterator on the first call and reuses it under the class lock; null text
 * returns an empty string without creating it.
 */
package unnamed;

import android.icu.text.Transliterator;

/**
 * Latin letters for a place name, to sort and search the area-code list ("中国" gives "ZHONG GUO").
 */
public class PinyinUtils {
    public static Transliterator transliterator;

    public static synchronized String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Upper");
        }
        return transliterator.transliterate(text);
    }
}
