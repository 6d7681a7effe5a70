/*
 * Describes the user-agreement notice for two login pages, using a required default AgreementStyle
 * and an optional quick-login one. The page-keyed getters pick the quick-login style only for
 * PAGE_QUICK_LOGIN. They fall back to the default style whenever no quick-login style was set, so
 * every page resolves to some style. Text comes from a string resource when textId is non-zero and
 * from the raw text otherwise. A null or empty url or delimiter comes back as an empty string.
 */
package com.renvozo.library.account.bean;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

/**
 * 配置用户协议内容
 */

public class AccountSdkAgreementBean extends AccountSdkBaseBean {

	public static final int PAGE_DEFAULT_LOGIN = 0;
	public static final int PAGE_QUICK_LOGIN   = 1;

	public final AgreementStyle mDefaultAgreement;

	public AgreementStyle mQuickLoginAgreement;

	/**
	 * The default style must not be null, because every page getter dereferences it, either
	 * directly or through the quick-login fallback, and would throw NullPointerException.
	 */
	public AccountSdkAgreementBean(AgreementStyle defaultAgreement) {
		mDefaultAgreement = defaultAgreement;
	}

	/**
	 * A new, empty style: no text, colour, link or delimiter until the host sets them.
	 */
	public static AgreementStyle newAgreementStyle() {
		return new AgreementStyle();
	}

	public void setQuickLoginAgreement(AgreementStyle quickLoginAgreement) {
		mQuickLoginAgreement = quickLoginAgreement;
	}

	public AgreementStyle getDefaultAgreement() {
		return mDefaultAgreement;
	}

	/**
	 * Example: if setQuickLoginAgreement was never called, this returns mDefaultAgreement, so
	 * PAGE_QUICK_LOGIN reads the default colour, text and url.
	 */
	public AgreementStyle getQuickLoginAgreement() {
		return mQuickLoginAgreement == null ? mDefaultAgreement : mQuickLoginAgreement;
	}

	@ColorInt
	public int getAgreementColor(int page) {
		// Any page value other than PAGE_QUICK_LOGIN, including PAGE_DEFAULT_LOGIN or an unknown
		// value such as 5, reads the default style.
		if (page == PAGE_QUICK_LOGIN) {
			return getQuickLoginAgreement().getColor();
		}
		return getDefaultAgreement().getColor();
	}

	public String getAgreementText(Context context, int page) {
		// A non-zero resource id wins over the text field. With textId 0 the raw text is returned,
		// and unlike url and delimiter it may be null.
		if (getAgreementTextId(page) != 0) {
			return context.getResources().getString(getAgreementTextId(page));
		}
		if (page == PAGE_QUICK_LOGIN) {
			return getQuickLoginAgreement().getText();
		} else {
			return getDefaultAgreement().getText();
		}
	}

	@StringRes
	public int getAgreementTextId(int page) {
		if (page == PAGE_QUICK_LOGIN) {
			return getQuickLoginAgreement().getTextId();
		}
		return getDefaultAgreement().getTextId();
	}

	public String getAgreementUrl(int page) {
		if (page == PAGE_QUICK_LOGIN) {
			return !TextUtils.isEmpty(getQuickLoginAgreement().getUrl()) ? getQuickLoginAgreement().getUrl() : "";
		}
		return !TextUtils.isEmpty(getDefaultAgreement().getUrl()) ? getDefaultAgreement().getUrl() : "";
	}

	public String getAgreementDelimiter(int page) {
		if (page == PAGE_QUICK_LOGIN) {
			return !TextUtils.isEmpty(getQuickLoginAgreement().getDelimiter()) ? getQuickLoginAgreement().getDelimiter() : "";
		}
		return !TextUtils.isEmpty(getDefaultAgreement().getDelimiter()) ?
				getDefaultAgreement().getDelimiter() : "";
	}

	public static class AgreementStyle implements Cloneable {
		/**
		 * 用户须知
		 */
		public String  text;
		/**
		 * 用户须知 _色值 eg: #E4C460
		 */
		@ColorInt
		public int     color;
		/**
		 * 设置用户协议超链接地址， eg: http://www.baidu.com/
		 */
		public String  url;
		/**
		 * 协议之间的分隔符
		 */
		public String  delimiter;
		/**
		 * 额外信息
		 */
		@Nullable
		public String  extra;
		@StringRes
		public int     textId;

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		@ColorInt
		public int getColor() {
			return color;
		}

		public String getUrl() {
			return url;
		}

		public void setDelimiter(String delimiter) {
			this.delimiter = delimiter;
		}

		public String getDelimiter() {
			return delimiter;
		}

		@Nullable
		public String getExtra() {
			return extra;
		}

		public void setColor(@ColorInt int color) {
			this.color = color;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		/**
		 * Shallow copy through Object.clone. The class implements Cloneable, so this call returns a
		 * field-by-field copy.
		 */
		@Override
		public Object clone() throws CloneNotSupportedException {
			return super.clone();
		}

		@StringRes
		public int getTextId() {
			return textId;
		}
	}
}
