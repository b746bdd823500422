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
        List<String> provices = new ArrayList<>();
        InputStream is = context.getResources().openRawResource(R.raw.region);
        try {
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(is));

            String str = null;
            while ((str = br.readLine()) != null) {
                String[] p_c = str.split(",");
                int k;
                for (k = 0; k < provices.size(); k++) {
                    String pp = provices.get(k);
                    if (pp.equals(p_c[0])) {
                        break;
                    }
                }
                if (k == provices.size()) {
                    provices.add(p_c[0]);
                }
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
        List<String> ps = new ArrayList<>();
        for (String p : provices) {
            ps.add(p);
        }
        return ps;
    }

    public static List<String> getCities(Context context, String province) {
        Map<String, Set<String>> p_c = new HashMap<String, Set<String>>();
        InputStream is = context.getResources().openRawResource(R.raw.region);
        try {
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(is));

            String str = null;
            while ((str = br.readLine()) != null) {
                String[] ss = str.split(",");
                Set<String> set = p_c.get(ss[0]);
                if (set == null) {
                    set = new HashSet<String>();
                    p_c.put(ss[0], set);
                }
                set.add(ss[1]);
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
        Set<String> temp = p_c.get(province);
        List<String> ps = new ArrayList<>();
        Iterator<String> iter = temp.iterator();
        while (iter.hasNext()) {
            ps.add(iter.next());

        }
        return ps;
    }

    public static List<String> getCountry(Context context, String province, String city) {
        Map<String, Map<String, Set<String>>> p_c_d = new HashMap<String, Map<String, Set<String>>>();
        InputStream is = context.getResources().openRawResource(R.raw.region);
        try {
            BufferedReader br = new BufferedReader(
                    new InputStreamReader(is));

            String str = null;
            while ((str = br.readLine()) != null) {
                String[] ss = str.split(",");
                Map<String, Set<String>> p_c = p_c_d.get(ss[0]);
                if (p_c == null) {
                    p_c = new HashMap<String, Set<String>>();
                    p_c_d.put(ss[0], p_c);
                }
                Set<String> conntry = p_c.get(ss[1]);
                if (conntry == null) {
                    conntry = new HashSet<String>();
                    p_c.put(ss[1], conntry);
                }
                conntry.add(ss[2]);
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

        Map<String, Set<String>> temp = p_c_d.get(province);
        Set<String> tempdistrict = temp.get(city);
        List<String> distric = new ArrayList<>();
        Iterator<String> iter = tempdistrict.iterator();
        while (iter.hasNext()) {
            distric.add(iter.next());
        }
        return distric;
    }
}
