/*
 * Lazy singleton that loads every city list from a bundled JSON resource on first use. Each
 * top-level key is the numeric list type, and the lists are served to the city screen and its
 * search box. getCityModels triggers the load, and both CityAdapter and searchCities read its
 * lists; toEntry turns a model into the row type the adapter shows. Lists are returned as held, so
 * every caller shares one mutable list per type.
 */
package ctrip.android.search.map.city;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import ctrip.android.search.R;
import ctrip.base.component.CtripBaseApplication;
import ctrip.business.viewmodel.CityModelForCityList;
import ctrip.foundation.util.LogUtil;

/**
 * City lists of the city screen, by list type (4128 domestic, 4151 overseas), read once from res/raw/search_map_cities
 * and sorted by pinyin. Lookups are local and synchronous.
 */
public class CityDataManager {
    private static CityDataManager instance;
    private final Map<Integer, List<CityModelForCityList>> lists = new HashMap<>();

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized CityDataManager getInstance() {
        if (instance == null) {
            instance = new CityDataManager();
        }
        return instance;
    }

    public synchronized List<CityModelForCityList> getCityModels(int type) {
        // A load that stored nothing is tried again on the next call; one that failed part way
        // keeps the types it had read.
        if (lists.isEmpty()) {
            load();
        }
        List<CityModelForCityList> list = lists.get(type);
        // An unknown type gets a new empty list, never null.
        return list != null ? list : new ArrayList<CityModelForCityList>();
    }

    /**
     * Cities whose name contains the key, or whose pinyin or code starts with it (case ignored).
     */
    public List<CityEntry> searchCities(String key, int type) {
        // The name is matched case-sensitively against the raw key. The pinyin is compared as
        // stored against the lower-cased key, and the code is lower-cased before comparing. For
        // example, key "Bei" finds pinyin beijing and key "BJ" finds code BJS. key must not be
        // null.
        String lower = key.toLowerCase(Locale.ROOT);
        List<CityEntry> found = new ArrayList<>();
        for (CityModelForCityList model : getCityModels(type)) {
            if (model.cityName.contains(key) || model.pinyin.startsWith(lower)
                    || model.cityCode.toLowerCase(Locale.ROOT).startsWith(lower)) {
                found.add(toEntry(model));
            }
        }
        return found;
    }

    /**
     * Package-level so CityAdapter can build city rows from models; isMapCity stays false and
     * rowType stays ROW_CITY.
     */
    static CityEntry toEntry(CityModelForCityList model) {
        CityEntry entry = new CityEntry();
        entry.name = model.cityName;
        entry.cityId = model.cityId;
        entry.code = model.cityCode;
        entry.pinyin = model.pinyin;
        return entry;
    }

    private void load() {
        try (InputStream in = CtripBaseApplication.getInstance().getResources().openRawResource(R.raw.search_map_cities)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Copies the stream in 4096-byte chunks until read returns -1 at the end.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Each top-level key goes through Integer.valueOf, so a key that is not a number
            // throws and ends the load.
            JSONObject root = new JSONObject(out.toString("UTF-8"));
            for (Iterator<String> types = root.keys(); types.hasNext(); ) {
                String type = types.next();
                JSONArray array = root.getJSONArray(type);
                List<CityModelForCityList> list = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject city = array.getJSONObject(i);
                    CityModelForCityList model = new CityModelForCityList();
                    // id, name and pinyin are required, since the get methods throw when they are
                    // missing. code is optional and becomes an empty string when absent.
                    model.cityId = city.getInt("id");
                    model.cityName = city.getString("name");
                    model.pinyin = city.getString("pinyin");
                    model.cityCode = city.optString("code");
                    list.add(model);
                }
                // Sorting by pinyin is what lets CityAdapter put each initial's cities under a
                // single label.
                Collections.sort(list, new Comparator<CityModelForCityList>() {
                    @Override
                    public int compare(CityModelForCityList a, CityModelForCityList b) {
                        return a.pinyin.compareTo(b.pinyin);
                    }
                });
                lists.put(Integer.valueOf(type), list);
            }
        } catch (Exception e) {
            // Errors are only logged, and the map keeps whatever types were stored before the
            // failure.
            LogUtil.e("SearchCityActivity", "city list error " + e);
        }
    }
}
