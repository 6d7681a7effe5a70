/*
 * Serializable holder for a login screen's title, tick colour, cursor colour and integer type,
 * each with a getter and setter. Unlike its neighbours, it does not extend AccountSdkBaseBean.
 */
package com.renvozo.library.account.bean;

import androidx.annotation.ColorInt;

import java.io.Serializable;

/**
 * 请勿混淆
 */
public class AccountSdkLoginDataBean implements Serializable {
    public String title;
    @ColorInt
    public int tickColor;
    @ColorInt
    public int cursorColor;
    public int type;

    public int getCursorColor() {
        return cursorColor;
    }

    public int getTickColor() {
        return tickColor;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setCursorColor(int cursorColor) {
        this.cursorColor = cursorColor;
    }

    public void setTickColor(int tickColor) {
        this.tickColor = tickColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
