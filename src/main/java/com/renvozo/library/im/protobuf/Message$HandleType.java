package com.renvozo.library.im.protobuf;

import com.google.protobuf.Internal;

public enum Message$HandleType
implements Internal.EnumLite {
    PEER(0),
    CALLBACK(1),
    CALLBACK_AND_PEER(2),
    UNRECOGNIZED(-1);

    public static final Internal.EnumLiteMap<Message$HandleType> internalValueMap = new Internal.EnumLiteMap<Message$HandleType>() {
        public Message$HandleType findValueByNumber(int number) {
            return Message$HandleType.forNumber(number);
        }
    };

    public static final int PEER_VALUE = 0;
    public static final int CALLBACK_VALUE = 1;
    public static final int CALLBACK_AND_PEER_VALUE = 2;

    public final int value;

    private Message$HandleType(int value) {
        this.value = value;
    }

    public static Internal.EnumLiteMap<Message$HandleType> internalGetValueMap() {
        return internalValueMap;
    }

    @Override
    public final int getNumber() {
        return this.value;
    }

    @Deprecated
    public static Message$HandleType valueOf(int n2) {
        return Message$HandleType.forNumber(n2);
    }

    public static Message$HandleType forNumber(int n2) {
        switch (n2) {
            case 0: {
                return PEER;
            }
            case 1: {
                return CALLBACK;
            }
            case 2: {
                return CALLBACK_AND_PEER;
            }
        }
        return null;
    }

}
