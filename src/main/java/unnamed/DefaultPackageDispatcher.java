/*
 * Routes each incoming package to a handler chosen by the header's service id, and each handler
 * picks a case by the command id, parses the body as a protobuf message and turns it into an
 * event. A reply to a client request is matched by its sequence number to a pending RequestSession
 * from sessionHolder and goes through deliverEvent, which updates the session's handler and posts
 * the event. A server push is posted straight to eventDispatcher. Some pushes and pulled lists are
 * acknowledged by building an ack package and sending it through the IMEngine sender. The four
 * collaborators are pulled lazily from the IMEngine singleton at the start of every dispatch.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.google.protobuf.InvalidProtocolBufferException;
import com.renvozo.library.im.protobuf.Event;
import com.renvozo.library.im.protobuf.Message;
import com.renvozo.library.im.protobuf.User;
import com.renvozo.library.im.protobuf.base.PackageEntity;
import com.renvozo.library.im.protobuf.header.BizHeaderEntity;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DefaultPackageDispatcher implements PackageDispatcher<PackageEntity> {
    /**
     * Source of pending requests: getSession(seqNum) finds the request a reply belongs to, and
     * getSeqNum() gives the number a sessionless login reply is compared against.
     */
    public IdGenerator sessionHolder;
    /**
     * Consulted by the two push paths, commands 83 and 28, so that a message id already seen
     * returns true without posting an event or sending an ack.
     */
    public MessageFilter dupFilter;
    /**
     * Supplies the stored uid and token for a rebuilt login request, and is set to logged out on a
     * kick-out push.
     */
    public LoginManager loginState;
    /**
     * Receives every event this class produces, either directly or through deliverEvent.
     */
    public EventDispatcher2 eventDispatcher;

    @Override
    public boolean dispatch(PackageEntity packageEntity) {
        // Fields are filled on first use, so a dispatcher built with no setup still works, while
        // values assigned beforehand are kept.
        this.ensureDependencies();
        boolean result = false;
        // seqNum ties a reply to the request that sent it; the lookup also runs for pushes, which
        // do not need a match.
        short seqNum = packageEntity.getHeader().getSeqNum();
        short sId = packageEntity.getHeader().getServiceId();
        short cId = packageEntity.getHeader().getCommandId();
        byte[] payload = packageEntity.getBody();
        // Service 1 goes to dispatchUserPackage, 2 to dispatchRelationPackage, 3 to
        // dispatchMessagePackage, 4 to dispatchAccountPackage and 6 to dispatchRtvPackage; service
        // 0 and unknown ids leave result false.
        switch (sId) {
            case 0:
                // service 0 is dropped without logging
                break;
            case 1:
                result = this.dispatchUserPackage(seqNum, cId, payload);
                break;
            case 4:
                result = this.dispatchAccountPackage(seqNum, cId, payload);
                break;
            case 2:
                result = this.dispatchRelationPackage(seqNum, cId, payload);
                break;
            case 3:
                result = this.dispatchMessagePackage(seqNum, cId, payload);
                break;
            case 6:
                result = this.dispatchRtvPackage(seqNum, cId, payload);
                break;
            // Unknown services are only logged, and the package is reported as unhandled.
            default:
                Logger2.getInstance().info("DefaultPackageDispatcher#unhandled" + " sId:" + sId + ",cId:" + cId + ",seqNum=" + seqNum);
                break;
        }
        return result;
    }

    /**
     * Handles login and logout replies and the kick-out push. It returns false for other commands
     * and for a body that fails to parse, and true otherwise, which includes replies with no
     * matching session; those are dropped.
     */
    public final boolean dispatchUserPackage(short seqNum, int cId, byte[] payload) {
        Logger2.getInstance().info("userPkgDispatch cmd=" + BizHeaderEntity.commandName(cId) + " seqNum=" + seqNum);
        try {
            RequestSession request = sessionHolder.getSession(seqNum);
            switch (cId) {
                case 2:
                    // A login reply whose session is gone but whose seqNum equals
                    // sessionHolder.getSeqNum() still gets a request, rebuilt from loginState's
                    // uid and token plus device info. For example, seqNum 7 with no session 7 and
                    // getSeqNum() 7 is delivered, while seqNum 6 in the same state is dropped.
                    if (request == null && seqNum == sessionHolder.getSeqNum()) {
                        request = new LoginRequest(loginState.getLoginUid(),
                            loginState.getLoginToken(), true);
                        request.setDeviceInfo(IMEngine.getInstance().getDeviceInfo());
                    }
                    if (request == null) return true;
                    // The session found for this command must be a LoginRequest, because it is
                    // cast to one when the event is built.
                    User.LoginResponse loginRp = User.LoginResponse.parseFrom(payload);
                    LoginResponseEvent loginRpEvent = new LoginResponseEvent(
                        0, "", loginRp.getStatus(), loginRp.getUserId(),
                        loginRp.getTokenExpireTime(), loginRp.getToken(), (LoginRequest) request);
                    this.deliverEvent(loginRpEvent);
                    break;
                case 4:
                    if (request == null) return true;
                    // The logout reply's body is never parsed; the event carries only status 0, an
                    // empty message and the request.
                    LogoutEvent logoutEvent = new LogoutEvent(0,
                        "", (LogoutRequest) request);
                    this.deliverEvent(logoutEvent);
                    break;
                case 62:
                    // A kick-out needs no session: the event is posted directly, without
                    // deliverEvent, and only after that is loginState marked logged out.
                    Event.KickedOut kicked = Event.KickedOut.parseFrom(payload);
                    KickedOutEvent kickEvent = new KickedOutEvent(kicked.getUserId(),
                        kicked.getReason(), kicked.getTimestamp(),
                        kicked.getSequence(), kicked.getContent());
                    eventDispatcher.post(kickEvent);
                    loginState.setLoggedIn(false);
                    break;
                default:
                    return false;
            }
            return true;
        } catch (InvalidProtocolBufferException e) {
            Logger2.getInstance().info("userPkgDispatch", e);
            return false;
        }
    }

    /**
     * Follows the same return rules as dispatchUserPackage: false for an unknown command or a bad
     * body, true otherwise.
     */
    public final boolean dispatchAccountPackage(short seqNum, int cId, byte[] payload) {
        Logger2.getInstance().info("rtvPkgDispatch cmd=" + BizHeaderEntity.commandName(cId) + " seqNum=" + seqNum);
        try {
            RequestSession request = sessionHolder.getSession(seqNum);
            switch (cId) {
                case 61:
                    if (request == null) return true;
                    // Command 61 is a reply and needs its session, which is cast to
                    // AccountRequest.
                    AccountResponse accountResponse = AccountResponse.parseFrom(payload);
                    AccountEvent accountEvent = new AccountEvent(accountResponse.getLoginUid(), (AccountRequest) request);
                    this.deliverEvent(accountEvent);
                    break;
                case 63:
                    // Command 63 is a push, handled without a session; its inner payload is copied
                    // out as a byte array before posting.
                    Event.EventInfo eventInfo = Event.EventInfo.parseFrom(payload);
                    AccountEventInfo accountEventInfo = new AccountEventInfo(eventInfo.getTimestamp(), eventInfo.getSequence(), eventInfo.getSessionType(), eventInfo.getEventType(), eventInfo.getPayload().toByteArray());
                    eventDispatcher.post(accountEventInfo);
                    break;
                default:
                    return false;
            }
            return true;
        } catch (InvalidProtocolBufferException e) {
            Logger2.getInstance().warn("account", e);
            return false;
        }
    }

    /**
     * Unlike the user and account handlers, this method returns true for unknown commands and for
     * replies without a session, and false only when parsing fails.
     */
    public final boolean dispatchRelationPackage(short seqNum, int cId, byte[] payload) {
        Logger2.getInstance().info("relationPkgDispatch cmd=" + BizHeaderEntity.commandName(cId) + " seqNum=" + seqNum);
        boolean result = true;
        try {
            RequestSession request = sessionHolder.getSession(seqNum);
            switch (cId) {
                case 17:
                    if (request == null) break;
                    // Each item's info fields are copied onto a RelationItem in server order. Case
                    // 13 repeats the same mapping for one pushed item, so a change to one mapping
                    // needs the same change in the other.
                    RelationListResponse relationListRp = RelationListResponse.parseFrom(payload);
                    boolean hasMore = relationListRp.hasMore();
                    List<BaseEntry> relations = new LinkedList<>();
                    for (RelationItemProto item : relationListRp.getItems()) {
                        RelationInfo info = item.getInfo();
                        RelationSource source = RelationSource.fromProto(item.getSource());
                        RelationState state = RelationState.fromProto(item.getState());
                        BaseEntry relationEntry = new RelationItem(info.getId(), state, item.getCount(), source);
                        relationEntry.setName(info.getName());
                        relationEntry.setTime(info.getTime());
                        relationEntry.setPriority(info.getPriority());
                        relationEntry.setStatus(info.getStatus());
                        relationEntry.setMode(info.getMode());
                        relations.add(relationEntry);
                    }
                    ContactListEvent contactListEvent = new ContactListEvent(relations, hasMore, (ContactListRequest) request);
                    this.deliverEvent(contactListEvent);
                    break;
                case 18:
                    if (request == null) break;
                    RelationLookupResponse lookupRp = RelationLookupResponse.parseFrom(payload);
                    // For command 18 the session builds the event itself from the returned id and
                    // seq through resolve.
                    BaseRequest lookupEvent = request.resolve(lookupRp.getId(), lookupRp.getSeq());
                    this.deliverEvent(lookupEvent);
                    break;
                case 15:
                    // Command 15 is handled without a session. A null map yields an empty list,
                    // which is still posted tagged with command id 15, and entries follow the
                    // map's iteration order.
                    RelationMapResponse mapRp = RelationMapResponse.parseFrom(payload);
                    List<RelationEntry> entries = new LinkedList<>();
                    Map<Long, RelationMapEntry> rawEntries = mapRp.getEntries();
                    if (rawEntries != null) {
                        for (Map.Entry<Long, RelationMapEntry> entry : rawEntries.entrySet()) {
                            long id = entry.getKey();
                            RelationMapEntry me = entry.getValue();
                            entries.add(new RelationEntry(id, me.getRelationType(), me.getUpdateTime(), me.getFlag()));
                        }
                    }
                    eventDispatcher.postList(cId, entries);
                    break;
                case 12:
                    if (request == null) break;
                    ContactResponse contactRp = ContactResponse.parseFrom(payload);
                    // The reply's flag is stored on the session as its response id before the
                    // event is built.
                    request.setResponseId(contactRp.getFlag());
                    ContactEvent createContactEvent = new ContactEvent(contactRp.getContacts(), (ContactRequest) request);
                    this.deliverEvent(createContactEvent);
                    break;
                case 13:
                    // Command 13 is a single pushed relation item, posted directly rather than
                    // through deliverEvent.
                    RelationItemProto item = RelationItemProto.parseFrom(payload);
                    RelationInfo info = item.getInfo();
                    RelationSource source = RelationSource.fromProto(item.getSource());
                    RelationState state = RelationState.fromProto(item.getState());
                    BaseEntry relationEntry = new RelationItem(info.getId(), state, item.getCount(), source);
                    relationEntry.setName(info.getName());
                    relationEntry.setTime(info.getTime());
                    relationEntry.setPriority(info.getPriority());
                    relationEntry.setStatus(info.getStatus());
                    relationEntry.setMode(info.getMode());
                    eventDispatcher.post(relationEntry);
                    break;
            }
        } catch (InvalidProtocolBufferException e) {
            Logger2.getInstance().warn("relationPkgDispatch", e);
            result = false;
        }
        return result;
    }

    /**
     * Returns false only for an unknown command. A body that fails to parse is logged and still
     * returns true, as do replies without a session and duplicate pushes.
     */
    public final boolean dispatchRtvPackage(short seqNum, int cId, byte[] payload) {
        Logger2.getInstance().info("rtvPkgDispatch cmd=" + BizHeaderEntity.commandName(cId) + " seqNum=" + seqNum);
        try {
            RequestSession request = sessionHolder.getSession(seqNum);
            switch (cId) {
                case 82:
                    if (request == null) break;
                    RealtimeNotify sendRp = RealtimeNotify.parseFrom(payload);
                    // The header name becomes the session's response id before the event is built.
                    request.setResponseId(sendRp.getHeader().getName());
                    RealtimeSendEvent sendEvent = new RealtimeSendEvent(sendRp.getHeader().getId(),
                        sendRp.getHeader().getSeq(), sendRp.getHeader().getName(), (RealtimeSendRequest) request);
                    sendRp.getBody().getFlag();
                    this.deliverEvent(sendEvent);
                    break;
                case 85:
                    RealtimeMessage message = RealtimeMessage.parseFrom(payload);
                    RealtimeVideoEvent event = null;
                    // Only event types 1 through 12 produce an event; any other type is parsed,
                    // ignored and still reported as handled.
                    int eventType = message.getEventType();
                    switch (eventType) {
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            event = new RealtimeVideoEvent(message.getId(), message.getCreateTime(), message.getSessionType(), eventType, message.getPublicCloudType());
                    }
                    if (event != null) {
                        eventDispatcher.post(event);
                    }
                    break;
                case 83:
                    RealtimeNotify rtvNotify = RealtimeNotify.parseFrom(payload);
                    int priority = rtvNotify.getBody().getPriority();
                    long msgId = rtvNotify.getHeader().getId();
                    // A header id already seen is dropped here, so a resent notify is neither
                    // posted nor acked a second time.
                    if (dupFilter.isRtvDuplicate(msgId)) {
                        return true; //duplicated
                    }
                    RelationState operation = RelationState.fromProto(rtvNotify.getBody().getState());
                    RealtimeMessageEvent msgEvent = new RealtimeMessageEvent(
                        operation,
                        rtvNotify.getTime(),
                        rtvNotify.getSeq(),
                        priority,
                        msgId,
                        rtvNotify.getHeader().getSeq(),
                        rtvNotify.getBody().getSessionId(),
                        rtvNotify.getBody().getFlag(),
                        rtvNotify.getFlag());
                    msgEvent.setName(rtvNotify.getHeader().getName());
                    msgEvent.setTime(rtvNotify.getHeader().getTime());
                    msgEvent.setPriority(rtvNotify.getHeader().getPriority());
                    msgEvent.setStatus(rtvNotify.getHeader().getStatus());
                    msgEvent.setMode(rtvNotify.getHeader().getMode());
                    eventDispatcher.post(msgEvent);
                    //ack message
                    RealtimeAck.RealtimeAckBuilder unreadBuilder = RealtimeAck.newBuilder();
                    // The ack copies the notify's messageId, time, header id and flag. It goes out
                    // as service 6 command 84 under a fresh id from IdGenerator.nextId(), and only
                    // after the event is posted.
                    unreadBuilder.setSessionType(rtvNotify.getMessageId());
                    unreadBuilder.setTime(rtvNotify.getTime());
                    unreadBuilder.setSessionId(rtvNotify.getHeader().getId());
                    unreadBuilder.setFlag(rtvNotify.getFlag());
                    RealtimeAck rtvAck = unreadBuilder.build();
                    PackageEntity tx = PackageFactory.create(IdGenerator.nextId(), rtvAck, 6, 84);
                    IMEngine.getInstance().getSender().send(tx);
                    break;
                case 84:
                    if (request == null) break;
                    RealtimeAck ackRp = RealtimeAck.parseFrom(payload);
                    RealtimeSendRequest sendRequest = (RealtimeSendRequest) request;
                    sendRequest.setResponseId(ackRp.getFlag());
                    // The event's seq is taken from the stored request, not from the ack body.
                    RealtimeSendEvent ackEvent = new RealtimeSendEvent(ackRp.getSessionId(), sendRequest.seq, ackRp.getFlag(), sendRequest);
                    this.deliverEvent(ackEvent);
                    break;
                case 86:
                    if (request == null) break;
                    RealtimeRequest realtimeMsgRp = RealtimeRequest.parseFrom(payload);
                    BaseRequest realtimeSendEvent = request.resolve(
                        realtimeMsgRp.getId(), realtimeMsgRp.getSeq());
                    this.deliverEvent(realtimeSendEvent);
                    break;
                case 89:
                    RealtimeListResponse pullListResponse = RealtimeListResponse.parseFrom(payload);
                    List<RealtimeNotify> pNotifies = pullListResponse.getNotifies();
                    List<RealtimeMessageEvent> msgEvents = new LinkedList<>();
                    // These -1 values remain when the list is empty, and the list ack is still
                    // sent carrying them.
                    long lastSession = -1;
                    long lastVersion = -1;
                    long lastSeq = -1;
                    if (pNotifies.size() > 0) {
                        // Each pass overwrites the three values, so the ack names the last notify;
                        // with three notifies, for example, it carries the third one's messageId,
                        // time and header id.
                        for (RealtimeNotify item : pNotifies) {
                            msgEvents.add(RealtimeMessageEvent.fromProto(item));
                            lastSession = item.getMessageId();
                            lastVersion = item.getTime();
                            lastSeq = item.getHeader().getId();
                        }
                    }
                    boolean moreSessions = pullListResponse.hasMore();
                    // The list event is delivered before the ack goes out.
                    RealtimeListEvent msgListEvent = new RealtimeListEvent(msgEvents, moreSessions, (RealtimeListRequest) request);
                    this.deliverEvent(msgListEvent);
                    //ack the pulled list
                    RealtimeListAck.RealtimeListAckBuilder listBuilder = RealtimeListAck.newBuilder();
                    listBuilder.setSessionId(lastSession);
                    listBuilder.setTime(lastVersion);
                    listBuilder.setSeq(lastSeq);
                    RealtimeListAck listAck = listBuilder.build();
                    // The list ack is sent as service 6 command 90 under a fresh id.
                    PackageEntity listTx = PackageFactory.create(IdGenerator.nextId(), listAck, 6, 90);
                    IMEngine.getInstance().getSender().send(listTx);
                    break;
                // Commands 88 and 90 are accepted with no action.
                case 88:
                    break;
                case 90:
                    break;
                case 87:
                    LinkedList<NotifyRtvUnreadSession> unreadMsgList = new LinkedList<>();
                    RealtimeUnreadResponse operationList = RealtimeUnreadResponse.parseFrom(payload);
                    int operationSize = operationList.getEntries().size();
                    Logger2.getInstance().info("rtvUnreadSession.size=" + operationSize);
                    // An empty map returns early, so nothing is posted.
                    if (operationSize == 0) {
                        return true;
                    }
                    Map<Long, RealtimeUnreadEntry> rtvEntries = operationList.getEntries();
                    // Each entry becomes one unread-session record. The map key itself is not
                    // kept; the record holds the notify's fields and the entry's flag and count.
                    for (Long key : rtvEntries.keySet()) {
                        RealtimeUnreadEntry value = rtvEntries.get(key);
                        RealtimeNotify notify = value.getNotify();
                        NotifyRtvUnreadSession unreadSession = new NotifyRtvUnreadSession(
                            notify.getMessageId(),
                            notify.getTime(),
                            notify.getSeq(),
                            notify.getHeader().getSeq(),
                            notify.getBody().getPriority(),
                            value.getFlag(),
                            value.getNotify().getHeader().getId(),
                            value.getCount());
                        unreadMsgList.add(unreadSession);
                    }
                    if (unreadMsgList.size() > 0) {
                        eventDispatcher.postList(cId, unreadMsgList);
                    }
                    Logger2.getInstance().info("rtvUnreadOperation.size=" + unreadMsgList.size());
                    break;
                default:
                    return false;
            }
            return true;
        } catch (InvalidProtocolBufferException e) {
            Logger2.getInstance().info("rtv", e);
            return true;
        }
    }

    /**
     * Unknown commands and replies without a session return true here, and only a parse failure
     * returns false.
     */
    public final boolean dispatchMessagePackage(short seqNum, int cId, byte[] payload) {
        Logger2.getInstance().info("msgPacketDispatcher# cId:" + BizHeaderEntity.commandName(cId)
            + " seqNum=" + seqNum);
        try {
            RequestSession request = sessionHolder.getSession(seqNum);
            switch (cId) {
                case 33:
                    if (request == null) break;
                    SessionListResponse sessionRp = SessionListResponse.parseFrom(payload);
                    List<SessionEntry> sessions = new LinkedList<>();
                    boolean moreSessions = sessionRp.hasMore();
                    for (SessionItem item : sessionRp.getItemsList()) {
                        SessionEntry entry = SessionEntry.fromProto(item);
                        sessions.add(entry);
                    }
                    SessionListEvent sessionListEvent = new SessionListEvent(0, "",
                        sessions, moreSessions, (SessionListRequest) request);
                    this.deliverEvent(sessionListEvent);
                    // Only a non-empty page is acked. The ack marks the last entry's session id
                    // and version as read and goes out as service 3 command 29, after the event
                    // has been delivered.
                    if (sessions.size() > 0) {
                        SessionEntry lastSessionEntry = sessions.get(sessions.size() - 1);
                        SessionAck.SessionAckBuilder builder = SessionAck.newBuilder();
                        builder.setSessionId(lastSessionEntry.sessionId);
                        builder.setRead(true);
                        builder.setVersion(lastSessionEntry.meta.version);
                        SessionAck ack = builder.build();
                        PackageEntity tx = PackageFactory.create(IdGenerator.nextId(),
                            ack, 3, 29);
                        IMEngine.getInstance().getSender().send(tx);
                    }
                    break;
                case 22:
                    if (request == null) break;
                    SessionAck ack = SessionAck.parseFrom(payload);
                    // The ack's flag becomes the session's response id, and the session must be a
                    // MessageSendRequest for the cast that follows.
                    request.setResponseId(ack.getFlag());
                    MessageEvent messageEvent = new MessageEvent(0, "",
                        ack.getSessions(), (MessageSendRequest) request);
                    this.deliverEvent(messageEvent);
                    break;
                case 28:
                    SessionItem item = SessionItem.parseFrom(payload);
                    long msgId = item.getInfo().getId();
                    // A duplicate info id returns before any ack is built or any event is posted.
                    if (dupFilter.isDuplicate(msgId)) {
                        return true; //duplicated
                    }
                    SessionEntry notifyEvent = SessionEntry.fromProto(item);
                    // The push is first acked with read set to false as service 3 command 29, and
                    // only then posted as a SessionEntry.
                    SessionAck.SessionAckBuilder builder = SessionAck.newBuilder();
                    builder.setSessionId(msgId);
                    builder.setRead(false);
                    builder.setVersion(item.getVersion());
                    SessionAck notifyAck = builder.build();
                    PackageEntity tx = PackageFactory.create(IdGenerator.nextId(),
                        notifyAck, 3, 29);
                    IMEngine.getInstance().getSender().send(tx);

                    this.eventDispatcher.post(notifyEvent);
                    break;
                case 32:
                    List<NotifyUnreadMessage> unreadSessionList = new LinkedList<>();
                    UnreadSessionsResponse sessionList = UnreadSessionsResponse.parseFrom(payload);
                    Map<Long, Message.UnreadSessionMeta> entries = sessionList.getSessionsMap();
                    // A null map leads to an empty list, and entries without a contact message are
                    // skipped.
                    if (entries != null) {
                        for (Map.Entry<Long, Message.UnreadSessionMeta> entry : entries.entrySet()) {
                            Message.UnreadSessionMeta meta = entry.getValue();
                            SessionItem session = meta.getContactMsg();
                            if (session == null) {
                                continue;
                            }
                            long count=meta.getTimestamp();
                            int total=meta.getUnreadCount();
                            SessionEntry sessionEntry = SessionEntry.fromProto(session);
                            NotifyUnreadMessage unreadMessage=new NotifyUnreadMessage(count,total,sessionEntry);
                            unreadSessionList.add(unreadMessage);
                        }
                    }
                    // The list is posted even when it is empty, tagged with command id 32.
                    eventDispatcher.postList(cId, unreadSessionList);
                    break;
                case 27:
                    if (request == null) break;
                    MessageReadResponse readRp = MessageReadResponse.parseFrom(payload);
                    // The result of resolve is cast to MessageEvent, so for this command the
                    // session must return one.
                    this.deliverEvent((MessageEvent) request.resolve(readRp.getId(), readRp.getSeq()));
                    break;
            }
            return true;
        } catch (InvalidProtocolBufferException e) {
            Logger2.getInstance().info("message", e);
            return false;
        }
    }

    /**
     * Only a request that carries a handler is posted; without one, nothing happens. The handler
     * is set to state 3 before the post, so by the time listeners receive the request the state
     * has already changed.
     */
    public final void deliverEvent(@NonNull BaseRequest request) {
        RequestSession handler = request.handler;
        if (handler == null) {
            return;
        }
        handler.setState(3);
        eventDispatcher.post(request);
    }

    /**
     * Each field is fetched from the IMEngine singleton only while it is null. The per-service
     * methods are public but read these fields without calling this method, so calling one
     * directly before any dispatch requires the fields to be set first.
     */
    public final void ensureDependencies() {
        if (sessionHolder == null) {
            sessionHolder = IMEngine.getInstance().getIdGenerator();
        }
        if (dupFilter == null) {
            dupFilter = IMEngine.getInstance().getDupFilter();
        }
        if (loginState == null) {
            loginState = IMEngine.getInstance().getLoginState();
        }
        if (eventDispatcher == null) {
            eventDispatcher = IMEngine.getInstance().getEventDispatcher();
        }
    }
}
