/*
 * Lists the countries a user can pick, each pairing a numeric country code with a name read from a
 * string resource. getCountriesCode is the ordered table from resource id to code, and
 * getUserCountries turns that table into objects. getUserCountryList and getUserCountryResource
 * return only the names, in the same order, so a position in the name array matches the same
 * position in the object list.
 */
package com.galtetro.app.model;

import android.content.Context;

import com.galtetro.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class UserCountry {
    private int code;
    private String name;
    /**
     * This is the string resource id the name was read from, not the country code.
     */
    private int id;

    public UserCountry(int code, String name, int id) {
        this.code = code;
        this.name = name;
        this.id = id;
    }

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public static ArrayList<UserCountry> getUserCountries(Context context) {
        ArrayList<UserCountry> countries = new ArrayList<>();
        // The map's insertion order sets the order of the result, with Spain first.
        HashMap<Integer, Integer> userCountries = getCountriesCode();
        for (Integer id : userCountries.keySet()) {
            String name = context.getString(id);
            // For the first entry, the key is R.string.country_spain_value, so name is that
            // resource's text, code is 1, and id is the resource id itself.
            UserCountry country = new UserCountry(userCountries.get(id), name, id);
            countries.add(country);
        }
        return countries;
    }

    public static HashMap<Integer, Integer> getCountriesCode() {
        // The return type is HashMap, but the map is built as a LinkedHashMap so iteration keeps
        // this order. Any change here must be repeated in getUserCountryList, or the positions of
        // names and objects stop matching.
        HashMap<Integer, Integer> countries = new LinkedHashMap<>();
        countries.put(R.string.country_spain_value, 1);
        countries.put(R.string.country_germany_value, 101);
        countries.put(R.string.country_argentina_value, 3);
        countries.put(R.string.country_brazil_value, 51);
        countries.put(R.string.country_chile_value, 12);
        countries.put(R.string.country_colombia_value, 4);
        countries.put(R.string.country_usa_value, 7);
        countries.put(R.string.country_france_value, 91);
        countries.put(R.string.country_mexico_value, 2);
        countries.put(R.string.country_uk_value, 235);
        countries.put(R.string.country_peru_value, 5);
        countries.put(R.string.country_portugal_value, 183);
        return countries;
    }

    public static List<String> getUserCountryList(Context context) {
        List<String> countries = new ArrayList<>();
        countries.add(context.getString(R.string.country_spain_value));
        countries.add(context.getString(R.string.country_germany_value));
        countries.add(context.getString(R.string.country_argentina_value));
        countries.add(context.getString(R.string.country_brazil_value));
        countries.add(context.getString(R.string.country_chile_value));
        countries.add(context.getString(R.string.country_colombia_value));
        countries.add(context.getString(R.string.country_usa_value));
        countries.add(context.getString(R.string.country_france_value));
        countries.add(context.getString(R.string.country_mexico_value));
        countries.add(context.getString(R.string.country_uk_value));
        countries.add(context.getString(R.string.country_peru_value));
        countries.add(context.getString(R.string.country_portugal_value));
        return countries;
    }

    public static CharSequence[] getUserCountryResource(Context context){
        List<String> userCountryList = getUserCountryList(context);
        // The array is sized to the list so toArray fills it in place, giving twelve names, one
        // per country.
        return userCountryList.toArray(new String[userCountryList.size()]);
    }
}
