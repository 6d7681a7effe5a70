/*
 * Shows dialing codes grouped under initial letters, with a search box, and hands the chosen entry
 * back to the calling screen. onCreate calls bindViews first, then setupAdapters: the second step
 * needs the list views found by the first, and it also creates the comparator and keyboard manager
 * that later steps use. loadMobileCodeData fills three static collections that persist across
 * instances of the activity, and the full-list adapter reads them. Typing swaps the full list for
 * a second list whose adapter reads per-instance collections that filterCodes rebuilds in place.
 * Tapping an entry puts it in the result intent and finishes the activity after a short delay.
 */
package com.renvozo.library.account.city.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.JsonReader;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ExpandableListView.OnGroupClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.city.widget.AccountSdkIndexableExpandListView;
import com.renvozo.library.account.util.AccountLanauageUtil;
import com.renvozo.library.account.util.AccountSdkLog;
import com.renvozo.library.account.util.AccountSdkLog.DebugLevel;
import com.renvozo.library.account.widget.AccountSdkMDTopBarView;
import com.renvozo.library.account.widget.AccountSdkTopBar;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;

import unnamed.AccountSdk;
import unnamed.MobileCodeLoader;
import unnamed.PinyinUtils;
import unnamed.ResourceUtils;
import unnamed.SymbolOrderComparator;
import unnamed.TokenHandler;
import unnamed.TopBarConfig;

public class AccountSdkMobilePhoneCodeActivity extends BaseAccountSdkActivity implements OnScrollListener {
    /**
     * Distinct group keys ("A" to "Z" or "#"), sorted with letterComparator after loading. Index i
     * in this list is group position i in codeAdapter, so this list alone decides group order.
     */
    public static ArrayList<String> sectionLetters = new ArrayList<String>();
    /**
     * Maps each group key to its entries in file order. Its own insertion order is first-seen
     * order, not sorted order, so the adapter always looks groups up by key through sectionLetters
     * and never iterates the map.
     */
    public static LinkedHashMap<String, ArrayList<AccountSdkMobileCodeBean>> allCodeGroups = new LinkedHashMap<String, ArrayList<AccountSdkMobileCodeBean>>();
    /**
     * Flat list of every loaded entry in file order; filterCodes scans this list rather than the
     * grouped map.
     */
    public static ArrayList<AccountSdkMobileCodeBean> allCodeBeans = new ArrayList<AccountSdkMobileCodeBean>();

    /**
     * Search-result counterparts of the static collections. searchAdapter holds these same
     * objects, so filterCodes clears and refills them rather than replacing them.
     */
    public ArrayList<String> searchSectionLetters = new ArrayList<String>();
    public LinkedHashMap<String, ArrayList<AccountSdkMobileCodeBean>> searchCodeGroups = new LinkedHashMap<String, ArrayList<AccountSdkMobileCodeBean>>();

    public EditText searchEditText;
    public TextView searchHintView;
    public ImageView clearButton;
    public AccountSdkIndexableExpandListView codeListView;
    public RelativeLayout emptySearchView;
    public AccountSdkIndexableExpandListView searchListView;

    public MobileCodeAdapter codeAdapter;
    public MobileCodeAdapter searchAdapter;

    public InputMethodManager inputMethodManager;
    public SymbolOrderComparator letterComparator;
    /**
     * Created with the activity, so it posts to the looper of the thread that constructs the
     * activity; closeWithDelay schedules finish through it.
     */
    public Handler handler = new Handler();

