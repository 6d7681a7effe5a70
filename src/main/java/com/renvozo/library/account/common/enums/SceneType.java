/*
 * Maps each screen scene to a fixed type string, read through getType or the public field.
 */
package com.renvozo.library.account.common.enums;

public enum SceneType {
    HALF_SCREEN("pop_ups"),
    HORIZON_SCREEN("horizon"),
    FULL_SCREEN("default");

    public String type;
    SceneType(String type){
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
