/*
 * Reads the raw region resource, one comma-separated line per entry with province, city and
 * district as its first three fields, and answers three lookups from it. Each method reopens and
 * rescans the whole file on every call, building only the structure it needs: a deduplicated
 * province list, a province-to-city-set map, or a nested province-to-city-to-district map. A read
 * error is logged and whatever was gathered before it is kept.
 */
package com.fenvatra.learndrive.util;

import android.content.Context;

import com.fenvatra.learndrive.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProvinceCityUtil {

    public static List<String> getProvinces(Context context) {
        List<String> provinces = new ArrayList<>();
        InputStream is = context.getResources().openRawResource(R.raw.region);
        try {
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(is));

            String str = null;
            while ((str = br.readLine()) != null) {
                String[] fields = str.split(",");
                int k;
                // Linear scan over the list seen so far; k reaching provinces.size() means no
                // match, so lines starting A, B, A give [A, B] in first-seen order.
                for (k = 0; k < provinces.size(); k++) {
                    String known = provinces.get(k);
                    if (known.equals(fields[0])) {
                        break;
                    }
                }
                if (k == provinces.size()) {
                    provinces.add(fields[0]);
                }
            }
        } catch (Exception e) {
            LogUtil.e("ReadProvince", e);
        } finally {
            try {
                // Closing in finally releases the raw stream whether reading finished or stopped
                // on an exception.
                is.close();
            } catch (IOException e) {
                LogUtil.e("ReadProvince", e);
            }
        }
        return provinces;
    }

    public static List<String> getCities(Context context, String province) {
        Map<String, Set<String>> citiesByProvince = new HashMap<String, Set<String>>();
        InputStream is = context.getResources().openRawResource(R.raw.region);
        try {
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(is));

            String str = null;
            while ((str = br.readLine()) != null) {
                // A line with fewer than two fields throws at fields[1]; the catch logs it and
                // stops reading, leaving earlier lines in the map.
                String[] fields = str.split(",");
                Set<String> set = citiesByProvince.get(fields[0]);
                if (set == null) {
                    // HashSet drops cities repeated across district lines, so the returned list
                    // follows hash order, not file order.
                    set = new HashSet<String>();
                    citiesByProvince.put(fields[0], set);
                }
                set.add(fields[1]);
            }
        } catch (Exception e) {
            LogUtil.e("ReadProvince", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                LogUtil.e("ReadProvince", e);
            }
        }
        Set<String> cities = citiesByProvince.get(province);
        List<String> result = new ArrayList<>();
        // Copies the set into a new list, so callers get a list they can change without touching
        // the map.
        Iterator<String> iter = cities.iterator();
        while (iter.hasNext()) {
            result.add(iter.next());

        }
        return result;
    }

    public static List<String> getDistricts(Context context, String province, String city) {
        Map<String, Map<String, Set<String>>> districtsByProvince = new HashMap<String, Map<String, Set<String>>>();
        InputStream is = context.getResources().openRawResource(R.raw.region);
        try {
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(is));

            String str = null;
            while ((str = br.readLine()) != null) {
                // Each line needs three fields, since fields[2] is read as the district.
                String[] fields = str.split(",");
                Map<String, Set<String>> districtsByCity = districtsByProvince.get(fields[0]);
                if (districtsByCity == null) {
                    districtsByCity = new HashMap<String, Set<String>>();
                    districtsByProvince.put(fields[0], districtsByCity);
                }
                Set<String> districts = districtsByCity.get(fields[1]);
                if (districts == null) {
                    districts = new HashSet<String>();
                    districtsByCity.put(fields[1], districts);
                }
                // Lines P,C,D1 and P,C,D2 build {P: {C: {D1, D2}}}, so getDistricts(P, C) returns
                // D1 and D2 in hash order.
                districts.add(fields[2]);
            }
        } catch (Exception e) {
            LogUtil.e("ReadProvince", e);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                LogUtil.e("ReadProvince", e);
            }
        }

        // province and city must match the file text exactly, including case and spaces, because
        // split does not trim fields.
        Map<String, Set<String>> cityDistricts = districtsByProvince.get(province);
        Set<String> districtSet = cityDistricts.get(city);
        List<String> result = new ArrayList<>();
        Iterator<String> iter = districtSet.iterator();
        while (iter.hasNext()) {
            result.add(iter.next());
        }
        return result;
    }
}
