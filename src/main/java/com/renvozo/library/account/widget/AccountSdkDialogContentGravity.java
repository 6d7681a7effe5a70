/*
 * Two plain constants with no fields or behavior; callers elsewhere interpret them.
 */
package com.renvozo.library.account.widget;

/**
 * 对话框内容展示的相对位置
 */

public enum AccountSdkDialogContentGravity {
    LEFT,
    CENTER
}
