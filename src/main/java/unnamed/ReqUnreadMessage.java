/*
 * Asks for one contact's unread messages. The request is fixed in the constructor, and body()
 * sends it unchanged. The reply's metas are turned into IMMsg objects in order and returned in a
 * RespUnreadMessage with code 0; a failure gives the error code and an empty list.
 */
package unnamed;

import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.renvozo.library.im.protobuf.Commons$Command;
import com.renvozo.library.im.protobuf.Commons$ServiceType;
import com.renvozo.library.im.protobuf.Message$UnreadRelationReq;
import com.renvozo.library.im.protobuf.Message$UnreadRelationResp;
import com.renvozo.library.im.protobuf.base.PackageEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Pulls a contact's unread messages: up to count of them, from seq on, up to message msgId.
 */
public class ReqUnreadMessage extends IMRequest<ReqUnreadMessage, RespUnreadMessage> {
    private final Message$UnreadRelationReq req;

    public ReqUnreadMessage(int sessionType, long contactId, long groupId, long seq, long msgId, int count) {
        super(Commons$ServiceType.RELATION_VALUE, Commons$Command.UNREAD_RELATION_REQ_VALUE);
        // The window is given by the starting seq, the message id msgId and the count limit, all
        // sent as given; groupId goes with them whatever the session type.
        req = Message$UnreadRelationReq.newBuilder()
                .setSessionType(sessionType)
                .setContactId(contactId)
                .setGroupId(groupId)
                .setSeq(seq)
                .setMsgId(msgId)
                .setCount(count)
                .build();
    }

    @Override
    protected GeneratedMessageLite<?, ?> body() {
        return req;
    }

    @Override
    protected RespUnreadMessage response(PackageEntity packet) throws InvalidProtocolBufferException {
        List<IMMsg> messages = new ArrayList<>();
        // Messages keep the order in which the server listed them; an empty reply gives an empty
        // list.
        for (Message$ContactMsgMeta meta : Message$UnreadRelationResp.parseFrom(packet.getBody()).getMsgsList()) {
            messages.add(new IMMsg(meta));
        }
        // A parsed reply always has code 0, even when it holds no messages.
        return new RespUnreadMessage(0, messages);
    }

    @Override
    protected RespUnreadMessage error(int code, String msg) {
        // An empty list on error lets callers iterate without a null check; that list is
        // immutable, so they must not add to it.
        return new RespUnreadMessage(code, Collections.<IMMsg>emptyList());
    }
}
