/*
 * Lists the kinds of column change a diff can record: none, added, deleted, changed, or a primary
 * key update or addition.
 */
package com.renvozo.upgradecompiler.diff;

public enum DiffFieldEntity$DiffFieldType {
        DEFAULT,
        // 增加字段
        ADD_COLUMN,
        // 删除字段
        DELETE_COLUMN,
        // 更改字段
        UPDATE_COLUMN,
        // 主键更新或增加
        UPDATE_KEY,
    }
