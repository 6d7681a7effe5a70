/*
 * Lists three log security levels in order: NONE, LOW, HIGH.
 */
package com.renvozo.library.optimus.log.core;

/**
 * 日志加密级别
 */
public enum SecurityLevel {
    NONE,
    LOW,
    HIGH
}
