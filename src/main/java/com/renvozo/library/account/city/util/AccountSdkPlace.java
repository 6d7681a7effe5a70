/*
 * Holds a country, province and city choice as one serializable place, where each level is a small
 * type with an integer id and an optional name. Equality and ordering of the levels go by id
 * alone, so a place built from bare ids can match one built from named objects. The levels form a
 * chain. The id constructor only creates a province under a valid country and a city under a valid
 * province. The text builders stop at the first missing level, or at a province or city whose name
 * is empty.
 */
package com.renvozo.library.account.city.util;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Any of the three fields may be null, and the constructors, equals and the text methods each
 * handle a null at every level.
 */
public class AccountSdkPlace implements Serializable {
    public City city;
    public Country country;
    public Province province;

    /**
     * Ordered and compared by id only; two cities with the same id but different names are equal.
     */
    public static class City implements Comparable, Serializable {
        public int id;
        public String name;

        public City() {
        }

        public City(int i) {
            this.id = i;
        }

        public int compareTo(Object obj) {
            // Anything that isn't a City compares as 0. Example: ids 5 and 3 give 2, a positive
            // result that places 5 after 3.
            return obj instanceof City ? this.id - ((City) obj).id : 0;
        }

        public boolean equals(Object obj) {
            // Non-City objects fall back to Object's identity equality.
            return obj instanceof City ? ((City) obj).id == this.id : super.equals(obj);
        }

        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("City{id=");
            stringBuilder.append(this.id);
            stringBuilder.append(", name='");
            stringBuilder.append(this.name);
            stringBuilder.append('\'');
            stringBuilder.append('}');
            return stringBuilder.toString();
        }
    }

    public static class Country implements Comparable, Serializable {
        public int id;
        public String name;
        /**
         * Provinces of this country; the list starts empty and nothing in this class fills it.
         */
        public ArrayList<Province> provinceArrayList = new ArrayList();

        public Country() {
        }

        public Country(int i) {
            this.id = i;
        }

        public int compareTo(Object obj) {
            // Same rule as City.compareTo: by id, with 0 for any other type.
            return obj instanceof Country ? this.id - ((Country) obj).id : 0;
        }

        public boolean equals(Object obj) {
            return obj instanceof Country ? ((Country) obj).id == this.id : super.equals(obj);
        }

        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("Country{id=");
            stringBuilder.append(this.id);
            stringBuilder.append(", name='");
            stringBuilder.append(this.name);
            stringBuilder.append('\'');
            stringBuilder.append('}');
            return stringBuilder.toString();
        }
    }

    public static class Province implements Comparable, Serializable {
        /**
         * Cities of this province; starts empty, like the country's province list.
         */
        public ArrayList<City> cityArrayList = new ArrayList();
        public int id;
        public String name;

        public Province() {
        }

        public Province(int i) {
            this.id = i;
        }

        public int compareTo(Object obj) {
            return obj instanceof Province ? this.id - ((Province) obj).id : 0;
        }

        public boolean equals(Object obj) {
            return obj instanceof Province ? ((Province) obj).id == this.id : super.equals(obj);
        }

        public String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            // Unlike City and Country, this prints the name before the id.
            stringBuilder.append("Province{name='");
            stringBuilder.append(this.name);
            stringBuilder.append('\'');
            stringBuilder.append(", id=");
            stringBuilder.append(this.id);
            stringBuilder.append('}');
            return stringBuilder.toString();
        }
    }

    /**
     * Stores the three levels as given, without checking that they are non-null or belong
     * together.
     */
    public AccountSdkPlace(Country country, Province province, City city) {
        this.country = country;
        this.province = province;
        this.city = city;
    }

    /**
     * Countries must both be null or equal by id. Provinces must both be null or equal by id; when
     * both are set, the city decides too: both set means equal city ids, otherwise both cities
     * must be null.
     */
    public boolean equals(Object obj) {
        if (obj instanceof AccountSdkPlace) {
            AccountSdkPlace accountSdkPlace = (AccountSdkPlace) obj;
            // When the other place has no country, only a place with no country matches, and
            // provinces and cities are never compared.
            if (accountSdkPlace.country == null) {
                return accountSdkPlace.country == this.country;
            } else {
                if (this.country == null) {
                    return accountSdkPlace.country == this.country;
                } else {
                    // Country.equals compares ids, so country names don't affect the result.
                    if (this.country.equals(accountSdkPlace.country)) {
                        // Province and city ids are compared directly instead of through their
                        // equals methods; for non-null values the result is the same.
                        if (accountSdkPlace.province != null && this.province != null) {
                            if (accountSdkPlace.province.id != this.province.id) {
                                return false;
                            }
                            if (accountSdkPlace.city != null && this.city != null) {
                                return accountSdkPlace.city.id == this.city.id;
                            } else {
                                return accountSdkPlace.city == this.city;
                            }
                        } else {
                            return accountSdkPlace.province == this.province;
                        }
                    }
                    // Both countries are set but their ids differ.
                    return false;
                }
            }
        }
        // Objects that aren't places fall back to identity equality.
        return super.equals(obj);
    }

    /**
     * Joins the names with single spaces. Example: country "A", province "B", city "C" gives "A B
     * C"; with an empty city name it gives "A B"; with no country it gives "". The city is only
     * added when the province was added.
     */
    public String getText() {
        StringBuilder stringBuilder = new StringBuilder();
        if (this.country != null) {
            stringBuilder.append(this.country.name);
            if (this.province != null && !TextUtils.isEmpty(this.province.name)) {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append(" ");
                stringBuilder2.append(this.province.name);
                stringBuilder.append(stringBuilder2.toString());
                if (this.city != null && !TextUtils.isEmpty(this.city.name)) {
                    stringBuilder2 = new StringBuilder();
                    stringBuilder2.append(" ");
                    stringBuilder2.append(this.city.name);
                    stringBuilder.append(stringBuilder2.toString());
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Same chain rules as getText but with two spaces between names, e.g. "A  B  C".
     */
    public String getTextTwoSpace() {
        StringBuilder stringBuilder = new StringBuilder();
        if (this.country != null) {
            stringBuilder.append(this.country.name);
            if (this.province != null && !TextUtils.isEmpty(this.province.name)) {
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("  ");
                stringBuilder2.append(this.province.name);
                stringBuilder.append(stringBuilder2.toString());
                if (this.city != null && !TextUtils.isEmpty(this.city.name)) {
                    stringBuilder2 = new StringBuilder();
                    stringBuilder2.append("  ");
                    stringBuilder2.append(this.city.name);
                    stringBuilder.append(stringBuilder2.toString());
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Each level prints through its own toString, and a null level prints as null.
     */
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Place{country=");
        stringBuilder.append(this.country);
        stringBuilder.append(", province=");
        stringBuilder.append(this.province);
        stringBuilder.append(", city=");
        stringBuilder.append(this.city);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }

    /**
     * Creates only levels with positive ids, each only below a created parent. Example: (86, 0, 5)
     * gives a country with id 86 and no province or city, because province id 0 ends the chain
     * before the city id is checked. Names stay null.
     */
    public AccountSdkPlace(Integer num, Integer num2, Integer num3) {
        if (num != null && num.intValue() > 0) {
            this.country = new Country(num.intValue());
            if (num2 != null && num2.intValue() > 0) {
                this.province = new Province(num2.intValue());
                if (num3 != null && num3.intValue() > 0) {
                    this.city = new City(num3.intValue());
                }
            }
        }
    }
}
