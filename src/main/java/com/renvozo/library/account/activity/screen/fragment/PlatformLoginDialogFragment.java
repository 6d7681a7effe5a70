/*
 * Shows a half-screen login chooser that highlights one login platform and lists up to three
 * others, then sends a tap to the matching login flow. On view creation, setupLoginPlatforms picks
 * the highlighted platform from the user's login history. Without history, it takes the first
 * entry of a configured, weight-sorted list of platform codes read by parsePlatforms.
 * showPlatforms then builds the icon row. Each icon view carries its platform as a tag and shares
 * platformClickListener, which dispatches to the phone, QQ, WeChat, YY or generic platform login
 * methods, while closing finishes the hosting activity.
 */
package com.renvozo.library.account.activity.screen.fragment;

import unnamed.AccountStatistics;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenActivity;
import com.renvozo.library.account.activity.screen.AccountSdkLoginScreenSmsActivity;
import com.renvozo.library.account.bean.AccountSdkConfigBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkPlatform;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.AccountSdkBaseFragment;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.widget.AccountHalfScreenTitleView;
import com.renvozo.library.account.yy.MTYYSDK;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Comparator;

import unnamed.AccountSdk;
import unnamed.AgreementHelper;
import unnamed.DisplayUtils;
import unnamed.EuRegionChecker;
import unnamed.FragmentTransactionListener;
import unnamed.IconLoginHelper;
import unnamed.ImageLoader;
import unnamed.LoginCloseListener;
import unnamed.LoginHandler;
import unnamed.LoginQuickUtil;
import unnamed.NetworkUtils;
import unnamed.UserHistoryStore;

