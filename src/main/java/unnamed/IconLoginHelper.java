/*
 * Chooses which sign-in icons an account screen shows and what a tap on each one does. Per-page
 * code lists come from built-in defaults or caller overrides. Each list is split and filtered:
 * YY_LIVE is dropped when disabled, and any code a PlatformProvider supplies is removed. The codes
 * are turned into drawables and labels, bound to a GridView through IconAdapter, and sent on tap
 * to an activity, a third-party login or a popup with the full list. Static state shared across
 * calls includes the two IconInfo objects, their flags, the last app scene and a weak reference to
 * the popup.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.google.gson.JsonArray;
import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginBaseActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginPhoneActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.activity.login.AccountSdkRegisterEmailActivity;
import com.renvozo.library.account.activity.login.AccountSdkRegisterPhoneActivity;
import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.bean.AccountSdkIcon;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.util.AccountSdkLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class IconLoginHelper {

    /**
     * Last app scene passed to showLoginIconGrid or showRegisterIconGrid. showThirdPartyPopup
     * reuses it, so the popup picks the same en or zh lists as the grid that opened it.
     */
    public static int currentScene;

    /**
     * Held weakly so this static field never keeps a dismissed popup or its window alive. It is
     * read to avoid opening a second popup and to dismiss the popup after a tap.
     */
    @Nullable
    public static WeakReference<PopupWindow> popupWindowRef;

    /**
     * Built-in code lists. All six pages are filled by initDefaults, and this instance is also the
     * lock that guards it.
     */
    @NonNull
    public static final AccountSdkConfigBean.IconInfo defaultIconInfo = new AccountSdkConfigBean.IconInfo();

    /**
     * Caller-supplied code lists, filled field by field in setIconInfo. This object is also the
     * lock for every read-modify-write of the custom lists.
     */
    @NonNull
    public static final AccountSdkConfigBean.IconInfo customIconInfo = new AccountSdkConfigBean.IconInfo();

    /**
     * Both flags are volatile so the unlocked fast paths in the getters see writes made under the
     * lock by another thread.
     */
    public static volatile boolean defaultsLoaded = false;
    public static volatile boolean customInfoApplied = false;

    static {
        // The defaults exist once the class is initialized, so getDefaultIconInfo normally takes
        // its unlocked branch.
        initDefaults();
    }

    /**
     * Merges rather than replaces: only pages that are non-null in the argument overwrite the
     * stored ones, so a second call setting just page_sms keeps the earlier page_login. A null
     * argument skips the merge and logging but still runs the filter.
     */
    public static void setIconInfo(AccountSdkConfigBean.IconInfo iconInfo) {
        if (null != iconInfo) {
            synchronized (customIconInfo) {
                if (null != iconInfo.page_safety) {
                    customIconInfo.page_safety = iconInfo.page_safety;
                }
                if (null != iconInfo.page_email) {
                    customIconInfo.page_email = iconInfo.page_email;
                }
                if (null != iconInfo.page_ex_login_history) {
                    customIconInfo.page_ex_login_history = iconInfo.page_ex_login_history;
                }
                if (null != iconInfo.page_phone) {
                    customIconInfo.page_phone = iconInfo.page_phone;
                }
                if (null != iconInfo.page_sms) {
                    customIconInfo.page_sms = iconInfo.page_sms;
                }
                if (null != iconInfo.page_login) {
                    customIconInfo.page_login = iconInfo.page_login;
                }
                // Set inside the lock after the fields are copied, so a reader on the fast path of
                // getCustomIconInfo never sees the flag before the data.
                customInfoApplied = true;
            }
        }

        if (null != iconInfo && AccountSdkLog.a() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.c("setIconInfo:\n" + GsonUtils.toJson(iconInfo) + "\n");
        }

        // Filtering reads and rewrites the same lists that were just merged, so it runs under the
        // same lock to avoid interleaving with another setIconInfo.
        synchronized (customIconInfo) {
            filterEnabledPlatforms();
        }

    }

    /**
     * Until setIconInfo has run, each call returns a new clone of the defaults, so edits to that
     * result do not touch the shared defaults. After that it returns the one shared
     * customIconInfo. If cloning fails, it falls through to the shared instance.
     */
    @NonNull
    public static AccountSdkConfigBean.IconInfo getCustomIconInfo() {
        if (customInfoApplied) {
            return customIconInfo;
        } else {
            synchronized (customIconInfo) {
                // Checked a second time under the lock because setIconInfo may have set the flag
                // while this thread waited.
                if (!customInfoApplied) {
                    try {
                        return (AccountSdkConfigBean.IconInfo) getDefaultIconInfo().clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }
            return customIconInfo;
        }
    }

    /**
     * Double-checked lazy load: the locked branch only runs if defaultsLoaded has been cleared
     * after class initialization, and it rebuilds the lists before returning them.
     */
    @NonNull
    public static AccountSdkConfigBean.IconInfo getDefaultIconInfo() {
        if (defaultsLoaded) {
            return defaultIconInfo;
        } else {
            synchronized (defaultIconInfo) {
                if (!defaultsLoaded) {
                    initDefaults();
                }
                return defaultIconInfo;
            }
        }
    }

    /**
     * Replaces every page object with a fresh EnAndZh on each call rather than editing in place,
     * so a clone taken earlier keeps its own lists. An empty string leaves a page with no icons:
     * getIconCodes splits it into one empty entry and drops it.
     */
    public static void initDefaults() {
        synchronized (defaultIconInfo) {
            defaultIconInfo.page_login = new AccountSdkConfigBean.EnAndZh();
            defaultIconInfo.page_sms = new AccountSdkConfigBean.EnAndZh();
            defaultIconInfo.page_phone = new AccountSdkConfigBean.EnAndZh();
            defaultIconInfo.page_ex_login_history = new AccountSdkConfigBean.EnAndZh();
            defaultIconInfo.page_email = new AccountSdkConfigBean.EnAndZh();
            defaultIconInfo.page_safety = new AccountSdkConfigBean.EnAndZh();

            defaultIconInfo.page_login.en = "";
            defaultIconInfo.page_login.zh = "103,101,107,102,104,105";
            defaultIconInfo.page_sms.en = "104,105,108,102,103,101";
            defaultIconInfo.page_sms.zh = "103,101,108,102,104,105";
            defaultIconInfo.page_phone.en = "104,105,106,102,103,101";
            defaultIconInfo.page_phone.zh = "103,101,102,104,105";
            defaultIconInfo.page_ex_login_history.en = "104,105,107,102";
            defaultIconInfo.page_ex_login_history.zh = "103,101,107,102";
            defaultIconInfo.page_email.en = "104,105,108,102,103,101";
            defaultIconInfo.page_email.zh = "";
            defaultIconInfo.page_safety.en = "104,105,102,103,101";
            defaultIconInfo.page_safety.zh = "103,101,102,104,105";

            // Set last, still under the lock, so the flag only becomes true once all twelve
            // strings are assigned.
            defaultsLoaded = true;
        }
    }

    /**
     * Collects the codes of AccountSdk.getPlatforms() as strings and passes every en and zh list
     * of all six pages through filterCodes. When no custom info has been applied,
     * getCustomIconInfo returns a fresh clone, so the rewritten lists go to that copy and not to
     * any stored object.
     */
    public static void filterEnabledPlatforms() {
        HashSet<String> enabledCodes = new HashSet<>();
        AccountSdkConfigBean.IconInfo iconInfo = getCustomIconInfo();
        // A null or empty platform list leaves enabledCodes empty, which makes filterCodes return
        // every list unchanged.
        final List<AccountSdkPlatform> platforms = AccountSdk.getPlatforms();
        if (platforms != null && !platforms.isEmpty()) {
            for (AccountSdkPlatform platform : platforms) {
                enabledCodes.add(String.valueOf(platform.getCode()));
            }
        }
        synchronized (customIconInfo) {
            List<String> en = iconInfo.page_email.getEn();
            List<String> zh = iconInfo.page_email.getZh();
            iconInfo.page_email.setEn(filterCodes(en, enabledCodes));
            iconInfo.page_email.setZh(filterCodes(zh, enabledCodes));

            en = iconInfo.page_ex_login_history.getEn();
            zh = iconInfo.page_ex_login_history.getZh();
            iconInfo.page_ex_login_history.setEn(filterCodes(en, enabledCodes));
            iconInfo.page_ex_login_history.setZh(filterCodes(zh, enabledCodes));

            en = iconInfo.page_login.getEn();
            zh = iconInfo.page_login.getZh();
            iconInfo.page_login.setZh(filterCodes(zh, enabledCodes));
            iconInfo.page_login.setEn(filterCodes(en, enabledCodes));

            en = iconInfo.page_phone.getEn();
            zh = iconInfo.page_phone.getZh();
            iconInfo.page_phone.setEn(filterCodes(en, enabledCodes));
            iconInfo.page_phone.setZh(filterCodes(zh, enabledCodes));

            en = iconInfo.page_safety.getEn();
            zh = iconInfo.page_safety.getZh();
            iconInfo.page_safety.setEn(filterCodes(en, enabledCodes));
            iconInfo.page_safety.setZh(filterCodes(zh, enabledCodes));

            en = iconInfo.page_sms.getEn();
            zh = iconInfo.page_sms.getZh();
            iconInfo.page_sms.setEn(filterCodes(en, enabledCodes));
            iconInfo.page_sms.setZh(filterCodes(zh, enabledCodes));
        }
    }

    /**
     * Returns a copy of codes with null entries and entries found in enabledCodes removed, leaving
     * the input list untouched. Example: codes [a, b, null] with enabledCodes {b} gives [a]. A
     * null or empty list, or an empty set, is returned as given (the same reference, possibly
     * null).
     */
    public static List<String> filterCodes(@Nullable List<String> codes,
                                           @NonNull HashSet<String> enabledCodes) {
        if (codes != null && !codes.isEmpty() && !enabledCodes.isEmpty()) {
            List<String> disabledCodes = new ArrayList<>(codes);
            for (Iterator<String> iterator = disabledCodes.iterator(); iterator.hasNext(); ) {
                String code = iterator.next();
                if (code == null || enabledCodes.contains(code)) {
                    iterator.remove();
                }
            }
            return disabledCodes;
        }
        return codes;
    }

    /**
     * Picks a page's comma-separated list by scene: 128, 129 and 130 use the en list when
     * currentScene is 0 and the zh list otherwise; 131 and 260 always use the email en list; any
     * other scene yields null. It then drops empty entries, drops YY_LIVE unless enabled, and
     * removes codes that the provider supplies as platforms. The result is null when nothing is
     * left.
     */
    @Nullable
    public static String[] getIconCodes(int scene, int currentScene, AccountSdkClientConfigs configs,
                                        @Nullable PlatformProvider platformProvider,
                                        boolean isCallback) {
        String[] result = null;
        AccountSdkConfigBean.IconInfo customIconInfo = getCustomIconInfo();
        // A null page object or string throws here and is caught, leaving result null, so callers
        // see no icons instead of a crash.
        try {
            // currentScene 为 0 时取英文配置，否则取中文配置
            if (scene == 128) {
                if (currentScene == 0) {
                    result = customIconInfo.page_login.en.split(",");
                } else {
                    result = customIconInfo.page_login.zh.split(",");
                }
            } else if (scene == 129) {
                if (currentScene == 0) {
                    result = customIconInfo.page_sms.en.split(",");
                } else {
                    result = customIconInfo.page_sms.zh.split(",");
                }
            } else if (scene == 130) {
                if (currentScene == 0) {
                    result = customIconInfo.page_phone.en.split(",");
                } else {
                    result = customIconInfo.page_phone.zh.split(",");
                }
            } else if (scene == 131 || scene == 260) {
                result = customIconInfo.page_email.en.split(",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // String.split never returns an empty array for an empty input. Example: "" splits to one
        // empty entry, TextUtils.isEmpty removes it, codes ends empty and result becomes null.
        if (null != result && result.length > 0) {
            List<String> codes = new ArrayList<String>();
            for (String code : result) {
                // YY_LIVE is compared by its numeric code turned into a string, the same form the
                // config lists use.
                if (!TextUtils.isEmpty(code) && (configs.getEnable_yy() || !String.valueOf(AccountSdkPlatform.YY_LIVE.getCode()).equals(code))) {
                    codes.add(code);
                }
            }

            // Codes that match a provider platform are taken out of the icon list. When isCallback
            // is true, those matched platforms are collected in list order and handed to the
            // provider instead.
            if (null != platformProvider && !codes.isEmpty()) {
                final List<AccountSdkPlatform> platforms = platformProvider.getPlatforms();
                if (platforms != null && !platforms.isEmpty() && !codes.isEmpty()) {
                    Map<String, AccountSdkPlatform> mapPlatforms = new ArrayMap<>();
                    for (AccountSdkPlatform platform : platforms) {
                        mapPlatforms.put(String.valueOf(platform.getCode()), platform);
                    }
                    List<AccountSdkPlatform> enabledPlatforms;
                    // Only the callback path needs the matched platforms, so the collecting list
                    // is left null otherwise and the loop skips the add.
                    if (isCallback) {
                        enabledPlatforms = new ArrayList<>();
                    } else {
                        enabledPlatforms = null;
                    }
                    Iterator<String> iterator = codes.iterator();
                    while (iterator.hasNext()) {
                        AccountSdkPlatform platform = mapPlatforms.get(iterator.next());
                        if (platform != null) {
                            if (enabledPlatforms != null) {
                                enabledPlatforms.add(platform);
                            }
                            iterator.remove();
                        }
                    }
                    // The callback also fires with an empty list when no code matched, as long as
                    // the provider enables callbacks.
                    if (isCallback && platformProvider.isCallbackEnabled()) {
                        platformProvider.onPlatformsSelected(enabledPlatforms);
                    }
                }
            }

            if (codes.isEmpty()) {
                result = null;
            } else {
                result = codes.toArray(new String[codes.size()]);
            }
        }
        return result;
    }

    /**
     * Runs getIconCodes with the same arguments, so any provider callback fires again here, and
     * maps each surviving code to a drawable. Unknown codes become 0. Because YY_LIVE codes were
     * already dropped under the same flag, the array normally stays index-aligned with the codes,
     * which setupGridAdapter relies on.
     */
    public static int[] getIconResIds(int scene, int currentScene, AccountSdkClientConfigs configs,
                                      @Nullable PlatformProvider platformProvider,
                                      boolean isCallback) {
        String[] codes = getIconCodes(scene, currentScene, configs, platformProvider, isCallback);

        if (codes != null && codes.length > 0) {
            List<Integer> resourceIds = new ArrayList<Integer>();
            for (String code : codes) {
                int resID = getIconResId(code);
                // Second YY_LIVE guard on the drawable itself; it only removes an entry when the
                // code filter let a YY drawable through.
                if (configs.getEnable_yy() || resID != R.drawable.accountsdk_login_yy_live) {
                    resourceIds.add(resID);
                }
            }
            int[] intResources = new int[resourceIds.size()];
            for (int i = 0; i < resourceIds.size(); i++) {
                intResources[i] = resourceIds.get(i);
            }

            return intResources;
        }
        return null;
    }


    /**
     * Compares the code against each AccountSdkIcon value in turn, first match wins. A code with
     * no match gives 0, which the adapter still passes to setImageResource. A null code throws a
     * NullPointerException here.
     */
    public static int getIconResId(String code) {
        int resID;
        if (code.equals(AccountSdkIcon.QQ.getValue())) {
            resID = R.drawable.accountsdk_login_qq_ic;
        } else if (code.equals(AccountSdkIcon.SINA.getValue())) {
            resID = R.drawable.accountsdk_login_sina_ic;
        } else if (code.equals(AccountSdkIcon.WECHAT.getValue())) {
            resID = R.drawable.accountsdk_login_wechat_ic;
        } else if (code.equals(AccountSdkIcon.FACEBOOK.getValue())) {
            resID = R.drawable.accountsdk_login_facebook_ic;
        } else if (code.equals(AccountSdkIcon.GOOGLE.getValue())) {
            resID = R.drawable.accountsdk_login_google_ic;
        } else if (code.equals(AccountSdkIcon.EMAIL.getValue())) {
            resID = R.drawable.accountsdk_login_email_ic;
        } else if (code.equals(AccountSdkIcon.SMS.getValue())) {
            resID = R.drawable.accountsdk_login_sms_ic;
        } else if (code.equals(AccountSdkIcon.PHONE.getValue())) {
            resID = R.drawable.accountsdk_login_phone_ic;
        } else if (code.equals(AccountSdkIcon.MORE.getValue())) {
            resID = R.drawable.accountsdk_login_more_ic;
        } else if (code.equals(AccountSdkIcon.YY_LIVE.getValue())) {
            resID = R.drawable.accountsdk_login_yy_live;
        } else {
            resID = 0;
        }
        return resID;
    }

    /**
     * Finds the AccountSdkPlatform whose numeric code, as a string, equals the argument, then maps
     * it to a name string resource. It returns -1 when no platform matches or the platform has no
     * case below. IconAdapter uses -1 to fall back to the more label.
     */
    public static int getPlatformNameRes(String code) {
        final AccountSdkPlatform[] platforms = AccountSdkPlatform.values();
        AccountSdkPlatform platform = null;
        for (AccountSdkPlatform value : platforms) {
            if (String.valueOf(value.getCode()).equals(code)) {
                platform = value;
                break;
            }
        }
        int resID = -1;
        if (null != platform) {
            switch (platform) {
                case QQ:
                    resID = R.string.accountsdk_platform_qq;
                    break;
                case SINA:
                    resID = R.string.accountsdk_login_sina;
                    break;
                case WECHAT:
                    resID = R.string.accountsdk_login_weixin;
                    break;
                case FACEBOOK:
                    resID = R.string.accountsdk_platform_facebook;
                    break;
                case GOOGLE:
                    resID = R.string.accountsdk_platform_google;
                    break;
                case SMS:
                    resID = R.string.accountsdk_platform_sms;
                    break;
                case EMAIL:
                    resID = R.string.accountsdk_platform_email;
                    break;
                case PHONE_PASSWORD:
                    resID = R.string.accountsdk_platform_phone;
                    break;
                case YY_LIVE:
                    resID = R.string.accountsdk_platform_yy_live;
                    break;
                default:
                    break;
            }
        }
        return resID;
    }

    /**
     * Same list as getIconCodes, but capped for the inline grid. Up to four codes are returned as
     * they are; five or more keep the first three plus the MORE code. Example: six codes
     * [a,b,c,d,e,f] become [a,b,c,MORE].
     */
    public static String[] getLimitedIconCodes(int scene, int currentScene, AccountSdkClientConfigs configs,
                                               @Nullable PlatformProvider platformProvider,
                                               boolean isCallback) {
        String[] codes = getIconCodes(scene, currentScene, configs, platformProvider, isCallback);
        if (codes != null && codes.length > 0) {
            //过滤掉关闭的平台；超过四个时只保留前三个，第四个为默认“更多”图标
            // icon代码序列
            final List<String> strSmsBufferLess4 = new ArrayList<String>();
            for (String code : codes) {
                // Repeats the YY_LIVE filter already applied in getIconCodes, so with the same
                // configs it removes nothing further.
                if (configs.getEnable_yy() || !String.valueOf(AccountSdkPlatform.YY_LIVE.getCode()).equals(code)) {
                    strSmsBufferLess4.add(code);
                }
            }
            String[] strSmsLess5 = new String[strSmsBufferLess4.size()];
            for (int i = 0; i < strSmsLess5.length; i++) {
                strSmsLess5[i] = strSmsBufferLess4.get(i);
            }
            if (strSmsLess5.length <= 4) {
                return strSmsLess5;
            } else {
                String[] strSmsLess4 = new String[4];
                System.arraycopy(strSmsLess5, 0, strSmsLess4, 0, 3);
                strSmsLess4[3] = AccountSdkIcon.MORE.getValue();
                return strSmsLess4;
            }
        }
        return null;
    }

    /**
     * Applies the same cap to the drawable list so it stays index-aligned with
     * getLimitedIconCodes: more than four become the first three plus the more drawable.
     */
    public static int[] getLimitedIconResIds(int scene, int currentScene, AccountSdkClientConfigs configs,
                                             @Nullable PlatformProvider platformProvider,
                                             boolean isCallback) {
        int[] intResources = getIconResIds(scene, currentScene, configs, platformProvider, isCallback);
        if (intResources != null && intResources.length > 0) {
            if (intResources.length <= 4) {
                return intResources;
            } else {
                int[] intsLess3 = new int[4];
                System.arraycopy(intResources, 0, intsLess3, 0, 3);
                intsLess3[3] = getIconResId(AccountSdkIcon.MORE.getValue());
                return intsLess3;
            }
        }
        return null;
    }

    /**
     * Filters first, then reads the safety page's en list when currentScene is 0 and the zh list
     * otherwise. Each code is turned into a lowercase platform name for a JSON array; codes
     * outside the six handled here, such as email, sms, phone or more, are skipped.
     */
    public static JsonArray getSafetyPlatformNames(int currentScene) {
        filterEnabledPlatforms();
        AccountSdkConfigBean.IconInfo customIconInfo = getCustomIconInfo();
        JsonArray platformNames = new JsonArray();
        try {
            String[] codes;
            if (currentScene == 0) {
                codes = customIconInfo.page_safety.en.split(",");
            } else {
                codes = customIconInfo.page_safety.zh.split(",");
            }
            if (codes.length > 0) {
                for (String code : codes) {
                    if (code.equals(AccountSdkIcon.QQ.getValue())) {
                        platformNames.add("qq");
                    } else if (code.equals(AccountSdkIcon.SINA.getValue())) {
                        platformNames.add("weibo");
                    } else if (code.equals(AccountSdkIcon.WECHAT.getValue())) {
                        platformNames.add("wechat");
                    } else if (code.equals(AccountSdkIcon.FACEBOOK.getValue())) {
                        platformNames.add("facebook");
                    } else if (code.equals(AccountSdkIcon.GOOGLE.getValue())) {
                        platformNames.add("google");
                    } else if (code.equals(AccountSdkIcon.YY_LIVE.getValue())) {
                        platformNames.add("yy");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return platformNames;
    }

    /**
     * Binds icons to the grid and routes taps by position into dispatchIconClick. codes must have
     * at least as many entries as intResources, since both are read by the same index. Null or
     * empty resources leave the grid untouched.
     */
    public static void setupGridAdapter(final BaseAccountSdkActivity activity, GridView gridView, int[] intResources, String[] codes,
                                        final int scene, final SceneType sceneType, final boolean isPopup,
                                        @Nullable final AccountSdkPhoneExtra accountSdkPhoneExtra,
                                        @Nullable final PlatformProvider platformProvider) {
        if (intResources != null && intResources.length > 0) {
            // Removes YY entries from both parallel arrays together so positions still line up. If
            // every entry were YY, the lists would be empty and the original arrays would be kept.
            if (!AccountSdk.getClientConfigs().getEnable_yy()) {
                List<Integer> resourceIds = new ArrayList<Integer>();
                List<String> newCodes = new ArrayList<>();
                for (int i = 0; i < intResources.length; ++i) {
                    int resID = intResources[i];
                    if (resID != R.drawable.accountsdk_login_yy_live) {
                        resourceIds.add(resID);
                        newCodes.add(codes[i]);
                    }
                }

                if (!resourceIds.isEmpty()) {
                    int[] intResources2 = new int[resourceIds.size()];
                    String[] codes2 = new String[resourceIds.size()];
                    for (int i = 0; i < resourceIds.size(); i++) {
                        intResources2[i] = resourceIds.get(i);
                        codes2[i] = newCodes.get(i);
                    }

                    intResources = intResources2;
                    codes = codes2;
                }
            }

            // The inline grid puts every icon in one row, at most four after capping. The popup
            // keeps the column count from its layout.
            if (!isPopup) {
                gridView.setNumColumns(intResources.length);
            }
            gridView.setAdapter(new IconAdapter(intResources, codes, activity));
            // Copied to a final local because the listener must capture the array after the
            // possible reassignment above.
            final String[] finalCodes = codes;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dispatchIconClick(activity, view, finalCodes[position], scene, sceneType, isPopup, accountSdkPhoneExtra, platformProvider);
                }
            });
        }
    }

    /**
     * Records the app scene, filters, then builds a full list for the popup or a capped list for
     * the inline grid with isCallback true. The resource and code calls each run getIconCodes, so
     * the provider callback can fire once per call.
     */
    public static void showLoginIconGrid(BaseAccountSdkActivity activity, GridView gridViewSmll, int scene,
                                         int sceneApp, boolean isPopup,
                                         SceneType sceneType, @Nullable AccountSdkPhoneExtra accountSdkPhoneExtra,
                                         AccountSdkClientConfigs configs,
                                         @Nullable PlatformProvider platformProvider) {
        currentScene = sceneApp;

        filterEnabledPlatforms();

        final int[] intResources;
        final String[] codes;
        if (isPopup) {
            intResources = getIconResIds(scene, sceneApp, configs, platformProvider, true);
            codes = getIconCodes(scene, sceneApp, configs, platformProvider, true);
        } else {
            intResources = getLimitedIconResIds(scene, sceneApp, configs, platformProvider, true);
            codes = getLimitedIconCodes(scene, sceneApp, configs, platformProvider, true);
        }

        setupGridAdapter(activity, gridViewSmll, intResources, codes, scene, sceneType, isPopup, accountSdkPhoneExtra, platformProvider);
    }

    /**
     * Same flow as showLoginIconGrid except isCallback is false, so matched provider platforms are
     * only removed and never reported. showThirdPartyPopup builds its grid through this method.
     */
    public static void showRegisterIconGrid(BaseAccountSdkActivity activity, GridView gridViewSmll, int scene,
                                            int sceneApp, boolean isPopup,
                                            SceneType sceneType, @Nullable AccountSdkPhoneExtra accountSdkPhoneExtra,
                                            AccountSdkClientConfigs configs,
                                            @Nullable PlatformProvider platformProvider) {
        currentScene = sceneApp;

        filterEnabledPlatforms();

        final int[] intResources;
        final String[] codes;
        if (isPopup) {
            intResources = getIconResIds(scene, sceneApp, configs, platformProvider, false);
            codes = getIconCodes(scene, sceneApp, configs, platformProvider, false);
        } else {
            intResources = getLimitedIconResIds(scene, sceneApp, configs, platformProvider, false);
            codes = getLimitedIconCodes(scene, sceneApp, configs, platformProvider, false);
        }

        setupGridAdapter(activity, gridViewSmll, intResources, codes, scene, sceneType, isPopup, accountSdkPhoneExtra, platformProvider);
    }

    /**
     * The popup is dismissed before any routing so it does not stay on screen over the next
     * activity. An activity implementing IconClickHandler takes over all handling and no
     * statistics are sent. Otherwise email, sms, phone and more are handled here and any other
     * code goes to loginWithPlatformCode.
     */
    public static void dispatchIconClick(final BaseAccountSdkActivity activity, View v, String code, int scene,
                                         SceneType sceneType, boolean isPopup,
                                         @Nullable AccountSdkPhoneExtra accountSdkPhoneExtra,
                                         @Nullable PlatformProvider platformProvider) {
        if (isPopup) {
            WeakReference<PopupWindow> popupWindowWeakReference = popupWindowRef;
            if (popupWindowWeakReference != null) {
                PopupWindow popupWindow = popupWindowWeakReference.get();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }

        if (activity instanceof IconClickHandler) {
            ((IconClickHandler) activity).handleIconClick(code);
            return;
        }

        if (code.equals(AccountSdkIcon.EMAIL.getValue())) {
            // Bit 0x80 picks the login wording and activity. Example: 128 to 131 have that bit set
            // and take the login branch; 260 does not, so it logs page=register and opens the
            // register email screen.
            if ((scene & 0x80) != 0) {
                AccountStatistics.onEvent(sceneType, "2", "2", "C2A2L11", "page=login");
                AccountSdkLoginEmailActivity.start(activity, accountSdkPhoneExtra);
            } else {
                AccountStatistics.onEvent(sceneType, "2", "2", "C2A2L11", "page=register");
                AccountSdkRegisterEmailActivity.start(activity, accountSdkPhoneExtra);
            }
        } else if (code.equals(AccountSdkIcon.SMS.getValue())) {
            if ((scene & 0x80) != 0) {
                AccountStatistics.onEvent(sceneType, "2", "2", "C2A2L6", "page=login");
            } else {
                AccountStatistics.onEvent(sceneType, "2", "2", "C2A2L6", "page=register");
            }
            AccountSdkLoginSmsActivity.start(activity, accountSdkPhoneExtra);
        } else if (code.equals(AccountSdkIcon.PHONE.getValue())) {
            if ((scene & 0x80) != 0) {
                AccountStatistics.onEvent(sceneType, "2", "2", "C2A2L12", "page=login");
            } else {
                AccountStatistics.onEvent(sceneType, "2", "2", "C2A2L12", "page=register");
            }
            // Only scene 260 opens phone registration; every other scene, including other register
            // scenes, opens phone login.
            if (scene == 260) {
                AccountSdkRegisterPhoneActivity.start(activity, accountSdkPhoneExtra);
            } else {
                AccountSdkLoginPhoneActivity.launch(activity, accountSdkPhoneExtra);
            }
        } else if (code.equals(AccountSdkIcon.MORE.getValue())) {
            if ((scene & 0x80) != 0) {
                AccountStatistics.onEvent(sceneType, "2", "2", "C2A2L10", "page=login");
            } else {
                AccountStatistics.onEvent(sceneType, "2", "2", "C2A2L10", "page=register");
            }
            // The keyboard is hidden before the popup opens at the bottom of the screen.
            KeyboardUtils.hideSoftInput(activity);
            showThirdPartyPopup(activity, v, scene, sceneType, accountSdkPhoneExtra, platformProvider);
        } else {
            // Codes for other platforms only act when the activity is a login activity; on any
            // other activity the tap does nothing.
            if (activity instanceof AccountSdkLoginBaseActivity) {
                ((AccountSdkLoginBaseActivity) activity).loginWithPlatformCode(code, scene, sceneType);
            }
        }
    }

    /**
     * Opens a bottom popup holding every icon for the scene. It does nothing when there is no app
     * context or a previous popup is still showing, which prevents stacking. It reuses the static
     * currentScene and the register flow, so no provider callback runs.
     */
    public static void showThirdPartyPopup(final BaseAccountSdkActivity activity, final View v, int scene,
                                           final SceneType sceneType,
                                           @Nullable final AccountSdkPhoneExtra accountSdkPhoneExtra,
                                           @Nullable final PlatformProvider platformProvider) {
        Context context = AppContext.getContext();
        WeakReference<PopupWindow> popupWindowWeakReference = popupWindowRef;
        PopupWindow oldPopupWindow = null;
        boolean oldShowing = false;
        if (popupWindowWeakReference != null) {
            oldPopupWindow = popupWindowWeakReference.get();
            oldShowing = oldPopupWindow != null && oldPopupWindow.isShowing();
        }
        if (context != null && !oldShowing) {
            View baseView = LayoutInflater.from(context).inflate(R.layout.accountsdk_login_third_all_layout, null);

            GridView gridViewAll = baseView.findViewById(R.id.gv_third);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) gridViewAll.getLayoutParams();
            // Gives the popup grid equal top and bottom spacing of 26dp, rounded to pixels.
            layoutParams.topMargin = layoutParams.bottomMargin = DisplayUtils.dpToPxRound(26.0F);
            gridViewAll.setLayoutParams(layoutParams);
            AccountSdkClientConfigs sdkClientConfigs = AccountSdk.getClientConfigs();

            showRegisterIconGrid(activity, gridViewAll, scene, currentScene, true, sceneType, accountSdkPhoneExtra, sdkClientConfigs, platformProvider);

            final PopupWindow popupWindow = new PopupWindow(baseView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.accountsdk_popup_window_animation);

            // A background drawable is set so the focusable, outside-touchable popup can be
            // dismissed by a touch outside it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            if (Build.VERSION.SDK_INT >= 3) {
                popupWindow.setOutsideTouchable(true);
            }
            try {
                // Errors from showing the popup, for example when the anchor's window is gone, are
                // ignored. The listeners and references below are still set.
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            } catch (Throwable throwable) {
            }
            // Dims behind the popup at half strength; the dismiss listener sets the dim back to
            // zero.
            PopupWindowUtil.dimPopupWindow(popupWindow, 0.5F);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    PopupWindowUtil.dimPopupWindow(popupWindow, 0.0F);
                    // Detaches the popup from the activity once dismissed, balancing the
                    // addAttachedObject call below.
                    activity.removeAttachedObject(popupWindow);
                }
            });

            baseView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // Stored only after setup, so dispatchIconClick and the next showThirdPartyPopup call
            // see this popup as the current one.
            popupWindowRef = new WeakReference<>(popupWindow);
            activity.addAttachedObject(popupWindow);
        }
    }


    /**
     * Grid adapter over parallel arrays: icons gives each cell's drawable and codes its label
     * lookup. Positions in the two arrays must refer to the same entry.
     */
    public static class IconAdapter extends BaseAdapter {

        public final int[] icons;
        public final Context context;
        public final String[] codes;

        public IconAdapter(int[] icons, String[] codes, Context context) {
            this.icons = icons;
            this.context = context;
            this.codes = codes;
        }

        @Override
        public int getCount() {
            // A null icon array counts as zero items, so an adapter built with null shows an empty
            // grid.
            return (null == icons || icons.length == 0) ? 0 : icons.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the boxed drawable id rather than the code; click handling reads codes
            // through its own captured array.
            return icons[position];
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; item ids are not used for click routing.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IconViewHolder holder;
            // Standard view-holder reuse: the holder is built once per inflated cell and read back
            // from the tag when the cell is recycled.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.accountsdk_login_third_item, parent, false);
                holder = new IconViewHolder();
                convertView.setTag(holder);
                holder.icon = convertView.findViewById(R.id.iv_login_third_icon);
                holder.label = convertView.findViewById(R.id.tv_login_third_name);
            } else {
                holder = (IconViewHolder) convertView.getTag();
            }
            holder.icon.setImageResource(icons[position]);
            // A label is only set when a code exists at this position. Without a platform name,
            // the more drawable gets the more label and any other icon keeps the label already on
            // the view.
            if (null != codes && position < codes.length) {
                int resID = getPlatformNameRes(codes[position]);
                if (resID != -1) {
                    holder.label.setText(resID);
                } else if (R.drawable.accountsdk_login_more_ic == icons[position]) {
                    holder.label.setText(R.string.accountsdk_login_more);
                }
            }
            return convertView;
        }

    }

    /**
     * Caches the two child views of one grid cell so getView does not look them up on every bind.
     */
    public static class IconViewHolder {

        public ImageView icon;
        public TextView label;
    }

    /**
     * Hook for a screen that shows some platforms itself. getIconCodes takes those platforms out
     * of the icon list and, when callbacks are requested, passes them back through
     * onPlatformsSelected.
     */
    public interface PlatformProvider {
        /**
         * 可用操作平台
         */
        @Nullable
        public List<AccountSdkPlatform> getPlatforms();

        /**
         * 第三方平台回调
         */
        public void onPlatformsSelected(@Nullable List<AccountSdkPlatform> platforms);

        /**
         * Checked alongside the isCallback argument; onPlatformsSelected is only called when both
         * are true.
         */
        public boolean isCallbackEnabled();
    }

}
