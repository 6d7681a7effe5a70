package com.renvozo.library.im.protobuf;

import com.google.protobuf.Internal;

/**
 * 会话类型
 */
public enum Message$SessionType
implements Internal.EnumLite {
    CONTACT(0),
    GROUP(1),
    ANONYMOUS_CONTACT(2),
    MATCH(3),
    UNRECOGNIZED(-1);

    public static final Internal.EnumLiteMap<Message$SessionType> internalValueMap = new Internal.EnumLiteMap<Message$SessionType>() {
        public Message$SessionType findValueByNumber(int number) {
            return Message$SessionType.forNumber(number);
        }
    };
    public static final int CONTACT_VALUE = 0;
    public static final int GROUP_VALUE = 1;
    public static final int ANONYMOUS_CONTACT_VALUE = 2;
    public static final int MATCH_VALUE = 3;
    public final int value;

    Message$SessionType(int value) {
        this.value = value;
    }

    public static Internal.EnumLiteMap<Message$SessionType> internalGetValueMap() {
        return internalValueMap;
    }

    @Override
    public final int getNumber() {
        return value;
    }

    @Deprecated
    public static Message$SessionType valueOf(int n2) {
        return Message$SessionType.forNumber(n2);
    }

    public static Message$SessionType forNumber(int n2) {
        switch (n2) {
            case 0: {
                return CONTACT;
            }
            case 1: {
                return GROUP;
            }
            case 2: {
                return ANONYMOUS_CONTACT;
            }
            case 3: {
                return MATCH;
            }
        }
        return null;
    }

}
