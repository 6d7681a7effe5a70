/*
 * Reads the whole asset into memory in 4 KB chunks, decodes it as UTF-8 and walks a JSON array of
 * countries, each with optional provinces that have optional cities, building the nested
 * AccountSdkPlace objects. Any failure, from a missing asset to a malformed entry, is logged and
 * ends the walk. The countries completed before the failure are still returned, because a country
 * is added only after all its provinces.
 */
package unnamed;

import android.content.Context;

import com.renvozo.library.account.city.util.AccountSdkPlace;
import com.renvozo.library.account.util.AccountSdkLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The countries, provinces and cities of the region picker, from the asset AccountSdk_Places.json.
 */
public class PlaceDataLoader {

    public static List<AccountSdkPlace.Country> loadCountries(Context context) {
        List<AccountSdkPlace.Country> countries = new ArrayList<>();
        try (InputStream in = context.getAssets().open("AccountSdk_Places.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // read returns -1 at the end of the stream, which ends the loop; the > 0 test stops it
            // there.
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            JSONArray array = new JSONArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                JSONObject c = array.getJSONObject(i);
                AccountSdkPlace.Country country = new AccountSdkPlace.Country(c.getInt("id"));
                country.name = c.getString("name");
                // optJSONArray gives null when provinces is missing or is not an array, and the
                // loop condition then skips it, leaving an empty list; id and name are required
                // and throw when absent.
                JSONArray provinces = c.optJSONArray("provinces");
                for (int j = 0; provinces != null && j < provinces.length(); j++) {
                    JSONObject p = provinces.getJSONObject(j);
                    AccountSdkPlace.Province province = new AccountSdkPlace.Province(p.getInt("id"));
                    province.name = p.getString("name");
                    JSONArray cities = p.optJSONArray("cities");
                    for (int k = 0; cities != null && k < cities.length(); k++) {
                        JSONObject ct = cities.getJSONObject(k);
                        AccountSdkPlace.City city = new AccountSdkPlace.City(ct.getInt("id"));
                        city.name = ct.getString("name");
                        province.cityArrayList.add(city);
                    }
                    country.provinceArrayList.add(province);
                }
                countries.add(country);
            }
        } catch (Exception e) {
            AccountSdkLog.logError("places: " + e);
        }
        return countries;
    }
}
