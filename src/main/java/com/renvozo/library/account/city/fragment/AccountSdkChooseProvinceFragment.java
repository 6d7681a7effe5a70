/*
 * Shows the provinces of one country as a list and reports a tapped province to the hosting
 * activity. The country arrives serialized in the fragment arguments through newInstance, and
 * onCreate takes its province list. The inner adapter renders that list with an arrow hinting
 * whether a city level follows, and onItemClick forwards the chosen province through
 * OnProvinceSelectListener, which the activity must implement. Two choice values are written to
 * and read from the saved state bundle.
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

import java.util.ArrayList;

import unnamed.DisplayUtils;
import unnamed.TopBarConfig;

public class AccountSdkChooseProvinceFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Used by the activity both as the fragment tag and as the back-stack entry name.
     */
    public static String TAG = AccountSdkChooseProvinceFragment.class.getName();
    /**
     * Argument key for the serialized country written by newInstance and read in onCreate.
     */
    public static String ARG_COUNTRY = "COUNTRY";

    /**
     * Taken from the country in the arguments during onCreate; the adapter and the click handler
     * both index into it.
     */
    public ArrayList<AccountSdkPlace.Province> provinces;

    /**
     * Restored from "curChoice" on recreation; 0 by default.
     */
    public int currentChoice = 0;
    /**
     * Saved and restored under "shownChoice"; -1 by default.
     */
    public int shownChoice = -1;

    public OnProvinceSelectListener listener;

    public interface OnProvinceSelectListener {
        void onProvinceSelected(AccountSdkPlace.Province province);
    }

    /**
     * The country is passed through arguments so it is still available when the fragment is
     * recreated from them.
     */
    public static AccountSdkChooseProvinceFragment newInstance(AccountSdkPlace.Country country) {
        AccountSdkChooseProvinceFragment fragment = new AccountSdkChooseProvinceFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_COUNTRY, country);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host must implement the listener. A failed cast is rethrown as a
            // ClassCastException naming the activity.
            listener = (OnProvinceSelectListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnItemClick");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires newInstance arguments holding a non-null country, because its province list is
        // read immediately.
        AccountSdkPlace.Country country = (AccountSdkPlace.Country) getArguments().getSerializable(ARG_COUNTRY);
        provinces = country.provinceArrayList;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.accountsdk_city_select, container, false);

        ListView listView = v.findViewById(R.id.city_select_lv);
        ProvinceAdapter provinceAdapter = new ProvinceAdapter();
        listView.setAdapter(provinceAdapter);
        listView.setOnItemClickListener(this);

        // Saved values replace the defaults only on recreation; a fresh fragment keeps 0 and -1.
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
        // Only positions inside the province list are reported to the listener.
        if (position < provinces.size()) {
            AccountSdkPlace.Province province = provinces.get(position);
            if (listener != null) {
                listener.onProvinceSelected(province);
            }
        }
    }

    public class ProvinceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A missing province list renders as an empty list.
            return provinces != null ? provinces.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            if (provinces != null) {
                return provinces.get(i);
            } else {
                return null;
            }

        }

        @Override
        public long getItemId(int i) {
            // Returns the province's id when the index is in range and the entry is non-null, else
            // 0.
            if (provinces != null && provinces.size() > i && provinces.get(i) != null) {
                return provinces.get(i).id;
            } else {
                return 0;
            }
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ProvinceViewHolder viewHolder;
            View view = convertView;
            // Recycles rows through a holder kept in the view tag; a row is inflated only when
            // none is offered for reuse.
            if (view == null) {
                viewHolder = new ProvinceViewHolder();
                view = LayoutInflater.from(getActivity()).inflate(R.layout.accountsdk_city_select_city_item, null);
                viewHolder.title = view.findViewById(R.id.tvw_item_title);
                viewHolder.arrow = view.findViewById(R.id.ivw_arrow);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ProvinceViewHolder) view.getTag();
            }

            AccountSdkPlace.Province province = (AccountSdkPlace.Province) getItem(i);
            if (province != null) {
                viewHolder.title.setText(province.name);
            } else {
                // Clears any text left from a recycled row.
                viewHolder.title.setText("");
            }

            // The arrow is removed under the material bar or when arrows are off. Otherwise it is
            // VISIBLE when the province has cities and INVISIBLE when it has none. This matches
            // onProvinceSelected in the activity, which finishes instead of opening the city list
            // for an empty list. A null city list leaves the visibility unchanged.
            if (TopBarConfig.useMdTopBar()
                    || !TopBarConfig.showArrow()) {
                viewHolder.arrow.setVisibility(View.GONE);
            } else {
                if (province != null && province.cityArrayList != null) {
                    viewHolder.arrow.setVisibility(province.cityArrayList.size() > 0 ?
                            View.VISIBLE : View.INVISIBLE);
                }
            }

            return view;
        }

        public class ProvinceViewHolder {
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
