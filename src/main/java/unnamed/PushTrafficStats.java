/*
 * Records push-message traffic by turning a message's type into a numeric code and passing the
 * host, the code and a network-scaled length to TrafficRecorder. There are three entry points: raw
 * bytes, a decoded container, or a packet with its action type. Bytes are deserialized into a
 * container, and the container's type gives the code. A packet's code may be refined from a type
 * string carried in its payload. recordTraffic is the shared sink that every path ends in. All
 * methods are static and keep no state.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.push.fi;
import com.xiaomi.push.ho;
import com.xiaomi.push.hy;
import com.xiaomi.push.if_;
import com.xiaomi.push.ii;
import com.xiaomi.push.ij;
import com.xiaomi.push.ik;
import com.xiaomi.push.in;
import com.xiaomi.push.iz;
import com.xiaomi.push.je;

public class PushTrafficStats {

    /**
     * Scales a length by network type. Type 0 gets 13/10, any other known type gets 11/10, and
     * type -1 yields -1. For example, length 1000 gives 1300 on type 0 and 1100 otherwise. Integer
     * division truncates, so length 7 on type 0 gives 91/10 = 9.
     */
    public static int adjustForNetwork(Context context, int length) {
        int type = NetUtil.getNetworkType(context);
        if (-1 != type) {
            return length * (0 == type ? 13 : 11) / 10;
        } else {
            return -1;
        }
    }

    /**
     * The code comes from MessageTypeMapper.typeCodeOf applied to msgtype.a().
     */
    public static int getMessageTypeCode(ho msgtype) {
        return MessageTypeMapper.typeCodeOf(msgtype.a());
    }

    /**
     * Types not listed in the switch return -1. The listed plain types take their own code
     * directly. Notification and Command start from their own code and may swap in a finer code
     * read from the container. The base code is kept when the container is null, is of another
     * class, carries an empty type string, maps to -1, or throws while being read.
     */
    public static int getMessageCategory(iz xmPushActionContainer, ho type) {
        int result = -1;
        switch (type) {
            case Registration:
            case UnRegistration:
            case Subscription:
            case UnSubscription:
            case SendMessage:
            case AckMessage:
            case SetConfig:
            case ReportFeedback:
            case MultiConnectionBroadcast:
            case MultiConnectionResult:
                result = MessageTypeMapper.typeCodeOf(type.a());
                break;
            case Notification:
                int subcode = MessageTypeMapper.typeCodeOf(type.a());
                try {
                    if (xmPushActionContainer != null) {
                        if (xmPushActionContainer instanceof if_) {
                            String strMsgType = ((if_) xmPushActionContainer).d_4;
                            if (!TextUtils.isEmpty(strMsgType)) {
                                // A type string that maps to -1 leaves the base Notification code
                                // in place.
                                if (-1 != MessageTypeMapper.typeCodeOf(MessageTypeMapper.parseType(strMsgType))) {
                                    subcode = MessageTypeMapper.typeCodeOf(MessageTypeMapper.parseType(strMsgType));
                                }
                            }
                            result = subcode;
                        } else if (xmPushActionContainer instanceof in) {
                            String strMsgType = ((in) xmPushActionContainer).d_4;
                            if (!TextUtils.isEmpty(strMsgType)) {
                                if (-1 != MessageTypeMapper.typeCodeOf(MessageTypeMapper.parseType(strMsgType))) {
                                    subcode = MessageTypeMapper.typeCodeOf(MessageTypeMapper.parseType(strMsgType));
                                }

                                // UploadTinyData notifications are set to -1, overriding any code
                                // found just above, so recordTraffic drops them.
                                if (hy.UploadTinyData.equals(MessageTypeMapper.parseType(strMsgType))) {
                                    subcode = -1;
                                }
                                result = subcode;
                            } else {
                                result = subcode;
                            }
                        } else {
                            result = subcode;
                        }
                    } else {
                        result = subcode;
                    }
                } catch (Exception e) {
                    result = subcode;
                    AccountLogger.d("PERF_ERROR : parse Notification type error");
                }
                break;
            case Command:
                int subcode1 = MessageTypeMapper.typeCodeOf(type.a());
                try {
                    if (xmPushActionContainer != null) {
                        if (xmPushActionContainer instanceof ij) {
                            String strMsgType = ((ij) xmPushActionContainer).a();
                            if (!TextUtils.isEmpty(strMsgType)) {
                                // The strings from ij and ii payloads go through fi.a instead of
                                // MessageTypeMapper. A result of -1 keeps the base Command code.
                                if (-1 != fi.a(strMsgType)) {
                                    subcode1 = fi.a(strMsgType);
                                }
                            }
                            result = subcode1;
                        } else if (xmPushActionContainer instanceof ii) {
                            String strMsgType = ((ii) xmPushActionContainer).a();
                            if (!TextUtils.isEmpty(strMsgType)) {
                                if (-1 != fi.a(strMsgType)) {
                                    subcode1 = fi.a(strMsgType);
                                }
                            }
                            result = subcode1;
                        } else {
                            result = subcode1;
                        }
                    } else {
                        result = subcode1;
                    }
                } catch (Exception e) {
                    result = subcode1;
                    AccountLogger.d("PERF_ERROR : parse Command type error");
                }
                break;
            default:
                break;
        }
        return result;
    }

    public static void recordTraffic(String host, Context context, int subcode, int length) {
        // Non-positive codes, including the -1 result from getMessageCategory, and non-positive
        // lengths are dropped before any scaling.
        if (subcode > 0 && length > 0) {
            length = adjustForNetwork(context, length);
            // A code equal to the UploadTinyData code is never recorded, whichever entry point
            // produced it.
            if (subcode != MessageTypeMapper.typeCodeOf(hy.UploadTinyData)) {
                TrafficRecorder.getInstance(context.getApplicationContext()).record(host, subcode, 1L, length);
            }
        }
    }

    /**
     * Nothing is recorded if the context, the container or its type is null. When the caller gives
     * no length (zero or negative), the container is serialized to measure it. A null
     * serialization leaves length 0, which recordTraffic then drops.
     */
    public static void recordContainerTraffic(String host, Context context, ik container, int length) {
        if (context != null && container != null) {
            ho msgtype = container.a();
            if (null != msgtype) {
                int messageTypeCode = getMessageTypeCode(msgtype);
                if (length <= 0) {
                    length = 0;
                    byte[] data = ContainerCodec.serialize(container);
                    if (null != data) {
                        length = data.length;
                    }
                }
                recordTraffic(host, context, messageTypeCode, length);
            }
        }
    }

    /**
     * The category may be -1, and in that case recordTraffic records nothing.
     */
    public static void recordPacketTraffic(String host, Context context, iz xmPushActionContainer, ho type, int statSize) {
        int category = getMessageCategory(xmPushActionContainer, type);
        recordTraffic(host, context, category, statSize);
    }

    /**
     * Bytes that fail to deserialize are logged and not recorded. On success the original byte
     * count is used as the length, so the container is not serialized again.
     */
    public static void recordBytesTraffic(String host, Context context, byte[] data) {
        if (context != null && data != null && data.length > 0) {
            ik container = new ik();
            try {
                ContainerCodec.deserialize(container, data);
                recordContainerTraffic(host, context, container, data.length);
            } catch (je e) {
                AccountLogger.log("fail to convert bytes to container");
            }
        }
    }
}
