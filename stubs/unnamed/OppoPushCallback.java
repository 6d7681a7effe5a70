package unnamed;

import java.util.List;

/**
 * Stand-in for the OPPO push callback (not served).
 */
public interface OppoPushCallback {
    void onRegister(int code, String registerId);

    void onUnRegister(int code);

    void onSetPushTime(int code, String time);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onGetTags(int code, List<PushTag> list);

    void onGetAliases(int code, List<PushTag> list);

    void onSetTags(int code, List<PushTag> list);

    void onUnsetTags(int code, List<PushTag> list);

    void onSetAliases(int code, List<PushTag> list);

    void onUnsetAliases(int code, List<PushTag> list);

    void onSetUserAccounts(int code, List<PushTag> list);

    void onUnsetUserAccounts(int code, List<PushTag> list);

    void onGetUserAccounts(int code, List<PushTag> list);
}
