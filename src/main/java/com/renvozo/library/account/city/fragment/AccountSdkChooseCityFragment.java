/*
 * Shows the cities of one province as a list and reports a tapped city to the hosting activity.
 * The province arrives serialized in the fragment arguments through newInstance. onCreate unpacks
 * its city list, the inner adapter renders that list, and onItemClick passes the chosen entry to
 * the activity, which must implement OnCitySelectListener. The tapped position and a second choice
 * value are kept across recreation through the saved state bundle.
 */
package com.renvozo.library.account.city.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvozo.library.account.R;
import com.renvozo.library.account.city.util.AccountSdkPlace;

import java.util.ArrayList;

import unnamed.DisplayUtils;
import unnamed.TopBarConfig;

public class AccountSdkChooseCityFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Used by the activity both as the fragment tag and as the back-stack entry name.
     */
    public static String TAG = AccountSdkChooseCityFragment.class.getName();
    public static String ARG_PROVINCE = "PROVINCE";

    public ArrayList<AccountSdkPlace.City> cities;

    /**
     * Last tapped position, restored from "curChoice" in onCreateView; 0 by default.
     */
    public int currentChoice = 0;
    /**
     * Saved and restored together with currentChoice under "shownChoice"; -1 by default.
     */
    public int shownChoice = -1;

    public OnCitySelectListener listener;

    public interface OnCitySelectListener {
        void onCitySelected(AccountSdkPlace.City city);
    }

    /**
     * The province travels in the arguments rather than a field, so it is still there when the
     * fragment is recreated from its arguments.
     */
    public static AccountSdkChooseCityFragment newInstance(AccountSdkPlace.Province province) {
        AccountSdkChooseCityFragment fragment = new AccountSdkChooseCityFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PROVINCE, province);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the listener. A failed cast is rethrown as a
            // ClassCastException naming the activity, so the problem surfaces at attach time.
            listener = (OnCitySelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemClick");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance with a non-null province, because its city
        // list is read immediately.
        AccountSdkPlace.Province province = (AccountSdkPlace.Province) getArguments().getSerializable(ARG_PROVINCE);
        cities = province.cityArrayList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.accountsdk_city_select, container, false);

        ListView listView = v.findViewById(R.id.city_select_lv);
        listView.setAdapter(new CityAdapter());
        listView.setOnItemClickListener(this);

        // Saved values replace the defaults only on recreation; a fresh fragment keeps 0 and -1.
        if (savedInstanceState != null) {
            currentChoice = savedInstanceState.getInt("curChoice", 0);
            shownChoice = savedInstanceState.getInt("shownChoice", -1);
        }
        final Resources resources = getActivity().getResources();
        final Drawable divider = resources.getDrawable(R.drawable.accountsdk_list_divider);
        listView.setDivider(divider);
        // Half a dp converted and rounded to whole pixels gives a hairline divider.
        listView.setDividerHeight(DisplayUtils.dpToPxRound(0.5f));

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        currentChoice = position;
        // A position at or beyond cities.size() is recorded in currentChoice but not reported to
        // the listener.
        if (position < cities.size()) {
            AccountSdkPlace.City city = cities.get(position);
            if (listener != null) {
                listener.onCitySelected(city);
            }
        }
    }

    public class CityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // An absent list shows as empty rather than failing.
            return cities != null ? cities.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            if (cities != null) {
                return cities.get(i);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            // Returns the city's own id when the index is in range and the entry is non-null, else
            // 0.
            if (cities != null && cities.size() > i && cities.get(i) != null) {
                return cities.get(i).id;
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CityViewHolder viewHolder;
            // Rows are recycled. A new row is inflated and its views are cached in a holder stored
            // as the view tag, and a reused row gets its holder back from that tag.
            if (view == null) {
                viewHolder = new CityViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.accountsdk_city_select_city_item, null);
                viewHolder.title = view.findViewById(R.id.tvw_item_title);
                viewHolder.arrow = view.findViewById(R.id.ivw_arrow);
                view.setTag(viewHolder);
            } else {
                viewHolder = (CityViewHolder) view.getTag();
            }

            AccountSdkPlace.City city = (AccountSdkPlace.City) getItem(i);
            if (city != null) {
                viewHolder.title.setText(city.name);
            } else {
                // Clears any text left from a recycled row.
                viewHolder.title.setText("");
            }

            // Under the material top bar the arrow is hidden; otherwise its visibility stays as
            // inflated.
            if (TopBarConfig.useMdTopBar()) {
                viewHolder.arrow.setVisibility(View.GONE);
            }

            return view;
        }

        public class CityViewHolder {
            public TextView title;
            public View arrow;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys match the ones read back in onCreateView.
        outState.putInt("curChoice", currentChoice);
        outState.putInt("shownChoice", shownChoice);
    }
}
