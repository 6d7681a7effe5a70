/*
 * Holds one title-bar option, close_button, which starts true and stays on unless
 * setClose_button(false) is called.
 */
package com.renvozo.library.account.bean;

/**
 * 自定义标题栏样式配置
 */
public class AccountSdkClientTitleBarConfig extends AccountSdkBaseBean {

    /**
     * 标题栏关闭按钮
     */
    public boolean close_button = true;

    /**
     * 是否展示关闭按钮
     */
    public boolean isClose_button() {
        return close_button;
    }

    public void setClose_button(boolean close_button) {
        this.close_button = close_button;
    }
}
