/*
 * Serializable holder for a place name, its code and a sort letter; toString joins name and code,
 * so "China" and "86" print as "China +86", and a null field prints as "null".
 */
package com.renvozo.library.account.city.util;

import java.io.Serializable;

/**
 * One calling code of the area-code picker: the place's name, its code (e.g. "86") and the letter
 * it is listed under.
 */
public class AccountSdkMobileCodeBean implements Serializable {
    public String name;
    public String code;
    public String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    @Override
    public String toString() {
        return name + " +" + code;
    }
}
