/*
 * Maps client endpoint kinds to protobuf enum numbers 0 through 6, with UNRECOGNIZED at -1.
 * forNumber and the value map both turn a wire number back into a constant.
 */
package com.renvozo.library.im.protobuf;

import com.google.protobuf.Internal;

public enum User$Endpoint implements Internal.EnumLite {
    OTHERS(0),
    WINDOWS(1),
    MACOS(2),
    LINUX(3),
    WEB(4),
    IOS(5),
    ANDROID(6),
    /**
     * forNumber has no case for -1, so a lookup never produces UNRECOGNIZED. A caller that looks
     * up -1 gets null.
     */
    UNRECOGNIZED(-1);

    public static final int ANDROID_VALUE = 6;
    public static final int IOS_VALUE = 5;
    public static final int LINUX_VALUE = 3;
    public static final int MACOS_VALUE = 2;
    public static final int OTHERS_VALUE = 0;
    public static final int WEB_VALUE = 4;
    public static final int WINDOWS_VALUE = 1;
    /**
     * Returned by internalGetValueMap. It delegates to forNumber, so the two lookups always agree.
     */
    public static final Internal.EnumLiteMap<User$Endpoint> internalValueMap = new Internal.EnumLiteMap<User$Endpoint>() {

        @Override
        public User$Endpoint findValueByNumber(int i) {
            return User$Endpoint.forNumber(i);
        }
    };
    public final int value;

    public static User$Endpoint forNumber(int i) {
        switch (i) {
            case 0:
                return OTHERS;
            case 1:
                return WINDOWS;
            case 2:
                return MACOS;
            case 3:
                return LINUX;
            case 4:
                return WEB;
            case 5:
                return IOS;
            case 6:
                return ANDROID;
            // Any number outside 0–6, including -1, yields null rather than UNRECOGNIZED.
            default:
                return null;
        }
    }

    public static Internal.EnumLiteMap<User$Endpoint> internalGetValueMap() {
        return internalValueMap;
    }

    @Override
    public final int getNumber() {
        return this.value;
    }

    @Deprecated
    public static User$Endpoint valueOf(int i) {
        return forNumber(i);
    }

    private User$Endpoint(int i) {
        this.value = i;
    }
}
