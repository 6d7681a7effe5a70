/*
 * Keeps one shared, process-wide configuration object for the account SDK: agreement text, app
 * names, UI theme, a title bar config and many feature flags. Most flags are nullable Boolean
 * fields whose getters turn null into a fixed default, true for some and false for others, so
 * callers never unbox null. getInstance creates the object once and then, on every call,
 * overwrites several flags, the agreement and the third-party list. It takes these from the
 * current state of AccountSdk, EuRegionChecker, TopBarConfig, AgreementText and IconLoginHelper
 * before returning the object.
 */
package com.renvozo.library.account.bean;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.JsonArray;

import unnamed.AccountSdk;
import unnamed.AgreementText;
import unnamed.AppContext;
import unnamed.EuRegionChecker;
import unnamed.IconLoginHelper;
import unnamed.TopBarConfig;

/**
 * 当前客户端单例保存信息
 */

public class AccountSdkClientConfigs extends AccountSdkBaseBean {

	/**
	 * 账号协议相关
	 */
	public AccountSdkAgreementBean             agreement;
	/**
	 * 当前应用名称
	 */
	public String                              name;
	/**
	 * 当前应用英文名称
	 */
	public String                              en_name;
	/**
	 * 当前应用的UI主题，未设置时为 "default"
	 */
	public String                              theme             = "default";
	/**
	 * 是否使用SDK的个人资料功能
	 */
	public Boolean                             use_sdk_profile;
	/**
	 * 是否需要用户授权按钮
	 */
	public Boolean                             enable_send_confirm;
	/**
	 * 是否支持语音验证码
	 */
	public Boolean                             enable_voice_verify_code;
	/**
	 * 账号切换
	 */
	public Boolean                             enable_account_switch;
	/**
	 * 是否允许用户采集数据
	 */
	public Boolean                             allow_collection;
	/**
	 * 是否是国外版 true 为国外版 ，false 为国内版
	 */
	public Boolean                             abroad;
	/**
	 * 国外版是否可以用户填写手机号码
	 */
	public Boolean                             abroad_enable_phone;
	/**
	 * 是否启用多机房
	 */
	public Boolean                             enable_multi_idc;
	/**
	 * 是否支持邮箱注册，绑定
	 */
	public Boolean                             enable_email;
	/**
	 * 当前第三方登录账号
	 */
	public JsonArray                           third_party_accounts;
	/**
	 * 是否展示注销账号
	 */
	public Boolean                             show_account_cancellation;
	/**
	 * 绑定手机号时是否允许关联
	 */
	public Boolean                             binding_phone_allow_assoc;
	/**
	 * 个人中心是否隐藏退出登录按钮
	 */
	public Boolean                             hide_logout_button;
	/**
	 * 当前是否是欧盟用户
	 */
	public Boolean                             is_eu;
	/**
	 * enable_yy is a primitive boolean defaulting to false, so unlike the Boolean flags it has no
	 * null state and its getter needs no fallback.
	 */
	public boolean                             enable_yy         = false;
	/**
	 * 是否开启 Material Design 风格UI
	 */
	public Boolean                             enable_android_material_design;
	/**
	 * 身份信息认证
	 */
	public Boolean                             enable_identity_auth;

    /**
     * Unlike the flags, this string has no default, and its getter returns null when it is unset.
     */
    public String                              account_identity_auth_method;

	/**
	 * 是否允许预加载
	 */
	public Boolean                             enable_preload;

	/**
	 * 是否仅支持中国电话号码
	 */
	public Boolean                             only_china_phone_number;

	/**
	 * 自定义标题栏样式配置
	 */
	public AccountSdkClientTitleBarConfig title_bar;

	/**
	 * Example: with allow_collection null this returns false, and with it set to Boolean.TRUE it
	 * returns true. Every Boolean getter below uses the same null test.
	 */
	public Boolean getAllow_collection() {
		return allow_collection != null ? allow_collection : false;
	}

	public Boolean getHide_logout_button() {
		return hide_logout_button != null ? hide_logout_button : false;
	}

	public Boolean getShow_account_cancellation() {
		return show_account_cancellation != null ? show_account_cancellation : false;
	}

	/**
	 * The flags that default to true when null are use_sdk_profile, enable_send_confirm,
	 * enable_voice_verify_code, abroad_enable_phone, enable_email and enable_identity_auth. Every
	 * other Boolean flag defaults to false.
	 */
	public Boolean getUse_sdk_profile() {
		return use_sdk_profile != null ? use_sdk_profile : true;
	}

