// Stand-in for the host's search-tip service: fetches the hint tips for the cached city from the search
// service (GET .../globalsearch/tips) off the main thread and calls back on the main thread with
// ("0", response body, List<SGSearchTipEntity>), or ("1") when the fetch fails.
package ctrip.business.search;

import android.os.Handler;
import android.os.Looper;

import ctrip.android.bus.BusObject;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchGetSearchTip {
    public static class SGSearchTipEntity {
        public int index;
        public String text, url, type, queryRule, id, code, sourceType, bizType, wordRuleType, wordRule, scene,
                residentId, queryCode, click, moniterLinks;

        public static SGSearchTipEntity getDefault() {
            return new SGSearchTipEntity();
        }
    }

    /** Each call fetches afresh (the module always asks with refresh = true). */
    public static SearchGetSearchTip getInstance(boolean refresh, final BusObject.AsyncCallResultListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                String cityId = "0";
                CTCtripCity city = CTLocationUtil.getCachedCtripCity();
                if (city != null && city.CityEntities != null && !city.CityEntities.isEmpty() && city.CityEntities.get(0).CityID != null) {
                    cityId = city.CityEntities.get(0).CityID;
                }
                HttpURLConnection c = (HttpURLConnection) new URL("https://m.travel-search.example/restapi/h5api/globalsearch/tips?cityId=" + URLEncoder.encode(cityId, "UTF-8")).openConnection();
                c.setConnectTimeout(10000);
                c.setReadTimeout(10000);
                if (c.getResponseCode() != 200) throw new java.io.IOException("HTTP " + c.getResponseCode());
                final String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                JSONArray array = new JSONObject(body).getJSONArray("tips");
                final List<SGSearchTipEntity> tips = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    SGSearchTipEntity tip = new SGSearchTipEntity();
                    for (Field f : SGSearchTipEntity.class.getFields()) {
                        f.set(tip, f.getType() == int.class ? (Object) o.optInt(f.getName()) : o.optString(f.getName()));
                    }
                    tips.add(tip);
                }
                main.post(() -> listener.asyncCallResult("0", body, tips));
            } catch (Exception e) {
                main.post(() -> listener.asyncCallResult("1"));
            }
        }, "host-search-tip").start();
        return new SearchGetSearchTip();
    }
}
