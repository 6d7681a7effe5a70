/*
 * Maps each push delivery channel to a fixed integer id and sorts channels into groups by that id.
 * getPushChannel turns a stored or received id back into a constant, and isValid decides which ids
 * count as usable. The isManufactor and isMeitu helpers classify either a channel or a TokenInfo's
 * channel.
 */
package com.renvozo.pushkit.sdk.info;

public enum PushChannel
{
    /** 无厂商推送通道 */
    NONE(0),

    /** 个推 */
    GE_TUI(1),

    /** 小米 */
    XIAO_MI(2),

    /** 苹果 */
    APNS(3),

    FCM(4),

    /** 美图推送 */
    MT_PUSH(5),

    /** 华为 */
    HUA_WEI(6),

    /** 魅族 */
    MEI_ZU(7),

    /** Oppo */
    OPPO(8),

    /** VIVO */
    VIVO(9),

    /** 推送通道 */
    PUSH_10(10);

    /**
     * The id that getPushChannel and isValid compare against; ids are unique across constants, so
     * comparing ids is equivalent to comparing constants.
     */
    public int channelId = 0;

    PushChannel(int channelId)
    {
        this.channelId = channelId;
    }

    public static boolean isManufactor(PushChannel pushChannel)
    {
        if(pushChannel == null)
        {
            return false;
        }
        final int algorithm = pushChannel.getPushChannelId();
        // Only XIAO_MI (2), HUA_WEI (6), MEI_ZU (7), OPPO (8) and VIVO (9) count; GE_TUI, APNS,
        // FCM, MT_PUSH, PUSH_10 and NONE all return false.
        if(algorithm == PushChannel.XIAO_MI.getPushChannelId()
           || algorithm == PushChannel.HUA_WEI.getPushChannelId()
           || algorithm == PushChannel.MEI_ZU.getPushChannelId()
           || algorithm == PushChannel.OPPO.getPushChannelId()
           || algorithm == PushChannel.VIVO.getPushChannelId())
        {
            return true;
        }
        return false;
    }

    public static boolean isManufactor(TokenInfo deviceTokenInfo)
    {
        if(deviceTokenInfo != null && deviceTokenInfo.pushChannel != null)
        {
            return isManufactor(deviceTokenInfo.pushChannel);
        }
        return false;
    }

    public static boolean isMeitu(TokenInfo tokenInfo)
    {
        if(tokenInfo != null && tokenInfo.pushChannel != null)
        {
            final int algorithm = tokenInfo.pushChannel.getPushChannelId();
            if(algorithm == PushChannel.MT_PUSH.getPushChannelId())
            {
                return true;
            }
        }
        return false;
    }

    public static PushChannel getPushChannel(int pushChannelId)
    {
        for(PushChannel validFlag : values())
        {
            if(validFlag.channelId == pushChannelId)
            {
                return validFlag;
            }
        }
        // An unknown id such as 42 falls through to NONE, so NONE stands both for no channel and
        // for an unrecognised one.
        return NONE;
    }

    public int getPushChannelId()
    {
        return channelId;
    }

    /**
     * 检测当前的push是否有效
     */
    public static boolean isValid(int pushChannelId)
    {
        // Accepts ids 1 through 9 and then drops 3, so for example 2 and 9 pass while 0, 3 and 10
        // (PUSH_10) fail.
        boolean isChannelValid = (pushChannelId > NONE.getPushChannelId())
                                 && (pushChannelId <= VIVO.getPushChannelId());
        isChannelValid = isChannelValid && pushChannelId != PushChannel.APNS.getPushChannelId();  //不支持apns，屏蔽
        return isChannelValid;
    }
}
