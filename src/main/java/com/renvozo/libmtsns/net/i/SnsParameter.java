/*
 * Serializable name/value pair. Two pairs are equal when both strings match, and pairs are ordered
 * by name and then by value.
 */
package com.renvozo.libmtsns.net.i;

import java.io.Serializable;

public class SnsParameter implements Serializable, Comparable<SnsParameter> {
    public static final long serialVersionUID = 2721340807561333705L;
    public String name;
    public String value;

    public SnsParameter() {
    }

    public SnsParameter(String paramString1, String paramString2) {
        this.name = paramString1;
        this.value = paramString2;
    }

    /**
     * Both name and value of this object must be non-null, or comparing them throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if ((obj instanceof SnsParameter)) {
            SnsParameter proxyParameter = (SnsParameter) obj;
            return (getName().equals(proxyParameter.getName())) && (getValue().equals(proxyParameter.getValue()));
        }
        return false;
    }

    public String getName() {
        return this.name;
    }

    public String getValue() {
        return this.value;
    }

    public void setName(String paramString) {
        this.name = paramString;
    }

    public void setValue(String paramString) {
        this.value = paramString;
    }

    @Override
    public String toString() {
        return "Parameter [name=" + this.name + ", value=" + this.value + "]";
    }


    /**
     * Both name and value must be non-null on both objects. The result is a raw char or length
     * difference, not normalized to -1, 0 or 1.
     */
    @Override
    public int compareTo(SnsParameter anotherString) {
        // Lexicographic comparison by name, then by value
        int lim = Math.min(this.name.length(), anotherString.getName().length());
        int k = 0;
        // Scans only up to the shorter name and returns the first differing UTF-16 unit
        // difference. For "ax" vs "ab" this gives 'x' - 'b' = 22.
        while (k != lim) {
            char c1 = this.name.charAt(k);
            char c2 = anotherString.getName().charAt(k);
            if (c1 != c2) {
                return c1 - c2;
            }
            k++;
        }
        // Reached only when one name is a prefix of the other. For "ab" vs "abc" this returns -1,
        // and the value is never examined.
        int nameCompare = this.name.length() - anotherString.getName().length();
        if (nameCompare == 0) {
            // Values are compared the same way only for equal names, so ("k","b") vs ("k","a")
            // returns 1.
            lim = Math.min(this.value.length(), anotherString.getValue().length());
            k = 0;
            while (k != lim) {
                char c1 = this.value.charAt(k);
                char c2 = anotherString.getValue().charAt(k);
                if (c1 != c2) {
                    return c1 - c2;
                }
                k++;
            }
            int valueCompare = this.value.length() - anotherString.getValue().length();
            return valueCompare;
        } else {
            return nameCompare;
        }

    }
}