	public Boolean getEnable_send_confirm() {
		return enable_send_confirm != null ? enable_send_confirm : true;
	}

	/**
	 * 是否支持语音验证码功能
	 */
	public Boolean getEnable_voice_verify_code(){
		return enable_voice_verify_code != null ? enable_voice_verify_code : true;
	}
	public Boolean getEnable_account_switch() {
		return enable_account_switch != null ? enable_account_switch : false;
	}

	public Boolean getAbroad() {
		return abroad != null ? abroad : false;
	}

	public Boolean getAbroad_enable_phone() {
		return abroad_enable_phone != null ? abroad_enable_phone : true;
	}

	public Boolean getEnable_multi_idc() {
		return enable_multi_idc != null ? enable_multi_idc : false;
	}

	public Boolean getEnable_email() {
		return enable_email != null ? enable_email : true;
	}

	public Boolean getEnable_identity_auth() {
		return enable_identity_auth != null ? enable_identity_auth : true;
	}

    public String getAccount_identity_auth_method() {
        return account_identity_auth_method;
    }

    public Boolean getEnable_preload() {
		return enable_preload != null ? enable_preload : false;
	}

	public Boolean getOnly_china_phone_number(){
		return only_china_phone_number != null ? only_china_phone_number : false;
	}

	/**
	 * Reading this public field directly can give null before the first getInstance call. It also
	 * skips the refresh that getInstance performs on each call.
	 */
	public static volatile AccountSdkClientConfigs instance;

	public static AccountSdkClientConfigs getInstance() {
		// The outer test skips the lock once the object exists. The inner test stops two threads
		// that both saw null from each creating an object, and volatile makes the built object
		// visible to other threads.
		if (instance == null) {
			synchronized (AccountSdkClientConfigs.class) {
				if (instance == null) {
					instance = new AccountSdkClientConfigs();
				}
			}
		}

		// From here on the code runs on every call, not only the first. The fields set below
		// therefore take their current source values and overwrite anything stored earlier through
		// their setters.
		boolean isUserCollect = false;
		// allow_collection comes from AccountSdk.isDebug() when a user is logged in and from
		// AccountSdk.isReleaseMode() otherwise.
		if (AccountSdk.isLoggedIn()) {
			isUserCollect = AccountSdk.isDebug();
		} else {
			isUserCollect = AccountSdk.isReleaseMode();
		}
		// These fields are rewritten from their sources on each call. is_eu comes from
		// EuRegionChecker and the Material Design flag from TopBarConfig. abroad, enable_multi_idc
		// and binding_phone_allow_assoc come from AccountSdk queries.
		instance.setIs_eu(EuRegionChecker.isEuUser());
		instance.setAbroad(AccountSdk.isSmsEnabled());
		instance.setEnable_multi_idc(AccountSdk.isQuickLoginEnabled());
		instance.setEnable_android_material_design(TopBarConfig.isMaterialDesignEnabled());
		instance.setBinding_phone_allow_assoc(AccountSdk.isAutoMode());
		instance.setAllow_collection(isUserCollect);

		// The agreement is replaced only when AgreementText supplies a bean with a non-null
		// default style. Otherwise the agreement from an earlier call is kept, or null on the
		// first call.
		AccountSdkAgreementBean agreementBeanText = AgreementText.getAgreementBean();
		if (agreementBeanText != null && agreementBeanText.getDefaultAgreement() != null) {
			// Only the PAGE_DEFAULT_LOGIN values are copied, with the text already resolved
			// through the application context. The new style therefore leaves textId at 0, and its
			// text is used directly.
			AccountSdkAgreementBean.AgreementStyle pageDefaultLogin = new AccountSdkAgreementBean.AgreementStyle();
			pageDefaultLogin.setColor(agreementBeanText.getAgreementColor(AccountSdkAgreementBean.PAGE_DEFAULT_LOGIN));
			pageDefaultLogin.setText(agreementBeanText.getAgreementText(AppContext.getApplicationContext(), AccountSdkAgreementBean.PAGE_DEFAULT_LOGIN));
			pageDefaultLogin.setUrl(agreementBeanText.getAgreementUrl(AccountSdkAgreementBean.PAGE_DEFAULT_LOGIN));
			pageDefaultLogin.setDelimiter(agreementBeanText.getAgreementDelimiter(AccountSdkAgreementBean.PAGE_DEFAULT_LOGIN));
			// No quick-login style is set on the new bean, so its quick-login getters fall back to
			// this flattened default style.
			instance.agreement = new AccountSdkAgreementBean(pageDefaultLogin);

		}
		// The argument is 0 when AccountSdk.isSmsEnabled() is true and 1 otherwise. The returned
		// array replaces third_party_accounts on every call.
		JsonArray jsonArr = IconLoginHelper.getSafetyPlatformNames(AccountSdk.isSmsEnabled() ? 0 : 1);

		instance.setThird_party_accounts(jsonArr);
		return instance;
	}

