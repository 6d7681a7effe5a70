package com.renvozo.library.optimus.log.core;

/**
 * 日志模式
 */
public enum LogMode {
    /**
     * 异步模式
     */
    ASYNC,

    /**
     * 同步模式
     */
    SYNC
}
