/*
 * Hosts a country, then province, then city picker that swaps list fragments in one content frame
 * and returns the chosen place to the caller as an activity result. Each list fragment calls back
 * into this activity through its listener interface. The activity remembers the chosen country and
 * province, then either pushes the next list onto the back stack or, when the chosen entry has no
 * children, finishes with a place whose lower levels are null. A caller may pass a country under
 * "ACCOUNT_COUNTRY" to start at the province list, and countryLevel records which list is the root
 * so back navigation knows when to close rather than pop.
 */
package com.renvozo.library.account.city.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.city.fragment.AccountSdkChooseCityFragment;
import com.renvozo.library.account.city.fragment.AccountSdkChooseCountryFragment;
import com.renvozo.library.account.city.fragment.AccountSdkChooseProvinceFragment;
import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.widget.AccountSdkMDTopBarView;
import com.renvozo.library.account.widget.AccountSdkTopBar;

import unnamed.AccountSdk;
import unnamed.TokenHandler;
import unnamed.TopBarConfig;

public class AccountSdkChooseCityActivity extends BaseAccountSdkActivity implements
        AccountSdkChooseCountryFragment.OnCountrySelectListener,
        AccountSdkChooseProvinceFragment.OnProvinceSelectListener, AccountSdkChooseCityFragment.OnCitySelectListener {
    /**
     * Set either from the launch intent or from the country list, and read when building the
     * result place, so it must be set before onProvinceSelected or onCitySelected run.
     */
    public AccountSdkPlace.Country country;
    /**
     * Set only by onProvinceSelected; it stays null when the flow finishes at the country level.
     */
    public AccountSdkPlace.Province province;

    /**
     * True when the country list is the first shown list. False when the intent supplied a country
     * and the province list is the root. navigateBack uses it to pick which fragment ends the
     * activity.
     */
    public boolean countryLevel = true;

    /**
     * Makes the title get set on the first onResume only.
     */
    public boolean titleApplied = false;

    /**
     * Bundle key under which finishWithPlace stores the serialized result.
     */
    public static String PLACE_KEY = "place";

    public AccountSdkTopBar topBar;
    public String title;

    /**
     * Shared handler for the back clicks of both top bars.
     */
    public static void onBackClicked(AccountSdkChooseCityActivity activity) {
        activity.navigateBack();
    }


    /**
     * Null is ignored. When there are provinces, the province list replaces the frame and is added
     * to the back stack so a back press returns to the country list. When a country's
     * provinceArrayList.size() is 0, the activity finishes at once with (country, null, null).
     */
    public final void showProvinceList(AccountSdkPlace.Country selectedCountry) {
        if (selectedCountry != null) {
            country = selectedCountry;
            if (country.provinceArrayList.size() > 0) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame,
                        AccountSdkChooseProvinceFragment.newInstance(country),
                        AccountSdkChooseProvinceFragment.TAG);
                transaction.addToBackStack(AccountSdkChooseProvinceFragment.TAG);
                transaction.commit();
            } else {
                AccountSdkPlace.City selectCity = null;
                AccountSdkPlace.Province selectProvince = null;
                finishWithPlace(new AccountSdkPlace(country, selectProvince, selectCity));
            }
        }
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.accountsdk_choose_city);
        topBar = findViewById(R.id.topbar);
        title = getResources().getString(R.string.accountsdk_area);

        // The whole classic top bar acts as a back button, not only an icon within it.
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountSdkChooseCityActivity.onBackClicked(AccountSdkChooseCityActivity.this);
            }
        });

        AccountSdkMDTopBarView mdTopBarView = findViewById(R.id.accountsdk_topbar_md);
        mdTopBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                AccountSdkChooseCityActivity.onBackClicked(AccountSdkChooseCityActivity.this);
            }
        });

        FrameLayout frameLayout = findViewById(R.id.content_frame);

        // Only one bar is shown. With the material-style bar, the content frame is re-anchored
        // below it through its RelativeLayout params.
        if (TopBarConfig.useMdTopBar()) {
            topBar.setVisibility(View.GONE);
            mdTopBarView.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
            layoutParams.addRule(RelativeLayout.BELOW, mdTopBarView.getId());
            frameLayout.setLayoutParams(layoutParams);

            // The login config may be absent; customization is applied only when one exists.
            TokenHandler loginConfig = AccountSdk.getLoginConfig();
            if (loginConfig != null) {
                loginConfig.customizeTopBar(this, mdTopBarView);
            }
        } else {
            mdTopBarView.setVisibility(View.GONE);
            topBar.setVisibility(View.VISIBLE);
        }

        // A country passed by the caller skips the country list: countryLevel becomes false and
        // showProvinceList takes over, which may finish immediately if that country has no
        // provinces.
        country = (AccountSdkPlace.Country) getIntent().getSerializableExtra("ACCOUNT_COUNTRY");
        if (country != null) {
            countryLevel = false;
            showProvinceList(country);
        } else {
            countryLevel = true;
            // The country list is the root and is not added to the back stack, so popping never
            // removes it; navigateBack finishes the activity instead.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.content_frame,
                    AccountSdkChooseCountryFragment.newInstance(),
                    AccountSdkChooseCountryFragment.TAG);
            transaction.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!titleApplied) {
            titleApplied = true;

            if (topBar != null) {
                topBar.setTitle(title);
            }
        }
    }

    /**
     * if the first shown list is resumed, finish the activity,<br>
     * else pop the back stack <br>
     */
    public final void navigateBack() {
        // Each branch checks isResumed so that only the visible root list finishes. For example,
        // when started with a country, a back press on the province list finishes, while a back
        // press on the city list pops back to the provinces.
        Fragment countryFragment = getSupportFragmentManager().findFragmentByTag(AccountSdkChooseCountryFragment.TAG);
        Fragment provinceFragment = getSupportFragmentManager().findFragmentByTag(AccountSdkChooseProvinceFragment.TAG);
        if (countryLevel && countryFragment != null && countryFragment.isResumed()) {
            finish();
        } else if (!countryLevel && provinceFragment != null && provinceFragment.isResumed()) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onCountrySelected(AccountSdkPlace.Country selectedCountry) {
        showProvinceList(selectedCountry);
    }

    @Override
    public void onProvinceSelected(AccountSdkPlace.Province selectedProvince) {
        // Mirrors showProvinceList one level down. A province with cities pushes the city list
        // onto the back stack, and an empty city list finishes with (country, province, null).
        if (selectedProvince != null) {
            province = selectedProvince;
            if (province.cityArrayList.size() > 0) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.content_frame,
                        AccountSdkChooseCityFragment.newInstance(province),
                        AccountSdkChooseCityFragment.TAG);
                transaction.addToBackStack(AccountSdkChooseCityFragment.TAG);
                transaction.commit();
            } else {
                finishWithPlace(new AccountSdkPlace(country, province, null));
            }
        }
    }

    @Override
    public void onCitySelected(AccountSdkPlace.City selectedCity) {
        // Null selections are ignored; otherwise all three levels are returned.
        if (selectedCity != null) {
            finishWithPlace(new AccountSdkPlace(country, province, selectedCity));
        }
    }

    /**
     * A non-null place is returned with RESULT_OK under PLACE_KEY; null yields RESULT_CANCELED
     * with no data. Either way the activity finishes.
     */
    public void finishWithPlace(AccountSdkPlace place) {
        if (place != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putSerializable(PLACE_KEY, place);
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
}
