/*
 * Persists two account lists as JSON strings in the private ACCOUNT_PERSISTENT_TABLE preferences,
 * serialized through GsonUtils. The login history lives under PREFERENCES_HISTORY_USER_IFNO, and
 * saved login results live under PREFERENCES_USER_IFNO. Each writer reads the whole string, parses
 * it, edits the list in memory and writes it back with apply. The history methods, apart from
 * clearHistoryUser, first check OperatorSupport.isHistoryLoginEnabled and do nothing when it is
 * off; the saved-login methods skip that check. A login goes through saveLoginSuccessInfo and
 * saveLoginAsHistory, while updateAccountList reorders, removes or replaces saved entries and then
 * refreshes session state.
 */
package unnamed;

import org.greenrobot.eventbus.EventBus;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkLoginConnectBean;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.util.AccountSdkLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UserHistoryStore {

    /**
     * Keeps the history newest first, holding at most two entries, with the incoming uid never
     * duplicated. Input with a null bean or an empty uid is ignored.
     */
    public static void addHistoryUser(AccountSdkUserHistoryBean userInfo) {
        if (userInfo == null || TextUtils.isEmpty(userInfo.getUid())) {
            return;
        }
        if (!OperatorSupport.isHistoryLoginEnabled()) {
            return;
        }
        SharedPreferences shp = AppContext.getApplication().getSharedPreferences("ACCOUNT_PERSISTENT_TABLE", Context.MODE_PRIVATE);
        String history = shp.getString("PREFERENCES_HISTORY_USER_IFNO", "");
        // No stored history yet, so a one-element list is written.
        if (TextUtils.isEmpty(history)) {
            List<AccountSdkUserHistoryBean> userHistoryList = new ArrayList<>();
            userHistoryList.add(userInfo);
            SharedPreferences.Editor editor = shp.edit();
            String json = GsonUtils.toJson(userHistoryList);
            editor.putString("PREFERENCES_HISTORY_USER_IFNO", json);
            editor.apply();
        } else {
            List<AccountSdkUserHistoryBean> list = GsonUtils.fromJsonToList(history, AccountSdkUserHistoryBean.class);
            // A null parse result writes nothing. A parsed list of any size other than one or two,
            // including an empty one, is written back unchanged without the new entry.
            if (list != null) {
                // Example: stored [A, B] plus C gives [C, A]; plus new A data gives [A', B]; plus
                // B gives [B, A], because the entry at index 1 is dropped either way.
                if (list.size() == 2) {
                    AccountSdkUserHistoryBean bean = list.get(0);
                    if (userInfo.getUid().equals(bean.getUid())) {
                        list.remove(0);
                        list.add(0,userInfo);
                    } else {
                        list.remove(1);
                        list.add(0,userInfo);
                    }
                } else if (list.size() == 1) {
                    AccountSdkUserHistoryBean bean = list.get(0);
                    if (userInfo.getUid().equals(bean.getUid())) {
                        list.clear();
                    }
                    list.add(0, userInfo);

                }

                SharedPreferences.Editor editor = shp.edit();
                String json = GsonUtils.toJson(list);
                editor.putString("PREFERENCES_HISTORY_USER_IFNO", json);
                editor.apply();
            }
        }
    }

    /**
     * 通过uid找到对应的历史登录并更新，包括历史登录的头像，邮箱，昵称，手机号以及区号
     */
    public static void updateHistoryUser(AccountSdkUserHistoryBean userInfo) {
        // Only non-empty incoming fields overwrite the stored ones, so a partial bean cannot blank
        // out saved values. Only the first entry with that uid changes, and any exception is
        // printed and swallowed.
        try {
            if (userInfo == null || TextUtils.isEmpty(userInfo.getUid())) {
                return;
            }
            if (!OperatorSupport.isHistoryLoginEnabled()) {
                return;
            }
            SharedPreferences shp = AppContext.getApplication().getSharedPreferences("ACCOUNT_PERSISTENT_TABLE", Context.MODE_PRIVATE);
            String history = shp.getString("PREFERENCES_HISTORY_USER_IFNO", "");
            if (TextUtils.isEmpty(history)) {
                return;
            }
            List<AccountSdkUserHistoryBean> list = GsonUtils.fromJsonToList(history, AccountSdkUserHistoryBean.class);
            if (list != null && !list.isEmpty()) {
                for (AccountSdkUserHistoryBean item : list) {
                    if (userInfo.getUid().equals(item.getUid())) {
                        if (!TextUtils.isEmpty(userInfo.getAvatar())) {
                            item.setAvatar(userInfo.getAvatar());
                        }
                        if (!TextUtils.isEmpty(userInfo.getEmail())) {
                            item.setEmail(userInfo.getEmail());
                        }
                        if (!TextUtils.isEmpty(userInfo.getScreen_name())) {
                            item.setScreen_name(userInfo.getScreen_name());
                        }
                        if (!TextUtils.isEmpty(userInfo.getPhone())) {
                            item.setPhone(userInfo.getPhone());
                        }
                        if (!TextUtils.isEmpty(userInfo.getPhone_cc())) {
                            item.setPhone_cc(userInfo.getPhone_cc());
                        }
                        break;
                    }
                }
                // The list is rewritten even when no uid matched, which re-serializes it
                // unchanged.
                SharedPreferences.Editor editor = shp.edit();
                String json = GsonUtils.toJson(list);
                editor.putString("PREFERENCES_HISTORY_USER_IFNO", json);
                editor.apply();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Nullable
    public static AccountSdkUserHistoryBean getLatestHistoryUser() {
        // Returns null when the switch is off, nothing is stored, or the parsed list is null or
        // empty.
        if (!OperatorSupport.isHistoryLoginEnabled()) {
            return null;
        }
        SharedPreferences shp = AppContext.getApplication().getSharedPreferences("ACCOUNT_PERSISTENT_TABLE", Context.MODE_PRIVATE);
        String history = shp.getString("PREFERENCES_HISTORY_USER_IFNO", "");
        if (TextUtils.isEmpty(history)) {
            return null;
        }
        List<AccountSdkUserHistoryBean> userHistoryList = GsonUtils.fromJsonToList(history, AccountSdkUserHistoryBean.class);
        // The front entry is the most recent, because addHistoryUser always inserts at index 0.
        if (userHistoryList != null && !userHistoryList.isEmpty()) {
            return userHistoryList.get(0);
        }
        return null;
    }

    /**
     * Returns the saved-login list JSON as stored, with no history-login check, and an empty
     * string when the key is absent.
     */
    public static String getUserInfoJson() {
        SharedPreferences shp = AppContext.getApplication().getSharedPreferences("ACCOUNT_PERSISTENT_TABLE", Context.MODE_PRIVATE);
        return shp.getString("PREFERENCES_USER_IFNO", "");
    }

    /**
     * 返回已保存账号列表中第一个账号的json，没有则返回空字符串
     */
    public static String getFirstUserInfoJson() {
        SharedPreferences shp = AppContext.getApplication().getSharedPreferences("ACCOUNT_PERSISTENT_TABLE", Context.MODE_PRIVATE);
        String str = shp.getString("PREFERENCES_USER_IFNO", "");
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Parsing and then re-serializing the front entry yields it in the form GsonUtils.toJson
        // produces, not as a slice of the stored text.
        List<AccountSdkLoginSuccessBean> list = GsonUtils.fromJsonToList(str, AccountSdkLoginSuccessBean.class);
        if (list != null && list.size() > 0) {
            return GsonUtils.toJson(list.get(0));
        }
        return "";
    }

    public static String getLastPlatform() {
        if (!OperatorSupport.isHistoryLoginEnabled()) {
            return "";
        }
        SharedPreferences shp = AppContext.getApplication().getSharedPreferences("ACCOUNT_PERSISTENT_TABLE", Context.MODE_PRIVATE);
        String history = shp.getString("PREFERENCES_HISTORY_USER_IFNO", "");

        // Whenever logging is not NONE, the raw history JSON is written to the error log,
        // including when it is empty.
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logError("Read history login info : " + history);
        }

        if (TextUtils.isEmpty(history)) {
            return "";
        }

        List<AccountSdkUserHistoryBean> userHistoryList = GsonUtils.fromJsonToList(history, AccountSdkUserHistoryBean.class);
        if (userHistoryList != null && !userHistoryList.isEmpty()) {
            // This is the platform of the most recent entry. For one-click logins,
            // saveLoginAsHistory stores an empty platform here, so callers get an empty string.
            return userHistoryList.get(0).getPlatform();
        }
        return "";
    }

    /**
     * historyBean is dereferenced at once, so it must not be null. Entries are removed only when
     * both uid and platform match, and every match is removed, not just the first.
     */
    public static void removeHistoryUser(AccountSdkUserHistoryBean historyBean) {
        String uId = historyBean.getUid();
        String platform = historyBean.getPlatform();
        if (TextUtils.isEmpty(uId) || TextUtils.isEmpty(platform)) {
            return;
        }
        if (!OperatorSupport.isHistoryLoginEnabled()) {
            return;
        }
        SharedPreferences shp = AppContext.getApplication().getSharedPreferences("ACCOUNT_PERSISTENT_TABLE", Context.MODE_PRIVATE);
        String history = shp.getString("PREFERENCES_HISTORY_USER_IFNO", "");
        if(TextUtils.isEmpty(history)){
            return;
        }
        List<AccountSdkUserHistoryBean> list = GsonUtils.fromJsonToList(history, AccountSdkUserHistoryBean.class);
        if (list != null && !list.isEmpty()) {
            Iterator<AccountSdkUserHistoryBean> iterator = list.iterator();
            while (iterator.hasNext()) {
                AccountSdkUserHistoryBean bean = iterator.next();
                if (uId.equals(bean.getUid()) && platform.equals(bean.getPlatform())) {
                    iterator.remove();
                }
            }
            SharedPreferences.Editor editor = shp.edit();
            // An emptied list deletes the key instead of storing an empty array. Readers then see
            // the same empty default as before any login, and addHistoryUser takes its fresh-list
            // branch.
            if (!list.isEmpty()) {
                String json = GsonUtils.toJson(list);
                editor.putString("PREFERENCES_HISTORY_USER_IFNO", json);
                editor.apply();
            } else {
                editor.remove("PREFERENCES_HISTORY_USER_IFNO");
                editor.apply();
            }
        }
    }

    public static String getHistoryUserJson() {
        // Returns the raw history JSON, or an empty string when the switch is off or nothing is
        // stored.
        if (!OperatorSupport.isHistoryLoginEnabled()) {
            return "";
        }
        SharedPreferences shp = AppContext.getApplication().getSharedPreferences("ACCOUNT_PERSISTENT_TABLE", Context.MODE_PRIVATE);
        return shp.getString("PREFERENCES_HISTORY_USER_IFNO", "");
    }

    @Nullable
    public static AccountSdkPlatform resolvePlatform(AccountSdkClientConfigs clientConfigBean) {
        //解析平台登录缓存
        AccountSdkPlatform accountSdkPlatform = null;
        // Maps the last history platform string to the first enum constant whose getValue equals
        // it; an unknown or empty string leaves the result null.
        String lastLoginPlatform = UserHistoryStore.getLastPlatform();
        if (!TextUtils.isEmpty(lastLoginPlatform)) {
            AccountSdkPlatform[] values = AccountSdkPlatform.values();
            for (AccountSdkPlatform value : values) {
                if (value.getValue().equals(lastLoginPlatform)) {
                    accountSdkPlatform = value;
                    break;
                }
            }
        }

        //过滤已隐藏的平台
        if (accountSdkPlatform != null) {
            // clientConfigBean is only read once a platform was found, so a null config is
            // tolerated when there is no last platform.
            List<AccountSdkPlatform> hidePlatformList = AccountSdk.getPlatforms();
            // 未开启yy登录时隐藏yy登录
            boolean enableYY = clientConfigBean.getEnable_yy();
            // YY_LIVE counts as hidden when the client config disables it. Example: no hidden list
            // and enable_yy false yield [YY_LIVE], so a last platform of YY_LIVE resolves to null.
            // In the else branch, the list returned by AccountSdk.getPlatforms is modified in
            // place.
            if (hidePlatformList == null || hidePlatformList.isEmpty()) {
                if (!enableYY) {
                    hidePlatformList = new ArrayList<>();
                    hidePlatformList.add(AccountSdkPlatform.YY_LIVE);
                }
            } else {
                if (!enableYY && !hidePlatformList.contains(AccountSdkPlatform.YY_LIVE)) {
                    hidePlatformList.add(AccountSdkPlatform.YY_LIVE);
                }
            }
            if (hidePlatformList != null && !hidePlatformList.isEmpty() && hidePlatformList.contains(accountSdkPlatform)) {
                accountSdkPlatform = null;
            }
        }
        return accountSdkPlatform;
    }

    /**
     * 将登录结果保存为历史登录用户，一键登录的运营商记录在one_click中
     */
    public static void saveLoginAsHistory(@Nullable AccountSdkLoginSuccessBean connectBean) {
        if (connectBean == null)
            return;
        AccountSdkUserHistoryBean userHistory = new AccountSdkUserHistoryBean();
        // Concatenation with an empty string turns the uid into text whatever its declared type.
        userHistory.setUid("" + connectBean.getUid());
        // Without user data, only the uid is set and platform stays unset before the bean is
        // passed to addHistoryUser.
        if (connectBean.getUser() != null) {
            userHistory.setAvatar(connectBean.getUser().getAvatar());
            userHistory.setEmail(connectBean.getUser().getEmail());
            userHistory.setPhone(connectBean.getUser().getPhone());
            userHistory.setPhone_cc("" + connectBean.getUser().getPhone_cc());
            userHistory.setScreen_name(connectBean.getUser().getScreen_name());
            String loginPlatform = connectBean.getPlatform();
            boolean oneKeyHit = false;
            // A platform equal to any MobileOperator operator name marks a one-click login. It is
            // stored in one_click, and platform is set empty so it is not mistaken for a
            // third-party platform.
            MobileOperator[] operators = MobileOperator.values();
            for (MobileOperator operator : operators) {
                if (operator.getOperatorName().equals(loginPlatform)) {
                    oneKeyHit = true;
                    break;
                }
            }
            if (oneKeyHit) {
                userHistory.setOne_click(loginPlatform);
                userHistory.setPlatform("");
            } else {
                userHistory.setPlatform(loginPlatform);
            }
        }
        addHistoryUser(userHistory);
    }

    public static void clearHistoryUser() {
        // Clears unconditionally, without checking the history-login switch, and leaves the
        // saved-login list untouched.
        SharedPreferences shp = AppContext.getApplication().getSharedPreferences("ACCOUNT_PERSISTENT_TABLE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shp.edit();
        editor.remove("PREFERENCES_HISTORY_USER_IFNO");
        editor.apply();
    }


    public static void saveLoginSuccessInfo(AccountSdkLoginSuccessBean bean) {
        // A null bean is logged, when logging is enabled, and nothing is stored.
        if (bean == null || TextUtils.isEmpty("" + bean.getUid())) {
            if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                AccountSdkLog.logError(">>>> keepLoginSuccessInfo failed !!! " + (bean == null ? "bean is null" : " uid is " + bean.getUid()));
            }
            return;
        }
        // The start time only feeds the duration written to the info log at the end.
        long start = SystemClock.elapsedRealtime();
        SharedPreferences shp = AppContext.getApplication().getSharedPreferences("ACCOUNT_PERSISTENT_TABLE", Context.MODE_PRIVATE);
        String history = shp.getString("PREFERENCES_USER_IFNO", "");
        // No saved list yet, so a one-element list is written.
        if (TextUtils.isEmpty(history)) {
            List<AccountSdkLoginSuccessBean> userList = new ArrayList<>();
            userList.add(bean);
            SharedPreferences.Editor editor = shp.edit();
            String list = GsonUtils.toJson(userList);
            editor.putString("PREFERENCES_USER_IFNO", list);
            editor.apply();
        } else {
            List<AccountSdkLoginSuccessBean> list = GsonUtils.fromJsonToList(history, AccountSdkLoginSuccessBean.class);
            if (list != null) {
                boolean hasExist = false;
                // A bean whose uid is already present replaces that entry at the front, and the
                // list size stays the same. Example: [A, B, C] with new B data becomes [B', A, C].
                for (int i = 0; i < list.size(); i++) {
                    if (bean.getUid() == list.get(i).getUid()) {
                        list.remove(i);
                        list.add(0, bean);
                        hasExist = true;
                    }
                }
                // For a new uid, the bean goes first. At eight entries, the one at index 7 is
                // dropped first. Example: eight stored entries plus a new uid keep the new one and
                // the former first seven.
                if (!hasExist) {
                    //最多缓存8个账号数据
                    if (list.size() == 8) {
                        list.remove(7);
                    }
                    list.add(0, bean);
                }
                SharedPreferences.Editor editor = shp.edit();
                String listInfo = GsonUtils.toJson(list);
                editor.putString("PREFERENCES_USER_IFNO", listInfo);
                editor.apply();
            }
        }

        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo(">>>> keepLoginSuccessInfo done ! time cost " + (SystemClock.elapsedRealtime() - start));
        }
    }

    public static void updateAccountListFromJson(String type, String position, String accountBean) {
        // Only the update type parses accountBean; switch and remove pass null, and switch takes
        // its bean from the stored list instead.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(position)) {
            return;
        }
        AccountSdkLoginSuccessBean selectBean = null;
        if ("update".equals(type)) {
            if (!TextUtils.isEmpty(accountBean)) {
                selectBean = GsonUtils.fromJson(accountBean, AccountSdkLoginSuccessBean.class);
            }
        }
        updateAccountList(type, position, selectBean);
    }

    /**
     * 账号列表更新
     *
     * @param type       切换 "switch" / 更新 "update" / 删除 "remove"
     *
     *                   切换 将position对应用户置于列表的第一位
     *
     *                   更新 用selectBean替换列表中uid相同的用户
     * @param position   列表中的索引
     * @param selectBean 更新时使用的用户数据
     */
    public static void updateAccountList(String type, String position, AccountSdkLoginSuccessBean selectBean) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(position)) {
            return;
        }
        Application context = AppContext.getApplication();
        SharedPreferences shp = context.getSharedPreferences("ACCOUNT_PERSISTENT_TABLE", Context.MODE_PRIVATE);
        String history = shp.getString("PREFERENCES_USER_IFNO", "");

        if (TextUtils.isEmpty(history)) {
            return;
        }
        List<AccountSdkLoginSuccessBean> list = GsonUtils.fromJsonToList(history, AccountSdkLoginSuccessBean.class);

        // position must parse as an int, otherwise Integer.parseInt throws NumberFormatException
        // before anything is written.
        int index = Integer.parseInt(position);
        AccountSdkLoginConnectBean connectBean = null;
        if ("switch".equals(type)) {
            connectBean = new AccountSdkLoginConnectBean();
            // Switch moves the indexed entry to the front and copies its tokens into a connect
            // bean used for the session update below. Example: [A, B, C] with position 2 becomes
            // [C, A, B].
            selectBean = list.remove(index);
            list.add(0, selectBean);
            connectBean.setAccess_token(selectBean.getAccess_token());
            connectBean.setExpires_at(selectBean.getExpires_at());
            connectBean.setRefresh_expires_at(selectBean.getRefresh_expires_at());
            connectBean.setRefresh_time(selectBean.getRefresh_time());
            connectBean.setRefresh_token(selectBean.getRefresh_token());
            connectBean.setPlatform(selectBean.getPlatform());
            connectBean.setClient_id(String.valueOf(selectBean.getClient_id()));
            connectBean.setIs_register(selectBean.getIs_register());
        } else if ("remove".equals(type)) {
            if (list != null && list.size() > 0) {
                // Remove leaves the list as it is for an out-of-range index but still rewrites it
                // and runs the common steps below.
                if (index < list.size()) {
                    list.remove(index);
                }
            }
        } else if ("update".equals(type)) {
            if (selectBean != null) {
                for (int i = 0; i < list.size(); i++) {
                    // Update replaces in place the first entry whose uid matches, keeping list
                    // order; with no match, the list is written back unchanged.
                    if (selectBean.getUid() == list.get(i).getUid()) {
                        list.set(i, selectBean);
                        break;
                    }
                }
            }
        }
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logDebug("updateAccountList " + type + " account count:" + (list == null ? 0 : list.size()));
        }
        SharedPreferences.Editor editor = shp.edit();
        String json = GsonUtils.toJson(list);
        editor.putString("PREFERENCES_USER_IFNO", json);
        editor.apply();
        // The cached login bean is cleared after the rewrite for every type, before the switch or
        // update follow-up steps run.
        AccountSessionManager.clearCachedLoginBean();
        if ("switch".equals(type)) {
            // Switch also records the chosen account as the newest history entry, saves its tokens
            // under the client app key, and posts a DnsQuery and a UserInfoEvent with the bean's
            // JSON on the default EventBus.
            UserHistoryStore.saveLoginAsHistory(selectBean);
            //更新account_session_manager
            AccountSessionManager.saveLoginTokens(connectBean, AccountSdk.getClientAppKey());
            EventBus.getDefault().post(new DnsQuery(connectBean));
            //发送用户信息更新事件
            EventBus.getDefault().post(new UserInfoEvent(GsonUtils.toJson(selectBean)));
        } else if ("update".equals(type)) {
            // Update passes the new user data to the session manager; remove has no follow-up
            // step.
            if (selectBean != null) {
                AccountSessionManager.saveUserInfo(selectBean);
            }
        }
    }
}
