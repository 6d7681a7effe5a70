/*
 * Lists the kinds of table change a diff can record: none, dropped, created or updated.
 */
package com.renvozo.upgradecompiler.diff;

/**
 * 数据看变更状态
 */
public enum DiffTableEntity$DiffTableType {
        DEFAULT,
        // 删除表
        DROP_TABLE,
        // 新增表
        CREATE_TABLE,
        // 跟新表
        UPDATE_TABLE,
    }
