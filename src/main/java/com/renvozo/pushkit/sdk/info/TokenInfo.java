/*
 * Immutable pairing of a push channel with the device token it issued. It is used to decide
 * whether a newly reported token should replace a stored one, and to compare tokens by value.
 */
package com.renvozo.pushkit.sdk.info;

import android.text.TextUtils;

public class TokenInfo
{
    public final PushChannel pushChannel;
    public final String      deviceToken;

    public TokenInfo(PushChannel pushChannel, String deviceToken)
    {
        this.pushChannel = pushChannel;
        this.deviceToken = deviceToken;
    }

    /**
     * 新的 token 是否有效且与旧的不同
     *
     * @return true：发生改变
     */
    public static boolean isDiff(TokenInfo oldInfo, TokenInfo newInfo)
    {
        // A new token is rejected (false) when it is missing, has no channel, has a channel that
        // fails PushChannel.isValid (for example APNS or PUSH_10), or has an empty token.
        if(newInfo == null
           || newInfo.pushChannel == null
           || !PushChannel.isValid(newInfo.pushChannel.getPushChannelId())
           || TextUtils.isEmpty(newInfo.deviceToken))
        {
            return false;
        }
        // Only the token strings are compared, so an old (XIAO_MI, "a") and a new (HUA_WEI, "a")
        // give false, while a null old info gives true.
        if(oldInfo != null && newInfo.deviceToken != null)
        {
            return !newInfo.deviceToken.equals(oldInfo.deviceToken);
        }
        return true;
    }

    @Override
    public boolean equals(Object o)
    {
        if(this == o)
        {
            return true;
        }
        if(o == null || TokenInfo.class != o.getClass())
        {
            return false;
        }

        TokenInfo tokenInfo = (TokenInfo)o;

        if(pushChannel != tokenInfo.pushChannel)
        {
            return false;
        }
        if(deviceToken != null)
        {
            return deviceToken.equals(tokenInfo.deviceToken);
        }
        else
        {
            return tokenInfo.deviceToken == null;
        }
    }

    @Override
    public int hashCode()
    {
        // Consistent with equals because it combines the same two fields; enum hash codes are
        // identity-based and can differ between runs, so this value should not be persisted.
        int result = pushChannel != null ? pushChannel.hashCode() : 0;
        result = 31 * result + (deviceToken != null ? deviceToken.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return "TokenInfo{" +
                "pushChannel=" + pushChannel +
                ", deviceToken='" + deviceToken + '\'' +
                '}';
    }
}
