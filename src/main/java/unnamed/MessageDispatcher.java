/*
 * Turns outgoing request objects into protobuf packets and hands them to the shared message
 * sender. dispatch() routes by request type to chat, status or event builders; the chat builder
 * assembles a header, a type-specific body, a content wrapper and an outer packet. Media and
 * position bodies that still need a file upload leave that path through uploadThenSend(). It
 * uploads the file, writes the returned url and secret into the body and calls dispatch() again so
 * the message is rebuilt. Upload failures reach the request's own callback through
 * notifyResponse() as code 10.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.renvozo.library.im.protobuf.Event$EventInfo;
import com.renvozo.library.im.protobuf.Message$AudioMsgBody;
import com.renvozo.library.im.protobuf.Message$MsgBody;
import com.renvozo.mtuploader.bean.MtUploadBean;

import java.util.List;

public class MessageDispatcher extends BaseDispatcher {

    /**
     * Held only for the accessor pair; the sending paths here never read it.
     */
    public DispatchCallback callback;

    public ConnectionInfo2 uploadHelper;
    public IdGenerator sessionManager;


    public void setCallback(DispatchCallback callback) {
        this.callback = callback;
    }

    /**
     * Lazily fills both helpers from AppManager on the first dispatch; later calls keep the
     * instances already set.
     */
    public final void ensureHelpers() {
        if (uploadHelper == null) {
            uploadHelper = AppManager.getInstance().getConnectionInfo();
        }
        if (sessionManager == null) {
            sessionManager = AppManager.getInstance().getIdGenerator();
        }
    }

    @Override
    public void dispatch(@NonNull PacketHandler message) {
        ensureHelpers();
        int type = message.type;
        // The request is cast to the subtype matching its type code, so a request whose class
        // disagrees with its code fails with ClassCastException; unlisted codes are dropped
        // silently.
        switch (type) {
            case 21: // 聊天消息
                buildAndSendMessage((SendMessageRequest) message);
                break;
            case 35: // 状态消息
                sendStatusMessage((StatusMessageRequest) message);
                break;
            case 85: // 事件
                sendEventInfo((EventRequest) message);
                break;
            default:
                break;
        }
    }

    public void sendStatusMessage(StatusMessageRequest msg) {
        // Copies the five status fields one to one into the proto and sends it together with the
        // originating request.
        StatusMsgProto.Builder statusMsgBody = StatusMsgProto.newBuilder();
        statusMsgBody.setMsgId(msg.msgId);
        statusMsgBody.setSessionId(msg.sessionId);
        statusMsgBody.setRole(msg.role);
        statusMsgBody.setActive(msg.active);
        statusMsgBody.setTimestamp(msg.timestamp);
        StatusMsgProto protobufBody = (StatusMsgProto) statusMsgBody.build();
        AppManager.getInstance().getMessageSender().send(msg, protobufBody);
    }

    public void sendEventInfo(EventRequest msg) {
        // The payload bytes are copied into an immutable ByteString, so later changes to the
        // request's array do not alter the built event.
        ByteString data = ByteString.copyFrom(msg.payload);
        Event$EventInfo.Builder eventInfo = Event$EventInfo.newBuilder();
        eventInfo.setAppKey(msg.appKey);
        eventInfo.setEventType(msg.eventType);
        eventInfo.setSessionId(msg.sessionId);
        eventInfo.setTimestamp(msg.timestamp);
        eventInfo.setPayload(data);
        Event$EventInfo protobufBody = (Event$EventInfo) eventInfo.build();
        AppManager.getInstance().getMessageSender().send(msg, protobufBody);
    }


    /**
     * 发送聊天消息。
     */
    public void buildAndSendMessage(final SendMessageRequest message) {
        // The header is built before the body branch, from the sender, receiver, client message id
        // and timestamp, so every body type shares it.
        final MessageBody sendMsgBodyItem = message.body;
        final int msgType = message.msgType;
        Message$MsgBody.Builder bodyItem = Message$MsgBody.newBuilder();
        MsgHeaderProto.Builder headerItem = MsgHeaderProto.newBuilder();
        final SendMessageRequest senderMessage = (SendMessageRequest) message;
        headerItem.setSenderId(senderMessage.getSenderId());
        headerItem.setSenderType(senderMessage.getSenderType());
        headerItem.setReceiverId(senderMessage.getReceiverId());
        headerItem.setReceiverType(senderMessage.getReceiverType());
        headerItem.setClientMsgId(senderMessage.getClientMsgId());
        headerItem.setTimestamp(senderMessage.getTimestamp());
        MsgHeaderProto sendMsgHeaderItem = (MsgHeaderProto) headerItem.build();
        // Each branch casts the body to the class its type code implies; optional strings are
        // replaced by "" because protobuf builders reject null string values.
        if (msgType == 1) { // 文本
            TextBody txt = (TextBody) sendMsgBodyItem;
            TextMsgProto.Builder textMsg = TextMsgProto.newBuilder();
            textMsg.setText(txt.getText());
            textMsg.setExtra(TextUtils.isEmpty(txt.getExtra()) ? "" : txt.getExtra());
            TextMsgProto textMsgBodyItem = (TextMsgProto) textMsg.build();
            bodyItem.setText(textMsgBodyItem);
        } else if (msgType == 2) { // 图片
            ImageBody image = (ImageBody) sendMsgBodyItem;
            // An image still needing upload is not sent now; uploadThenSend() later calls
            // dispatch() again with url and secret filled in.
            if (image.needsUpload()) {
                //需要上传的图片
                uploadThenSend(message);
                return;
            } else {

                FileProto.Builder fileItem = FileProto.newBuilder();
                fileItem.setUrl(image.getUrl());
                fileItem.setSecret(image.getSecret());
                FileProto file = (FileProto) fileItem.build();
                ImageMsgProto.Builder imgMsgBodyItem = ImageMsgProto.newBuilder();
                imgMsgBodyItem.setDescription(TextUtils.isEmpty(image.getDescription()) ? "" : image.getDescription());
                imgMsgBodyItem.setExtra(TextUtils.isEmpty(image.getExtra()) ? "" : image.getExtra());
                imgMsgBodyItem.setFile(file);
                ImageMsgProto sendMsgBody = (ImageMsgProto) imgMsgBodyItem.build();
                bodyItem.setImage(sendMsgBody);
            }
        } else if (msgType == 3) { // 视频
            VideoBody video = (VideoBody) sendMsgBodyItem;
            if (video.needsUpload()) {
                //需要上传的视频
                uploadThenSend(message);
                return;
            } else {
                FileProto.Builder fileItem = FileProto.newBuilder();
                fileItem.setUrl(video.getUrl());
                fileItem.setSecret(video.getSecret());
                FileProto file = (FileProto) fileItem.build();
                VideoMsgProto.Builder videoMsgBodyItem = VideoMsgProto.newBuilder();
                videoMsgBodyItem.setDescription(TextUtils.isEmpty(video.getDescription()) ? "" : video.getDescription());
                videoMsgBodyItem.setExtra(TextUtils.isEmpty(video.getExtra()) ? "" : video.getExtra());
                videoMsgBodyItem.setFile(file);
                VideoMsgProto sendMsgBody = (VideoMsgProto) videoMsgBodyItem.build();
                bodyItem.setVideo(sendMsgBody);
            }
        } else if (msgType == 4) { // 语音
            AudioBody audio = (AudioBody) sendMsgBodyItem;
            if (audio.needsUpload()) {
                //需要上传的语音
                uploadThenSend(message);
                return;
            } else {
                // Unlike image and video, audio attaches a file only when both url and secret are
                // non-null, and sets extra only when non-empty, leaving those fields unset
                // otherwise.
                FileProto audioFile = null;
                if (audio.getUrl() != null && audio.getSecret() != null) {
                    FileProto.Builder fileItem = FileProto.newBuilder();
                    fileItem.setUrl(audio.getUrl());
                    fileItem.setSecret(audio.getSecret());
                    audioFile = (FileProto) fileItem.build();
                }
                String aText = audio.getExtra();
                Message$AudioMsgBody.Builder audioMsgBodyItem = Message$AudioMsgBody.newBuilder();
                if (audioFile != null) {
                    audioMsgBodyItem.setFile(audioFile);
                }
                if (!TextUtils.isEmpty(aText)) {
                    audioMsgBodyItem.setExtra(aText);
                }

                Message$AudioMsgBody sendMsgBody = (Message$AudioMsgBody) audioMsgBodyItem.build();
                bodyItem.setAudio(sendMsgBody);
            }
        } else if (msgType == 5) { // 话题
            TopicBody topic = (TopicBody) sendMsgBodyItem;

            TopicMsgProto.Builder topicMsgBodyItem = TopicMsgProto.newBuilder();

            topicMsgBodyItem.setExtra(TextUtils.isEmpty(topic.getExtra()) ? "" : topic.getExtra());

            // An empty or null index list returns without sending anything. Each index's item list
            // must be non-null, since its size is read directly. Example: two indexes holding 2
            // and 1 items give two TopicIndexProto entries, with items kept in list order.
            List<TopicBody.Index> topicList = topic.getIndexes();
            if (topicList == null || topicList.size() == 0) {
                return;
            } else {
                int size = topicList.size();
                for (int i = 0; i < size; i++) {
                    TopicBody.Index indexItem = topicList.get(i);
                    List<TopicBody.Item> lists = indexItem.getItems();
                    int itemSize = lists.size();
                    TopicIndexProto.Builder indexItemProtobuf = TopicIndexProto.newBuilder();
                    for (int j = 0; j < itemSize; j++) {
                        TopicBody.Item itemProtobuf = lists.get(j);
                        TopicItemProto.Builder itemItem = TopicItemProto.newBuilder();
                        itemItem.setKey(itemProtobuf.getKey());
                        itemItem.setValue(itemProtobuf.getValue());
                        TopicItemProto item = (TopicItemProto) itemItem.build();
                        indexItemProtobuf.addItem(item);
                    }
                    TopicIndexProto topicIndexItem = (TopicIndexProto) indexItemProtobuf.build();
                    topicMsgBodyItem.addIndex(topicIndexItem);
                }
            }
            bodyItem.setTopic(topicMsgBodyItem);
        } else if (msgType == 6) { // 名片
            CardBody card = (CardBody) sendMsgBodyItem;
            CardMsgProto.Builder cardMsgBodyItem = CardMsgProto.newBuilder();
            cardMsgBodyItem.setCardId(card.getCardId());
            cardMsgBodyItem.setCardType(card.getCardType());
            cardMsgBodyItem.setCardName(card.getCardName());
            cardMsgBodyItem.setExtra(TextUtils.isEmpty(card.getExtra()) ? "" : card.getExtra());
            CardMsgProto sendMsgBody = (CardMsgProto) cardMsgBodyItem.build();
            bodyItem.setCard(sendMsgBody);
        } else if (msgType == 7) { // 地址
            AddressBody address = (AddressBody) sendMsgBodyItem;
            AddressMsgProto.Builder addrMsgBodyItem = AddressMsgProto.newBuilder();
            addrMsgBodyItem.setAddress(address.getAddress());
            addrMsgBodyItem.setCoordinate(address.getCoordinate());
            AddressMsgProto sendMsgBody = (AddressMsgProto) addrMsgBodyItem.build();
            bodyItem.setAddress(sendMsgBody);
        } else if (msgType == 8) { // 位置
            PositionBody pos = (PositionBody) sendMsgBodyItem;
            // Position follows the image pattern, but its file is always built, so url and secret
            // are expected to be set once no upload is needed.
            if (pos.needsUpload()) {
                //需要上传的文件
                uploadThenSend(message);
                return;
            } else {
                FileProto.Builder fileItem = FileProto.newBuilder();
                FileProto posFile = null;
                fileItem.setUrl(pos.getUrl());
                fileItem.setSecret(pos.getSecret());
                posFile = (FileProto) fileItem.build();
                PositionMsgProto.Builder posMsgBodyItem = PositionMsgProto.newBuilder();
                posMsgBodyItem.setFile(posFile);
                posMsgBodyItem.setDescription(TextUtils.isEmpty(pos.getDescription()) ? "" : pos.getDescription());
                posMsgBodyItem.setExtra(TextUtils.isEmpty(pos.getExtra()) ? "" : pos.getExtra());
                PositionMsgProto sendMsgBody = (PositionMsgProto) posMsgBodyItem.build();
                bodyItem.setPosition(sendMsgBody);
            }
        } else if (msgType == 10) { // 礼物
            GiftBody gift = (GiftBody) sendMsgBodyItem;
            GiftMsgProto.Builder giftMsgBodyItem = GiftMsgProto.newBuilder();
            giftMsgBodyItem.setGiftId(gift.getGiftId());
            giftMsgBodyItem.setDescription(TextUtils.isEmpty(gift.getDescription()) ? "" : gift.getDescription());
            giftMsgBodyItem.setExtra(TextUtils.isEmpty(gift.getExtra()) ? "" : gift.getExtra());
            GiftMsgProto sendMsgBody = (GiftMsgProto) giftMsgBodyItem.build();
            bodyItem.setGift(sendMsgBody);


        } else if (msgType == 9) { // 音视频
            MediaBody rtc = (MediaBody) sendMsgBodyItem;
            MediaMsgProto.Builder rtcMsgBodyItem = MediaMsgProto.newBuilder();
            rtcMsgBodyItem.setMediaType(rtc.getMediaType());
            rtcMsgBodyItem.setDescription(TextUtils.isEmpty(rtc.getDescription()) ? "" : rtc.getDescription());
            rtcMsgBodyItem.setExtra(TextUtils.isEmpty(rtc.getExtra()) ? "" : rtc.getExtra());
            MediaMsgProto sendMsgBody = (MediaMsgProto) rtcMsgBodyItem.build();
            bodyItem.setMedia(sendMsgBody);
        } else if (msgType >= 1024) { // 扩展
            ExtBody ext = (ExtBody) sendMsgBodyItem;
            bodyItem.setExtData(ext.getData());
        }

        Message$MsgBody sendMsgBody = (Message$MsgBody) bodyItem.build();

        // The type code travels in the content wrapper next to the body, so a receiver can tell
        // which body field was set.
        SendMsgProto.Builder sendMsgItem = SendMsgProto.newBuilder();
        sendMsgItem.setBody(sendMsgBody);
        sendMsgItem.setMsgType(msgType);
        SendMsgProto sendMsg = (SendMsgProto) sendMsgItem.build();

        // The outer packet joins app key, session, the header built earlier, content, converted
        // meta info and priority, and is sent with the original request.
        MetaInfoProto metaInfo = MetaInfoConverter.toProto(message.metaInfo);
        MsgPacketProto.Builder msgItem = MsgPacketProto.newBuilder();
        msgItem.setAppKey(message.appKey);
        msgItem.setSessionId(message.sessionId);
        msgItem.setHeader(sendMsgHeaderItem);
        msgItem.setContent(sendMsg);
        msgItem.setMetaInfo(metaInfo);
        msgItem.setPriority(message.priority);
        MsgPacketProto msg = (MsgPacketProto) msgItem.build();
        AppManager.getInstance().getMessageSender().send(message, msg);
    }


    /**
     * The body must implement UploadableBody, or both casts fail. Each upload event is passed on
     * to the body's own callback when one exists, before any handling here.
     */
    public final void uploadThenSend(final SendMessageRequest message) {

        String accessId = AppManager.getInstance().getAccessId();
        String uploadPath = ((UploadableBody) message.body).getFilePath();
        final UploadCallback2 delegate = ((UploadableBody) message.body).getUploadCallback();
        MtUploadManager2.startUpload(new MtUploadBean(accessId, uploadPath, new UploadCallback2() {

                    @Override
                    public void onStart(String messageId) {
                        if (delegate != null) delegate.onStart(messageId);

                    }

                    @Override
                    public void onGetTokenError(String messageId, int error, String desc) {
                        if (delegate != null) delegate.onGetTokenError(messageId, error, desc);

                        // A token failure ends the send: the request's callback gets a response
                        // with code 10, which notifyResponse() reports as unsuccessful.
                        SendMessageResponse resendMessage = message.createResponse(10, "mtUploader onGetTokenError[" + error + ", " + desc + "]");
                        notifyResponse(resendMessage);
                    }

                    @Override
                    public void onProgress(String messageId, int progress) {
                        if (delegate != null) delegate.onProgress(messageId, progress);
                    }

                    @Override
                    public void onSuccess(String messageId, String destJson) {
                        if (delegate != null) delegate.onSuccess(messageId, destJson);
                        // Both secret and url must be non-empty; a result with only one gives code
                        // 10 and a message naming the empty field, e.g. an empty secret adds "
                        // secret is empty".
                        UploadResult destInfo = new Gson().fromJson(destJson, UploadResult.class);
                        String secret = destInfo.getSecret();
                        String url = destInfo.getUrl();
                        if (!TextUtils.isEmpty(secret) && !TextUtils.isEmpty(url)) {
                            ((UploadableBody) message.body).setSecret(destInfo.getSecret());
                            ((UploadableBody) message.body).setUrl(destInfo.getUrl());
                            // The message is dispatched again with the body now carrying url and
                            // secret, so it runs through buildAndSendMessage() from the start.
                            dispatch((PacketHandler) message);
                        } else {
                            SendMessageResponse resendMessage = message.createResponse(10,
                                    "mtuploader onSuccess but params is invaild." + (TextUtils.isEmpty(secret) ? " secret is empty" : "") + (TextUtils.isEmpty(url) ? " url is empty" : ""));
                            notifyResponse(resendMessage);
                        }
                    }

                    @Override
                    public void onRetry(String id, int error) {
                        if (delegate != null) delegate.onRetry(id, error);

                    }

                    @Override
                    public void onFail(String messageId, int error, String desc) {
                        if (delegate != null) delegate.onFail(messageId, error, desc);
                        // Like a token error, an upload failure reports code 10 with the
                        // uploader's error code and description in the text.
                        SendMessageResponse resendMessage = message.createResponse(10, "mtUploader onFail[" + error + ", " + desc + "]");
                        notifyResponse(resendMessage);
                    }
                }

        ));
    }

    public DispatchCallback getCallback() {
        return callback;
    }

    /**
     * Only code 0 counts as success; e.g. the code 10 upload responses above reach the request's
     * callback with success false. Requests without a callback are ignored.
     */
    public void notifyResponse(@NonNull BaseRequest message) {
        ResponseCallback callback = message.request.getCallback();
        if (callback != null) {
            callback.onResponse(message.code == 0, message.request, message);
        }
    }
}