	public boolean getEnable_yy() {
		return enable_yy;
	}

	public Boolean getIs_eu() {
		return is_eu != null ? is_eu : false;
	}

	public Boolean getEnable_android_material_design() {
		return enable_android_material_design != null ? enable_android_material_design : false;
	}

	public Boolean getBinding_phone_allow_assoc() {
		return binding_phone_allow_assoc != null ? binding_phone_allow_assoc : false;
	}


	public String getName() {
		return name;
	}

	public String getEn_name() {
		return en_name;
	}

	public String getTheme() {
		return theme;
	}

	public void setBinding_phone_allow_assoc(Boolean binding_phone_allow_assoc) {
		this.binding_phone_allow_assoc = binding_phone_allow_assoc;
	}

	public void setEnable_android_material_design(Boolean enable_android_material_design) {
		this.enable_android_material_design = enable_android_material_design;
	}

	public void setIs_eu(Boolean is_eu) {
		this.is_eu = is_eu;
	}

	public void setEnable_yy(boolean enable_yy) {
		this.enable_yy = enable_yy;
	}

	public void setEnable_identity_auth(Boolean enable_identity_auth) {
		this.enable_identity_auth = enable_identity_auth;
	}

    public void setAccount_identity_auth_method(String account_identity_auth_method) {
        this.account_identity_auth_method = account_identity_auth_method;
    }

    public void setAbroad_enable_phone(Boolean abroad_enable_phone) {
		this.abroad_enable_phone = abroad_enable_phone;
	}

	public void setAbroad(Boolean abroad) {
		this.abroad = abroad;
	}

	public void setThird_party_accounts(JsonArray third_party_accounts) {
		this.third_party_accounts = third_party_accounts;
	}

	public AccountSdkAgreementBean getAgreement() {
		return agreement;
	}

	public JsonArray getThird_party_accounts() {
		return third_party_accounts;
	}

	public void setAllow_collection(Boolean allow_collection) {
		this.allow_collection = allow_collection;
	}

	public void setEn_name(String en_name) {
		this.en_name = en_name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setHide_logout_button(Boolean hide_logout_button) {
		this.hide_logout_button = hide_logout_button;
	}

	public void setShow_account_cancellation(Boolean show_account_cancellation) {
		this.show_account_cancellation = show_account_cancellation;
	}

	/**
	 * Example: setTheme(null) or setTheme("") stores "default", while setTheme("dark") stores
	 * "dark", so getTheme never returns null or empty after a setter call.
	 */
	public void setTheme(@Nullable String theme) {
		this.theme = TextUtils.isEmpty(theme) ? "default" : theme;
	}

	public void setUse_sdk_profile(Boolean use_sdk_profile) {
		this.use_sdk_profile = use_sdk_profile;
	}

	public void setEnable_send_confirm(Boolean enable_send_confirm) {
		this.enable_send_confirm = enable_send_confirm;
	}

	public void setEnable_voice_verify_code(Boolean enable_voice_verify_code) {
		this.enable_voice_verify_code = enable_voice_verify_code;
	}

	public void setEnable_account_switch(Boolean enable_account_switch) {
		this.enable_account_switch = enable_account_switch;
	}

	public void setEnable_multi_idc(Boolean enable_multi_idc) {
		this.enable_multi_idc = enable_multi_idc;
	}

	public void setEnable_email(Boolean enable_email) {
		this.enable_email = enable_email;
	}

	public void setEnable_preload(Boolean enable_preload) {
		this.enable_preload = enable_preload;
	}

	public void setOnly_china_phone_number(Boolean only_china_phone_number) {
		this.only_china_phone_number = only_china_phone_number;
	}

	/**
	 * 获取自定义标题栏样式配置
	 */
	public AccountSdkClientTitleBarConfig getTitle_bar() {
		// This has no default and returns null until setTitle_bar is called, so callers check it
		// before reading close_button.
		return title_bar;
	}

	/**
	 * 设置自定义标题栏样式配置
	 */
	public void setTitle_bar(AccountSdkClientTitleBarConfig title_bar) {
		this.title_bar = title_bar;
	}


}
