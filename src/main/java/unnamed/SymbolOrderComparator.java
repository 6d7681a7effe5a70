/*
 * Orders strings naturally, but puts "@" before everything and "#" after everything. Example: b,
 * #, a, @ sorts to @, a, b, #.
 */
package unnamed;

import java.util.Comparator;

public class SymbolOrderComparator implements Comparator<String> {

    @Override
    public int compare(String s1, String s2) {
        if (s1.equals(s2)) {
            return 0;
        } else if (s1.equals("@") || s2.equals("#")) {
            return -1;
        } else if (s1.equals("#") || s2.equals("@")) {
            return 1;
        } else {
            return s1.compareTo(s2);
        }
    }
}