    public AccountSdkTopBar topBar;
    /**
     * Set in bindViews and pushed to topBar only on the first onResume, which titleSet records.
     */
    public String title;
    public boolean titleSet = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // getCurrentFocus may be null or not an EditText; isTouchInEditText then returns
            // false, so the keyboard is hidden.
            if (!isTouchInEditText(getCurrentFocus(), event)) {
                inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            return super.dispatchTouchEvent(event);
        }
        // For every non-press event, the window gets the event first and onTouchEvent runs only
        // when the window does not consume it.
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accountsdk_mobile_phone_code_activity);
        // Must run before setupAdapters, which attaches adapters and scroll listeners to the list
        // views found here.
        bindViews();
        setupAdapters();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is applied only once, even though onResume runs again each time the activity
        // returns to the front.
        if (!titleSet) {
            titleSet = true;
            if (topBar != null) {
                topBar.setTitle(title);
            }
        }
    }

    public final void closeWithDelay() {
        // Hides the keyboard, then clears every pending callback on the handler so that repeated
        // taps leave only one finish scheduled, 100 ms after the latest call.
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }


    public final void setupAdapters() {
        // The comparator must exist before loadMobileCodeData, which sorts the section letters
        // with it.
        letterComparator = new SymbolOrderComparator();
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        //加载数据
        loadMobileCodeData();

        // Receives the static collections by reference, so the list shows whatever
        // loadMobileCodeData put there.
        codeAdapter = new MobileCodeAdapter(codeListView, sectionLetters, allCodeGroups);
        codeListView.setAdapter(codeAdapter);
        codeListView.setOnScrollListener(this);
        //展开所有的group
        for (int i = 0, length = codeAdapter.getGroupCount(); i < length; i++) {
            codeListView.expandGroup(i);
        }

        // Starts with empty collections; filterCodes fills them on the first non-empty search
        // text.
        searchAdapter = new MobileCodeAdapter(searchListView, searchSectionLetters, searchCodeGroups);
        searchListView.setAdapter(searchAdapter);
        searchListView.setOnScrollListener(this);
    }


    public final void bindViews() {
        emptySearchView = (RelativeLayout) findViewById(R.id.rl_empty_search_result_view);
        searchEditText = (EditText) findViewById(R.id.edt_search_mobile_code);
        searchHintView = (TextView) findViewById(R.id.tv_search_hint);
        clearButton = (ImageView) findViewById(R.id.iv_search_clear);

        int hintColor = TopBarConfig.getSearchHintColor();
        // Configured ids are treated as set only when positive; zero or a negative value keeps the
        // layout's own styling. The same rule applies to every config colour below.
        if (hintColor > 0) {
            searchHintView.setHintTextColor(ResourceUtils.getColorById(hintColor));
        }

        codeListView = (AccountSdkIndexableExpandListView) findViewById(R.id.mobile_code_expandlistview);
        codeListView.setFastScrollEnabled(true);
        codeListView.setGroupIndicator(null);
        codeListView.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                //禁止分组点击展开
                return true;
            }
        });

        codeListView.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Uses the base class check to drop taps that come too close together, consuming
                // the click so nothing else handles it.
                if (isRapidClick()) {
                    return true;
                }
                if (codeAdapter == null) return false;
                // getChild returns null for positions outside the data, in which case the click is
                // reported as not handled.
                final AccountSdkMobileCodeBean mobileCodeBean = (AccountSdkMobileCodeBean) codeAdapter.getChild(groupPosition, childPosition);
                if (mobileCodeBean == null) return false;
                returnSelectedCode(mobileCodeBean);
                return true;
            }
        });

        searchListView = (AccountSdkIndexableExpandListView) findViewById(R.id.search_mobile_code_expandlistview);
        searchListView.setFastScrollEnabled(true);
        searchListView.setGroupIndicator(null);
        // The search list keeps fast scrolling but does not show the letter index.
        searchListView.hideIndexer();
        searchListView.setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        searchListView.setOnChildClickListener(new OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                if (isRapidClick()) {
                    return true;
                }
                if (codeAdapter == null) return false;
                // Search results are read from searchAdapter, because group positions in the
                // search list refer to searchSectionLetters.
                final AccountSdkMobileCodeBean mobileCodeBean = (AccountSdkMobileCodeBean) searchAdapter.getChild(groupPosition, childPosition);
                if (mobileCodeBean == null) return false;
                returnSelectedCode(mobileCodeBean);
                return true;
            }
        });

        RelativeLayout searchBarLayout = (RelativeLayout) findViewById(R.id.rl_search);
        Drawable searchBarBg = TopBarConfig.getSearchBarBackground();
        if (searchBarBg != null) {
            searchBarLayout.setBackgroundDrawable(searchBarBg);
        }

        topBar = (AccountSdkTopBar) findViewById(R.id.topBar);
        title = getResources().getString(R.string.accountsdk_area);
        topBar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRapidClick()) {
                    return;
                }
                closeWithDelay();
            }
        });

        AccountSdkMDTopBarView mdTopBarView = (AccountSdkMDTopBarView) findViewById(R.id.accountsdk_topbar_md);
        mdTopBarView.setOnLeftClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isRapidClick()) {
                    return;
                }
                closeWithDelay();
            }
        });
        // Only one of the two top bars is shown. With the MD bar, the search bar is re-anchored
        // below it and the login config, when present, may restyle it.
        boolean switchMD = TopBarConfig.isMdTopBarEnabled();
        if (switchMD) {
            topBar.setVisibility(View.GONE);
            mdTopBarView.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchBarLayout.getLayoutParams();
            // Adds a BELOW rule to the existing layout params so the search bar sits under the MD
            // bar instead of the hidden standard bar.
            layoutParams.addRule(RelativeLayout.BELOW, mdTopBarView.getId());
            searchBarLayout.setLayoutParams(layoutParams);

            TokenHandler config = AccountSdk.getLoginConfig();
            if (config != null) {
                config.customizeTopBar(this, mdTopBarView);
            }
        } else {
            mdTopBarView.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
        }

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text restores the full list and hides both the search list and the
                // empty-result view. Any other text shows the search list and refilters on every
                // change.
                if (TextUtils.isEmpty(s)) {
                    searchHintView.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.GONE);
                    codeListView.setVisibility(View.VISIBLE);
                    searchListView.setVisibility(View.GONE);
                    emptySearchView.setVisibility(View.GONE);
                } else {
                    searchHintView.setVisibility(View.GONE);
                    codeListView.setVisibility(View.GONE);
                    searchListView.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                    // Runs on every keystroke and scans all entries each time.
                    filterCodes(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchEditText.setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard, because results are already updated
                // while typing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

        clearButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Setting null text fires the watcher with empty text, which switches back to the
                // full list.
                searchEditText.setText(null);
            }
        });

        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.account_mobile_root_rl);
        int bgColorId = TopBarConfig.getRootBackgroundColor();
        if (bgColorId > 0) {
            rootLayout.setBackgroundColor(ResourceUtils.getColorById(bgColorId));
        }
    }

    /**
     * Builds the shared code list from a JSON asset. The asset is an array of objects, and each
     * name/value pair in an object becomes one entry: the name is the display name and the value
     * is the dialing code. Existing data is reused unless the language recorded in
     * MobileCodeLoader differs from the current one, or is empty. In those cases all three
     * collections are cleared and reloaded.
     */
    public final void loadMobileCodeData() {
        // A non-empty letter list means data was loaded earlier. It is reused only if the recorded
        // language matches the current one, compared ignoring case.
        if (!sectionLetters.isEmpty()) {
            String currentLanguageCode = AccountLanauageUtil.getLanguageCode();
            if (TextUtils.isEmpty(MobileCodeLoader.language) || !MobileCodeLoader.language.equalsIgnoreCase(currentLanguageCode)) {
                sectionLetters.clear();
                allCodeGroups.clear();
                allCodeBeans.clear();
            } else {
                return;
            }
        }

        // The start time is taken before parsing so that the finally block can log how long the
        // load took.
        final long startTime = SystemClock.elapsedRealtime();
        try {
            InputStream inputStream = MobileCodeLoader.openMobileCodeStream();
            JsonReader reader = new JsonReader(new InputStreamReader(inputStream));
            // Lenient mode lets the reader accept input that strict JSON parsing would reject.
            reader.setLenient(true);
            try {
                reader.beginArray();
                while (reader.hasNext()) {
                    // Read data into the mobileCode object
                    reader.beginObject();
                    // Each name/value pair inside one object yields one entry, so a single object
                    // can hold many codes.
                    while (reader.hasNext()) {
                        AccountSdkMobileCodeBean mobileCodeBean = new AccountSdkMobileCodeBean();
                        String mobileName = reader.nextName();
                        mobileCodeBean.setName(mobileName);

                        String code = reader.nextString();
                        mobileCodeBean.setCode(code);

                        // The key is the first character of the name's pinyin, upper-cased. For
                        // example, pinyin "zhongguo" gives "Z", while a digit or an empty pinyin
                        // does not match [A-Z] and falls into "#".
                        String startLetterStr = "";
                        String namePinyin = PinyinUtils.toPinyin(mobileName);
                        if (namePinyin.length() > 0) {
                            startLetterStr = namePinyin.substring(0, 1).toUpperCase();
                        }
                        // matches requires the whole string to be one letter from A to Z, so an
                        // empty string goes to "#".
                        if (startLetterStr.matches("[A-Z]")) {
                            mobileCodeBean.setSortLetters(startLetterStr.toUpperCase());
                            // The contains check keeps keys unique. Each key is added here and to
                            // the map in the same pass, so the list and the map always have the
                            // same number of groups.
                            if (!sectionLetters.contains(startLetterStr.toUpperCase()))
                                sectionLetters.add(startLetterStr.toUpperCase());
                        } else {
                            startLetterStr = "#";
                            mobileCodeBean.setSortLetters(startLetterStr);
                            if (!sectionLetters.contains("#"))
                                sectionLetters.add("#");
                        }

                        // no object exist in map,create a new ArrayList object
                        ArrayList<AccountSdkMobileCodeBean> subCodeBeans = allCodeGroups.get(startLetterStr);
                        if (subCodeBeans == null) {
                            subCodeBeans = new ArrayList<AccountSdkMobileCodeBean>();
                            subCodeBeans.add(mobileCodeBean);
                            allCodeGroups.put(startLetterStr, subCodeBeans);
                        } else {
                            subCodeBeans.add(mobileCodeBean);
                        }

                        //一维的分组集合
                        allCodeBeans.add(mobileCodeBean);
                    }
                    reader.endObject();
                }
                reader.endArray();

                // Sorting happens only after every key is collected, so group positions are fixed
                // before any adapter reads them.
                Collections.sort(sectionLetters, letterComparator);

            } catch (Exception e) {
                e.printStackTrace();
                // Any parse error prints the stack trace and finishes the activity.
                finish();
            } finally {
                // The reader is closed first, then the underlying stream; both run even when
                // parsing throws.
                reader.close();
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        } finally {
            // The elapsed time is computed and logged only when logging is not set to NONE.
            if (AccountSdkLog.getLevel() != DebugLevel.NONE) {
                final long endTime = SystemClock.elapsedRealtime();
                AccountSdkLog.logDebug("loadMobileCodeData time " + (endTime - startTime));
            }
        }
    }

    /**
     * Serves one letter-grouped list: group i is the key at sectionLetters[i], and its children
     * are the map entry for that key. As a SectionIndexer, it gives fast scroll the letter labels
     * and maps them to list positions.
     */
    public class MobileCodeAdapter extends BaseExpandableListAdapter implements SectionIndexer {

        public ArrayList<String> sectionLetters;
        public LinkedHashMap<String, ArrayList<AccountSdkMobileCodeBean>> groups;
        public AccountSdkIndexableExpandListView listView;

        public class ChildViewHolder {
            public TextView nameView;
            public TextView codeView;
            public View divider;
            public RelativeLayout rootLayout;
        }

        public class GroupViewHolder {
            public TextView groupNameView;
        }

        public MobileCodeAdapter(AccountSdkIndexableExpandListView listView, ArrayList<String> sectionLetters, LinkedHashMap<String, ArrayList<AccountSdkMobileCodeBean>> groups) {
            super();
            this.listView = listView;
            this.sectionLetters = sectionLetters;
            this.groups = groups;
        }

        @Override
        public int getPositionForSection(int section) {
            if (listView == null) return 0;
            // Packs the section index as a group position and converts it to a flat row index.
            // Because every group is expanded, the result is the row of that letter's header.
            return listView.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(section));
        }

        @Override
        public int getSectionForPosition(int position) {
            // Reverse mapping: converts a flat row back to an expandable position and extracts its
            // group index.
            return ExpandableListView.getPackedPositionGroup(listView.getExpandableListPosition(position));
        }

        @Override
        public Object[] getSections() {
            // Copies the letters into a new array on each call, so later changes to the list do
            // not alter an array already returned.
            if (sectionLetters.isEmpty()) return new String[0];

            int length = sectionLetters.size();
            String[] letters = new String[length];
            for (int i = 0; i < length; i++) {
                letters[i] = sectionLetters.get(i);
            }
            return letters;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which is why hasStableIds reports false.
            return childPosition;
        }

        @Override
        public int getChildTypeCount() {
            return 1;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Out-of-range groups, missing keys and out-of-range children all give null rather
            // than an exception.
            if (sectionLetters.isEmpty() || groupPosition >= sectionLetters.size()) {
                return null;
            }
            String sectionLetter = sectionLetters.get(groupPosition);
            if (sectionLetter == null) return null;

            if (groups.containsKey(sectionLetter)) {
                ArrayList<AccountSdkMobileCodeBean> codeBeans = groups.get(sectionLetter);
                if (codeBeans == null || childPosition >= codeBeans.size()) {
                    return null;
                }
                return codeBeans.get(childPosition);
            } else {
                return null;
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            View childView;
            // Reuses the recycled row and its holder when one is offered; otherwise it inflates
            // the row and stores a new holder in the view tag.
            if (convertView == null) {
                childView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.accountsdk_mobile_code_child_item, parent, false);
                holder = new ChildViewHolder();
                holder.nameView = (TextView) childView.findViewById(R.id.tv_mobile_name);
                holder.codeView = (TextView) childView.findViewById(R.id.tv_mobile_code);
                holder.divider = childView.findViewById(R.id.view_divide);
                holder.rootLayout = (RelativeLayout) childView.findViewById(R.id.account_mobile_root);
                childView.setTag(holder);
            } else {
                childView = convertView;
                holder = (ChildViewHolder) childView.getTag();
            }
            Object object = getChild(groupPosition, childPosition);
            // When no entry exists at the position, the row is returned without being filled.
            if (object == null || holder == null) return childView;

            if (object instanceof AccountSdkMobileCodeBean) {
                AccountSdkMobileCodeBean mobileCodeBean = (AccountSdkMobileCodeBean) object;
                holder.nameView.setText(mobileCodeBean.getName());
                // The code is shown with a leading plus, for example stored "1" is displayed as
                // "+1".
                holder.codeView.setText(String.format("+%s", mobileCodeBean.getCode()));
            }
            // The divider is hidden under the last entry of each group so that no line appears
            // before the next header.
            if (isLastChild) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }
            // Config colours are reapplied on every bind, so a recycled row always shows the
            // configured style.
            int codeColor = TopBarConfig.getCodeTextColor();
            if (codeColor > 0) {
                holder.codeView.setTextColor(ResourceUtils.getColorById(codeColor));
            }

            int dividerColor = TopBarConfig.getDividerColor();
            if (dividerColor > 0) {
                holder.divider.setBackgroundColor(ResourceUtils.getColorById(dividerColor));
            }
            int codeName = TopBarConfig.getNameTextColor();
            if (codeName > 0) {
                holder.nameView.setTextColor(ResourceUtils.getColorById(codeName));
            }
            int rootColor = TopBarConfig.getItemBackground();
            if (rootColor > 0) {
                // This value is used as a drawable id, not a colour id, for the row background.
                holder.rootLayout.setBackgroundDrawable(ResourceUtils.getDrawableById(rootColor));
            }
            return childView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group whose key is missing from the map counts as having no children.
            if (groups == null || sectionLetters.isEmpty()) {
                return 0;
            }
            String sectionLetter = sectionLetters.get(groupPosition);
            if (sectionLetter == null || !groups.containsKey(sectionLetter)) return 0;
            ArrayList<AccountSdkMobileCodeBean> codeBeans = groups.get(sectionLetter);
            return codeBeans == null ? 0 : codeBeans.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupTypeCount() {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            if (sectionLetters.isEmpty() || groupPosition >= sectionLetters.size()) {
                return null;
            }
            String sectionLetter = sectionLetters.get(groupPosition);
            if (sectionLetter == null) return null;

            if (groups.containsKey(sectionLetter)) {
                return groups.get(sectionLetter);
            } else {
                return null;
            }
        }

        @Override
        public int getGroupCount() {
            // Uses the map size; this equals the letter list size because both collections are
            // filled together.
            return groups == null ? 0 : groups.size();
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            View groupView;
            if (convertView == null) {
                groupView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.accountsdk_mobile_code_group_item, parent, false);
                holder = new GroupViewHolder();
                holder.groupNameView = (TextView) groupView.findViewById(R.id.tv_mobile_code_group_name);
                groupView.setTag(holder);
            } else {
                groupView = convertView;
                holder = (GroupViewHolder) groupView.getTag();
            }
            // The header text is the group's key letter.
            String sectionName = sectionLetters.get(groupPosition);
            if (sectionName != null) {
                holder.groupNameView.setText(sectionName);
            }

            int backGroundId = TopBarConfig.getGroupBackgroundColor();
            if (backGroundId > 0) {
                groupView.setBackgroundColor(ResourceUtils.getColorById(backGroundId));
            }

            int textColorId = TopBarConfig.getGroupTextColor();
            if (textColorId > 0) {
                holder.groupNameView.setTextColor(ResourceUtils.getColorById(textColorId));
            }

            return groupView;
        }

        @Override
        public boolean hasStableIds() {
            // Positions are used as ids, and the search adapter's groups change on every
            // keystroke, so ids cannot be stable.
            return false;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any scroll state change on either list hides the keyboard.
        inputMethodManager.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Rebuilds the search groups from all entries. An entry matches when its name contains the
     * key, its pinyin starts with the key, or its code contains the key; all three tests are
     * case-sensitive. For example, key "4" keeps every entry whose code contains a 4. Matches keep
     * their stored sort letter as the group key, and the keys are then sorted like the full list.
     */
    public final void filterCodes(String key) {
        searchCodeGroups.clear();
        searchSectionLetters.clear();
        for (AccountSdkMobileCodeBean codeBean : allCodeBeans) {
            String name = codeBean.getName();
            if (name.contains(key)
                    || PinyinUtils.toPinyin(name).startsWith(key)
                    || codeBean.getCode().contains(key)) {
                ArrayList<AccountSdkMobileCodeBean> subCodeBeans = searchCodeGroups.get(codeBean.getSortLetters());
                if (subCodeBeans == null) {
                    subCodeBeans = new ArrayList<AccountSdkMobileCodeBean>();
                    subCodeBeans.add(codeBean);
                    searchCodeGroups.put(codeBean.getSortLetters(), subCodeBeans);
                } else {
                    subCodeBeans.add(codeBean);
                }
                if (!searchSectionLetters.contains(codeBean.getSortLetters())) {
                    searchSectionLetters.add(codeBean.getSortLetters());
                }
            }
        }
        Collections.sort(searchSectionLetters, letterComparator);
        // getGroupCount already reads the refilled map, so every new group is expanded before the
        // list is notified.
        for (int i = 0, length = searchAdapter.getGroupCount(); i < length; i++) {
            searchListView.expandGroup(i);
        }
        searchAdapter.notifyDataSetChanged();
        // An empty result shows the empty-result view over the search list.
        if (searchCodeGroups.size() > 0) {
            emptySearchView.setVisibility(View.GONE);
        } else {
            emptySearchView.setVisibility(View.VISIBLE);
        }
        // A zero-distance smooth scroll stops any scroll still in motion, so setSelection(0) can
        // return the list to its first row.
        searchListView.smoothScrollBy(0, 0);
        searchListView.setSelection(0);
    }


    /**
     * Compares the touch point with the view's bounds in window coordinates. Points exactly on an
     * edge count as outside, and any view that is not an EditText returns false.
     */
    public boolean isTouchInEditText(View v, MotionEvent event) {
        if (v instanceof EditText) {
            int[] lastLoc = {0, 0};
            v.getLocationInWindow(lastLoc);
            int left = lastLoc[0];
            int top = lastLoc[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return true;
            }
        }
        return false;
    }

    public final void returnSelectedCode(AccountSdkMobileCodeBean mobileCodeBean) {
        if (mobileCodeBean != null) {
            // The null check guards only the log message; a null bean is still placed in the
            // result.
            AccountSdkLog.logDebug("You select code is " + mobileCodeBean.toString());
        }
        Intent data = new Intent();
        // The caller reads the chosen entry from the MOBILE_CODE_BEAN extra of the RESULT_OK
        // intent. The activity then closes through the same delayed path as the back button.
        data.putExtra("MOBILE_CODE_BEAN", mobileCodeBean);
        setResult(RESULT_OK, data);
        closeWithDelay();
    }


}
