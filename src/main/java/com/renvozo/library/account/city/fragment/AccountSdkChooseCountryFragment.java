/*
 * Shows the list of countries loaded from place data and reports a tapped country to the hosting
 * activity. Countries are loaded when the fragment attaches. The inner adapter renders them with
 * an arrow hinting whether a province level follows, and onItemClick hands the chosen country to
 * the activity through OnCountrySelectListener. The tapped position and a second choice value
 * survive recreation through the saved state bundle.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvozo.library.account.R;
import com.renvozo.library.account.city.util.AccountSdkPlace;

import java.util.List;

import unnamed.DisplayUtils;
import unnamed.PlaceDataLoader;
import unnamed.TopBarConfig;

public class AccountSdkChooseCountryFragment extends Fragment implements AdapterView.OnItemClickListener {
    public static String TAG = AccountSdkChooseCountryFragment.class.getName();

    /**
     * Last tapped position, restored from "curChoice"; 0 by default.
     */
    public int currentChoice = 0;
    /**
     * Saved and restored with currentChoice under "shownChoice"; -1 by default.
     */
    public int shownChoice = -1;

    public List<AccountSdkPlace.Country> countries;

    public OnCountrySelectListener listener;

    public interface OnCountrySelectListener {
        void onCountrySelected(AccountSdkPlace.Country country);
    }

    /**
     * Takes no arguments because the country list comes from PlaceDataLoader rather than from the
     * caller.
     */
    public static AccountSdkChooseCountryFragment newInstance() {
        return new AccountSdkChooseCountryFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The countries are loaded before the listener cast, so they exist by the time
        // onCreateView builds the adapter. They are loaded again on each attach.
        this.countries = PlaceDataLoader.loadCountries(getActivity());
        try {
            // The host must implement the listener. A failed cast is rethrown as a
            // ClassCastException naming the activity.
            listener = (OnCountrySelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemClick");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.accountsdk_city_select, container, false);
        ListView listView = v.findViewById(R.id.city_select_lv);
        listView.setAdapter(new CountryAdapter());
        listView.setOnItemClickListener(this);

        // Saved values replace the defaults only when the fragment is recreated.
        if (savedInstanceState != null) {
            currentChoice = savedInstanceState.getInt("curChoice", 0);
            shownChoice = savedInstanceState.getInt("shownChoice", -1);
        }
        final Resources resources = getActivity().getResources();
        final Drawable divider = resources.getDrawable(R.drawable.accountsdk_list_divider);
        listView.setDivider(divider);
        // Half a dp rounded to whole pixels gives a hairline divider.
        listView.setDividerHeight(DisplayUtils.dpToPxRound(0.5f));

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        currentChoice = position;
        // A position at or beyond countries.size() is recorded but not reported to the listener.
        if (position < countries.size()) {
            AccountSdkPlace.Country country = countries.get(position);
            if (listener != null) {
                listener.onCountrySelected(country);
            }
        }
    }

    public class CountryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A missing country list renders as an empty list.
            return countries != null ? countries.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            if (countries != null) {
                return countries.get(i);
            } else {
                return null;
            }
        }

        @Override
        public long getItemId(int i) {
            // Returns the country's id when the index is in range and the entry is non-null, else
            // 0.
            if (countries != null && countries.size() > i && countries.get(i) != null) {
                return countries.get(i).id;
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            CountryViewHolder viewHolder;
            View view = convertView;
            // Recycles rows through a holder kept in the view tag; inflation happens only when no
            // row is offered for reuse.
            if (view == null) {
                viewHolder = new CountryViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.accountsdk_city_select_city_item, null);
                viewHolder.title = view.findViewById(R.id.tvw_item_title);
                viewHolder.arrow = view.findViewById(R.id.ivw_arrow);
                view.setTag(viewHolder);
            } else {
                viewHolder = (CountryViewHolder) view.getTag();
            }

            AccountSdkPlace.Country country = (AccountSdkPlace.Country) getItem(i);
            if (country != null) {
                viewHolder.title.setText(country.name);
            } else {
                // Clears any text left from a recycled row.
                viewHolder.title.setText("");
            }

            // The arrow is removed (GONE) under the material bar or when arrows are turned off.
            // Otherwise it is VISIBLE for a country with provinces and INVISIBLE, keeping its
            // space, for one with none. This matches the activity, which finishes instead of
            // opening a province list when the count is 0. A null province list leaves the
            // visibility untouched.
            if (TopBarConfig.useMdTopBar()
                    || !TopBarConfig.showArrow()) {
                viewHolder.arrow.setVisibility(View.GONE);
            } else {
                if (country != null && country.provinceArrayList != null) {
                    viewHolder.arrow.setVisibility(country.provinceArrayList.size() > 0 ?
                            View.VISIBLE : View.INVISIBLE);
                }
            }
            return view;
        }

        public class CountryViewHolder {
            public TextView title;
            public ImageView arrow;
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
