/*
 * Builds a title block with a top title, an optional content line and an icon, inflated from a
 * layout. XML attributes can set the title, set the content (which also makes it visible) and hide
 * the icon. Without attributes, the layout's own defaults stay. setContentText replaces the
 * content later and ties its visibility to whether the text is empty.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.renvozo.library.account.R;

/**
 * @description：第二标题
 */
public class AccountSdkSecondTitleLayout extends ConstraintLayout {
    public TextView contentText;

    public AccountSdkSecondTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View contentView = View.inflate(context, R.layout.accountsdk_login_top_title_layout, this);
        TextView topTitle = contentView.findViewById(R.id.accountsdk_login_top_title);
        contentText = contentView.findViewById(R.id.accountsdk_login_top_content);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkSecondTitleLayout);
            String title = a.getString(R.styleable.AccountSdkSecondTitleLayout_account_login_top_title);
            String content = a.getString(R.styleable.AccountSdkSecondTitleLayout_account_login_top_content);
            // Defaults to false, so the icon stays shown unless the attribute asks otherwise.
            boolean hideIcon = a.getBoolean(R.styleable.AccountSdkSecondTitleLayout_account_hide_icon, false);

            if (hideIcon) {
                View icon = contentView.findViewById(R.id.iv_icon);
                icon.setVisibility(GONE);
            }

            // An empty or missing title leaves the layout's own title text in place.
            if (!TextUtils.isEmpty(title)) {
                topTitle.setText(title);
            }

            if (!TextUtils.isEmpty(content)) {
                if (contentText.getVisibility() != View.VISIBLE) {
                    contentText.setVisibility(View.VISIBLE);
                }
                contentText.setText(content);
            }
            a.recycle();
        }
    }

    public void setContentText(String content) {
        if (null == contentText) {
            return;
        }

        contentText.setText(content);
        // Null or empty text hides the line with GONE, so it takes no space; any other text shows
        // it again.
        contentText.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
    }
}