public class PlatformLoginDialogFragment extends AccountSdkBaseFragment {
    /**
     * All five views are looked up in onViewCreated and are null before it, so setupLoginPlatforms
     * and showPlatforms must not run any earlier.
     */
    public LinearLayout otherPlatformsContainer;
    public ImageView lastPlatformIcon;
    public TextView nickNameView;
    public TextView platformFlagView;
    public AccountHalfScreenTitleView titleView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "2", "1", "C2A1L0");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accountsdk_platform_login_dialog_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L8");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        platformFlagView = view.findViewById(R.id.tv_login_platform_flag);
        nickNameView = view.findViewById(R.id.tv_nick_name);

        titleView = view.findViewById(R.id.title_view);
        titleView.setOnCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountStatistics.onEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L8");
                FragmentActivity activity = getActivity();
                // A host activity that implements LoginCloseListener is told first; the close then
                // always ends the whole activity through closeScreen.
                if (activity instanceof LoginCloseListener) {
                    ((LoginCloseListener) activity).onLoginClose();
                }
                closeScreen();
            }
        });

        lastPlatformIcon = view.findViewById(R.id.iv_last_login_platform);
        otherPlatformsContainer = view.findViewById(R.id.other_platforms);

        TextView tvAgreement = view.findViewById(R.id.tv_login_agreement);
        AgreementHelper.bindAgreement(getActivity(), tvAgreement, true);

        // Called last, because setupLoginPlatforms writes to every view looked up above.
        setupLoginPlatforms();
    }

    /**
     * Finishes the host activity rather than removing this fragment, so the whole login screen
     * closes.
     */
    public final void closeScreen() {
        getActivity().finish();
    }

    public final void setupLoginPlatforms() {
        // A non-null result means the history store resolved a previously used platform, and that
        // decides between the history layout and the plain list below.
        AccountSdkPlatform lastPlatform = UserHistoryStore.resolvePlatform(AccountSdk.getClientConfigs());
        if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
            AccountSdkLog.logInfo("lastPlatform :" + lastPlatform);
        }
        AccountSdkConfigBean.IconInfo iconInfo = IconLoginHelper.getCustomIconInfo();
        // A custom icon config without page_ex_login_history falls back to the default one,
        // because parsePlatforms reads that field's en or zh value directly.
        if (iconInfo.page_ex_login_history == null) {
            iconInfo = IconLoginHelper.getDefaultIconInfo();
        }

        final AccountSdkPlatform[] platforms = parsePlatforms(iconInfo);
        // With no usable platform codes nothing is filled in, and every view keeps its layout
        // default.
        if (platforms == null) {
            return;
        }

        if (lastPlatform != null) {
            setHistoryTitle();
            AccountSdkUserHistoryBean userHistoryBean = UserHistoryStore.getLatestHistoryUser();

            final FragmentActivity activity = getActivity();

            // Nickname and avatar come from the most recent history entry; when there is none,
            // only the title, tip and icon row change.
            if (userHistoryBean != null) {
                nickNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(14.0F));
                nickNameView.setTextColor(activity.getResources().getColor(R.color.color333333));
                nickNameView.setText(userHistoryBean.getScreen_name());

                // The avatar is drawn into lastPlatformIcon, the same view that showPlatforms
                // fills with the platform logo, so whichever write lands last is what shows.
                if (!TextUtils.isEmpty(userHistoryBean.getAvatar())) {

                    final Context appContext = activity.getApplicationContext();
                    try {
                        URL url = new URL(userHistoryBean.getAvatar());
                        ImageLoader.load(url, new ImageLoader.Callback() {

                            @Override
                            public void onLoaded(Bitmap bitmap, String url) {

                                // The callback can come after the screen is closing, so the bitmap
                                // is applied only while the view reference exists and the activity
                                // is not finishing; the drawable is built from the application
                                // context.
                                if (bitmap != null && lastPlatformIcon != null && !activity.isFinishing()) {
                                    Drawable ovalDrawable = ImageLoader.toDrawable(appContext, bitmap);
                                    lastPlatformIcon.setImageDrawable(ovalDrawable);
                                }
                            }

                        });
                    } catch (MalformedURLException e) {
                        // A malformed avatar string is only printed, and the icon keeps the
                        // platform logo.
                        e.printStackTrace();
                    }
                }
            }

            String loginWay = getPlatformName(lastPlatform);
            // The tip stays hidden unless the platform has a display name; getPlatformName falls
            // back to getValue for platforms without a fixed name.
            if (!TextUtils.isEmpty(loginWay)) {
                String tip = activity.getResources().getString(R.string.accountsdk_history_login_tips, loginWay);
                platformFlagView.setText(tip);
                platformFlagView.setVisibility(View.VISIBLE);
            }
            // Passing lastPlatform makes it the highlighted icon even when it is missing from the
            // configured list, and keeps it out of the row of others.
            showPlatforms(iconInfo, platforms, lastPlatform);
        } else {
            // No history: the default icon config is passed, but the already parsed list is used
            // because it is non-null; platforms[0] can be null if a code in a comma list matched
            // nothing, so the name is set only when it is non-null.
            showPlatforms(IconLoginHelper.getDefaultIconInfo(), platforms, null);
            if (platforms[0] != null) {
                nickNameView.setText(getPlatformName(platforms[0]));
            }
        }
    }

    /**
     * A non-empty quick-login phone number leads to the operator quick login, and otherwise to SMS
     * login with mode 0. Inside a host that switches fragments the new screen replaces this one;
     * otherwise a new activity starts and this one finishes, so back does not return here.
     */
    public final void startPhoneLogin() {
        Activity activity = getActivity();
        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L6");
        AccountSdkPhoneExtra phoneExtra = AccountSdkPhoneExtra.fromBundle(getArguments());
        FragmentTransactionListener loginCallback = getHostCallback();
        if (loginCallback != null) {
            if (!TextUtils.isEmpty(LoginQuickUtil.getQuickLoginPhone(activity))) {
                loginCallback.switchFragment(this, QuickLoginFragment.newInstance(phoneExtra));
            } else {
                loginCallback.switchFragment(this, SmsLoginFragment.newInstance(0, phoneExtra));
            }
        } else {
            if (!TextUtils.isEmpty(LoginQuickUtil.getQuickLoginPhone(activity))) {
                AccountSdkLoginScreenActivity.start(activity, phoneExtra);
            } else {
                AccountSdkLoginScreenSmsActivity.start(activity, 0, phoneExtra);
            }
            activity.finish();
        }
    }

    /**
     * QQ login needs the QQ package installed; without it only a toast is shown, and the click
     * event is logged in both cases.
     */
    public final void loginByQq() {
        if (!EuRegionChecker.isAppInstalled("com.tencent.mobileqq")) {
            showToastRes(R.string.accountsdk_login_qq_uninstalled);
        } else {
            loginWithPlatform(AccountSdkPlatform.QQ);
        }
        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L2");
    }

    /**
     * Switches the title to the history wording; setupLoginPlatforms calls it only when a last
     * platform exists.
     */
    public final void setHistoryTitle() {
        String titleString = getActivity().getResources().getString(R.string.accountsdk_login_history_title);
        titleView.setTitle(titleString);
    }

    /**
     * Same pattern as loginByQq, but checking for the WeChat package instead.
     */
    public final void loginByWechat() {
        if (!EuRegionChecker.isAppInstalled("com.tencent.mm")) {
            showToastRes(R.string.accountsdk_login_wechat_uninstalled);
        } else {
            loginWithPlatform(AccountSdkPlatform.WECHAT);
        }
        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L1");
    }


    /**
     * Hands YY login straight to MTYYSDK, without the network check and LoginHandler that
     * loginWithPlatform uses.
     */
    public final void loginByYy() {
        MTYYSDK.login(getActivity(), null);
    }

    /**
     * Without network only a toast is shown; with network the SDK's registered web login handler
     * performs the login, and nothing happens when no handler is set.
     */
    public final void loginWithPlatform(AccountSdkPlatform platform) {
        FragmentActivity activity = getActivity();
        if (NetworkUtils.isNetworkAvailable(activity)) {
            final LoginHandler loginHandler = AccountSdk.getWebLoginCallback();
            if (loginHandler != null) {
                loginHandler.onPlatformLogin(activity, null, platform, 0);
            }
        } else {
            showToastRes(R.string.accountsdk_error_network);
        }
    }

    /**
     * The arguments bundle is always set, and is empty when phoneExtra is null, so getArguments in
     * startPhoneLogin returns a bundle either way.
     */
    public static PlatformLoginDialogFragment newInstance(@Nullable AccountSdkPhoneExtra phoneExtra) {
        PlatformLoginDialogFragment fragment = new PlatformLoginDialogFragment();
        Bundle args = new Bundle();
        if (phoneExtra != null) {
            args.putParcelable("PhoneExtra", phoneExtra);
        }
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * The list is parsed again from iconInfo only when the caller passes null. A non-null
     * upperPlatform replaces platforms[0] as the highlighted one.
     */
    public final void showPlatforms(AccountSdkConfigBean.IconInfo iconInfo, @Nullable AccountSdkPlatform[] platforms, @Nullable AccountSdkPlatform upperPlatform) {
        if (platforms == null) {
            platforms = parsePlatforms(iconInfo);
        }
        if (platforms == null) {
            return;
        }
        FragmentActivity activity = getActivity();

        // platforms[0] can be null when a code matched no platform; setPlatformIcon then changes
        // nothing and the null tag makes the click listener ignore the view.
        AccountSdkPlatform lastPlatform = upperPlatform != null ? upperPlatform : platforms[0];

        setPlatformIcon(lastPlatform, lastPlatformIcon);
        bindPlatformView(platformClickListener, lastPlatform, lastPlatformIcon);

        // Clearing first keeps repeated calls from stacking duplicate rows.
        if (otherPlatformsContainer.getChildCount() > 0) {
            otherPlatformsContainer.removeAllViews();
        }

        int index = 0;
        // Caps the row at three items. Example: six platforms with the highlighted one among them
        // add the first three others and stop; with two platforms maxCount is 2, but only one
        // other exists, so the loop just runs out.
        final int maxCount = Math.min(3, platforms.length);
        for (AccountSdkPlatform platform : platforms) {
            // Skips the highlighted platform and empty slots left by unknown codes; index counts
            // only the items actually added.
            if (platform != lastPlatform && platform != null) {
                View platformItem = View.inflate(activity, R.layout.accountsdk_platform_item, null);
                TextView name = platformItem.findViewById(R.id.tv_platform_name);
                ImageView logo = platformItem.findViewById(R.id.iv_platform_logo);

                name.setText(getPlatformName(platform));
                setPlatformIcon(platform, logo);
                bindPlatformView(platformClickListener, platform, platformItem);
                otherPlatformsContainer.addView(platformItem);

                // Layout params exist only after addView, since View.inflate with a null root
                // attaches none; a LinearLayout hands out margin params, so the cast holds. Each
                // item after the first gets a 64 dp left gap.
                if (index > 0) {
                    ViewGroup.MarginLayoutParams layoutPrams = (ViewGroup.MarginLayoutParams) platformItem.getLayoutParams();
                    layoutPrams.leftMargin = DisplayUtils.dpToPxRound(64.0F);
                    platformItem.setLayoutParams(layoutPrams);
                }
                index++;
            }
            // Checked after every element, so the loop ends as soon as maxCount items have been
            // added.
            if (index >= maxCount) {
                break;
            }
        }
    }

    /**
     * Shared by every platform view; the platform to act on is read from the tag that
     * bindPlatformView set.
     */
    public View.OnClickListener platformClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A true result from throttle(500L) drops the click with no action.
            if (AccountSdkBaseFragment.throttle(500L)) {
                return;
            }

            if (v.getTag() instanceof AccountSdkPlatform) {
                AccountSdkPlatform platform = (AccountSdkPlatform) v.getTag();

                if (AccountSdkLog.getLevel() != AccountSdkLog.DebugLevel.NONE) {
                    AccountSdkLog.logDebug("Click Platform " + platform);
                }
                // SMS and PHONE_PASSWORD both open the phone flow, QQ and WeChat go through their
                // install checks, Sina, Google and Facebook use the generic login with their own
                // events, and YY_LIVE logs before calling loginByYy; any other platform does
                // nothing.
                switch (platform) {
                    case QQ:
                        loginByQq();
                        break;
                    case SMS:
                    case PHONE_PASSWORD:
                        startPhoneLogin();
                        break;
                    case SINA:
                        loginWithPlatform(AccountSdkPlatform.SINA);
                        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L3");
                        break;
                    case GOOGLE:
                        loginWithPlatform(AccountSdkPlatform.GOOGLE);
                        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L5");
                        break;
                    case WECHAT:
                        loginByWechat();
                        break;
                    case FACEBOOK:
                        loginWithPlatform(AccountSdkPlatform.FACEBOOK);
                        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L4");
                        break;
                    case YY_LIVE:
                        AccountStatistics.onEvent(SceneType.HALF_SCREEN, "2", "2", "C2A2L13");
                        loginByYy();
                    default:
                }
            }
        }
    };

    /**
     * Google, Facebook and QQ use fixed strings, while WeChat, Sina, YY Live and SMS use localized
     * resources, which need the fragment attached. Any other platform, such as PHONE_PASSWORD,
     * keeps its getValue text.
     */
    public final String getPlatformName(AccountSdkPlatform platform) {

        String platformName = platform.getValue();
        if (AccountSdkPlatform.GOOGLE == platform) {
            platformName = "Google";
        } else if (AccountSdkPlatform.FACEBOOK == platform) {
            platformName = "Facebook";
        } else if (AccountSdkPlatform.WECHAT == platform) {
            platformName = getResources().getString(R.string.accountsdk_login_weixin);
        } else if (AccountSdkPlatform.QQ == platform) {
            platformName = "QQ";
        } else if (AccountSdkPlatform.SINA == platform) {
            platformName = getResources().getString(R.string.accountsdk_login_sina);
        } else if (AccountSdkPlatform.YY_LIVE == platform) {
            platformName = getResources().getString(R.string.accountsdk_platform_yy_live);
        } else if (AccountSdkPlatform.SMS == platform) {
            platformName = getResources().getString(R.string.accountsdk_platform_sms);
        }

        return platformName;
    }

    /**
     * A platform with no branch, or null, leaves the ImageView unchanged, so an inflated row item
     * keeps its layout's default image.
     */
    public static void setPlatformIcon(AccountSdkPlatform platform, ImageView logo) {
        if (AccountSdkPlatform.WECHAT == platform) {
            logo.setImageResource(R.drawable.accountsdk_login_wechat_ic);
        } else if (AccountSdkPlatform.QQ == platform) {
            logo.setImageResource(R.drawable.accountsdk_login_qq_ic);
        } else if (AccountSdkPlatform.SINA == platform) {
            logo.setImageResource(R.drawable.accountsdk_login_sina_ic);
        } else if (AccountSdkPlatform.FACEBOOK == platform) {
            logo.setImageResource(R.drawable.accountsdk_login_facebook_ic);
        } else if (AccountSdkPlatform.GOOGLE == platform) {
            logo.setImageResource(R.drawable.accountsdk_login_google_ic);
        } else if (AccountSdkPlatform.SMS == platform) {
            logo.setImageResource(R.drawable.accountsdk_login_sms_ic);
        } else if (AccountSdkPlatform.PHONE_PASSWORD == platform) {
            logo.setImageResource(R.drawable.accountsdk_login_phone_ic);
        } else if (AccountSdkPlatform.YY_LIVE == platform) {
            logo.setImageResource(R.drawable.accountsdk_login_yy_live);
        }
    }

    /**
     * platformClickListener switches on this tag, so any view meant to start a login must be bound
     * here.
     */
    public static void bindPlatformView(View.OnClickListener clickListener, AccountSdkPlatform platform, View platformItem) {
        platformItem.setTag(platform);
        platformItem.setOnClickListener(clickListener);
    }

    @Nullable
    public final AccountSdkPlatform[] parsePlatforms(AccountSdkConfigBean.IconInfo iconInfo) {
        AccountSdkPlatform[] platforms = null;
        String iconPlatform;
        final boolean isOverseas = AccountSdk.isOverseas();
        if (isOverseas) {
            iconPlatform = iconInfo.page_ex_login_history.en;
        } else {
            iconPlatform = iconInfo.page_ex_login_history.zh;
        }
        if (!TextUtils.isEmpty(iconPlatform)) {
            // A value of three comma-separated codes gives an array of length 3 with one slot per
            // code; a code with no match leaves its slot null instead of shrinking the array.
            if (iconPlatform.contains(",")) {
                String[] iconPlatforms = iconPlatform.split(",");
                platforms = new AccountSdkPlatform[iconPlatforms.length];
                for (int i = 0; i < iconPlatforms.length; i++) {
                    AccountSdkPlatform platform = getPlatformByCode(Integer.parseInt(iconPlatforms[i]));
                    if (platform != null) {
                        platforms[i] = platform;
                    }
                }

                //按权重排序
                Arrays.sort(platforms, new Comparator<AccountSdkPlatform>() {
                    @Override
                    public int compare(AccountSdkPlatform o1, AccountSdkPlatform o2) {
                        // Ascending by weight, using the weight's first value when overseas and
                        // its second otherwise. Example: first values 1 and 3 put the platform
                        // weighted 1 ahead; null entries or missing weights compare as equal.
                        if (isOverseas) {
                            if (o1 != null && o2 != null) {
                                if (o1.getWeight() != null && o2.getWeight() != null) {
                                    return o1.getWeight().getFirst() - o2.getWeight().getFirst();
                                } else {
                                    return 0;
                                }
                            } else {
                                return 0;
                            }
                        } else {
                            if (o1 != null && o2 != null) {
                                if (o1.getWeight() != null && o2.getWeight() != null) {
                                    return (o1.getWeight().getSecond() - o2.getWeight().getSecond());
                                } else {
                                    return 0;
                                }
                            } else {
                                return 0;
                            }
                        }
                    }
                });
            } else {
                // Without a comma the value must be all digits; anything else leaves platforms
                // null.
                boolean isNumber = iconPlatform.matches("\\d*");
                if (isNumber) {
                    AccountSdkPlatform platform = getPlatformByCode(Integer.parseInt(iconPlatform));
                    if (platform != null) {
                        platforms = new AccountSdkPlatform[]{platform};
                    }
                }
            }
        }
        return platforms;
    }

    /**
     * Scans all enum values and returns the first one with this code, or null when none matches.
     */
    public final AccountSdkPlatform getPlatformByCode(int code) {
        for (AccountSdkPlatform platform : AccountSdkPlatform.values()) {
            if (platform.getCode() == code) {
                return platform;
            }
        }
        return null;
    }
}
