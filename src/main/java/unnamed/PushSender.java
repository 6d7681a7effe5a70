/*
 * Declares a push channel that reports its name and dispatches a message with a policy and
 * context.
 */
package unnamed;

/**
 * 推送手段
 */
public interface PushSender {

    /**
     * 获取推送渠道的名称
     */
    String getChannelName();


    void dispatch(com.xiaomi.push.in message, com.xiaomi.push.ho policy, com.xiaomi.push.ib context);
}
