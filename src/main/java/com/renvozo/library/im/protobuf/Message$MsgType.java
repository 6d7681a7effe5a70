package com.renvozo.library.im.protobuf;

import com.google.protobuf.Internal;

/**
 * 消息类型
 */
public enum Message$MsgType
implements Internal.EnumLite {
    UNDEFINED(0),
    TEXT(1),
    IMAGE(2),
    VIDEO(3),
    AUDIO(4),
    DOODLE(5),
    EMOTICON(6),
    LBS(7),
    FILE(8),
    INSTRUCTION(9),
    NOTIFICATION(10),
    CUSTOM(1024),
    UNRECOGNIZED(-1);

    public static final Internal.EnumLiteMap<Message$MsgType> internalValueMap = new Internal.EnumLiteMap<Message$MsgType>() {
        public Message$MsgType findValueByNumber(int number) {
            return Message$MsgType.forNumber(number);
        }
    };
    public static final int UNDEFINED_VALUE = 0;
    public static final int TEXT_VALUE = 1;
    public static final int IMAGE_VALUE = 2;
    public static final int VIDEO_VALUE = 3;
    public static final int AUDIO_VALUE = 4;
    public static final int DOODLE_VALUE = 5;
    public static final int EMOTICON_VALUE = 6;
    public static final int LBS_VALUE = 7;
    public static final int FILE_VALUE = 8;
    public static final int INSTRUCTION_VALUE = 9;
    public static final int NOTIFICATION_VALUE = 10;
    public static final int CUSTOM_VALUE = 1024;
    public final int value;

    Message$MsgType(int value) {
        this.value = value;
    }

    public static Internal.EnumLiteMap<Message$MsgType> internalGetValueMap() {
        return internalValueMap;
    }

    @Override
    public final int getNumber() {
        return value;
    }

    @Deprecated
    public static Message$MsgType valueOf(int n2) {
        return Message$MsgType.forNumber(n2);
    }

    public static Message$MsgType forNumber(int n2) {
        if (n2 == 1024) {
            return CUSTOM;
        }
        switch (n2) {
            case 0: {
                return UNDEFINED;
            }
            case 1: {
                return TEXT;
            }
            case 2: {
                return IMAGE;
            }
            case 3: {
                return VIDEO;
            }
            case 4: {
                return AUDIO;
            }
            case 5: {
                return DOODLE;
            }
            case 6: {
                return EMOTICON;
            }
            case 7: {
                return LBS;
            }
            case 8: {
                return FILE;
            }
            case 9: {
                return INSTRUCTION;
            }
            case 10: {
                return NOTIFICATION;
            }
        }
        return null;
    }

}
