/*
 * Helpers for search: string cleanup, width-based truncation, building and parsing app deep links,
 * A/B lookup, request parameters and a location snapshot. LocationInfo is filled by loadLocation
 * from the location utility's cached values. getCurrentLocation returns a freshly loaded instance
 * on every call. Callers use it when no location is passed, then read cityId and coordinates into
 * request maps, hotel list links and trace payloads. Dates placed in links come from
 * getDateOffsetString, counted in days from the device's current date.
 */
package ctrip.android.search.data;

import android.net.Uri;
import android.util.Base64;
import android.widget.ListAdapter;
import android.widget.ListView;

import ctrip.android.location.CTCountryType;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.search.model.RouteQuery;
import ctrip.android.service.abtest.CtripABTestingManager;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.base.logical.util.map.CtripLatLng;
import ctrip.business.login.User;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SearchUtil {
    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    public static ListAdapter getListAdapter(ListView listView) {
        if (listView != null) {
            return listView.getAdapter();
        }

        return null;
    }

    /**
     * Returns the version only when a result exists, its state is true and the version is
     * non-null. Every other case yields "", so callers never get null.
     */
    public static String getAbTestVersion(String key) {
        HashMap<String, String> hashMap = new HashMap<>();
        CtripABTestingManager.CtripABTestResultModel model =
                CtripABTestingManager.getInstance().getABTestResultModelByExpCode(key, hashMap);
        if (model != null && model.state && model.expVersion != null) {
            return model.expVersion;
        }
        return "";
    }

    /**
     * True only when the experiment version equals "B", ignoring case; the "" fallback gives
     * false.
     */
    public static boolean isSchVoiceTestB() {
        String ab = getAbTestVersion("171228_sch_voi");
        if (ab == null) {
            return false;
        }
        return ab.equalsIgnoreCase("B");
    }

    /**
     * 字符串是否为空
     *
     * @param s 字符串
     * @return 字符串是否为空
     */
    public static boolean isEmpty(String s) {
        if (s != null && s.length() > 0) {
            return false;
        }
        return true;
    }

    /**
     * Without both codes, returns the plain flight inquiry link. Otherwise the codes replace their
     * placeholders as given, without URL encoding, and the date is tomorrow as yyyyMMdd.
     */
    public static String buildFlightUrl(RouteQuery query) {
        if (query == null || isEmpty(query.departCode)
                || isEmpty(query.arriveCode)) {
            return "ctrip://wireless/flight_inquire";
        }
        String url = "ctrip://wireless/flight_int_singlelist?c1=1&c8=1&c2={startCode}&c3={arriveCode}&c4={date}";
        url = url.replace("{startCode}", query.departCode);
        url = url.replace("{arriveCode}", query.arriveCode);
        String date = getDateOffsetString(1);
        return url.replace("{date}", date);
    }


    /**
     * Only text longer than maxWidth + 1 chars is considered. It counts two width units per
     * Chinese char and one for any other char. It cuts after the char that brings the count to 24
     * or more and appends "...". So 30 ASCII chars keep 24 and 20 Chinese chars keep 12. With 23
     * ASCII chars and then a Chinese char, all 24 chars are kept, since the count jumps from 23 to
     * 25. Text that never reaches 24 units is returned unchanged.
     */
    public static String truncateByWidth(String text, int maxWidth) {
        if (text != null && maxWidth > 0 && text.length() > maxWidth + 1) {
            char[] chars = text.toCharArray();
            if (chars != null) {
                StringBuffer sb = new StringBuffer();
                int cnt = 0;
                for (int i = 0; i < chars.length; ++i) {
                    char c = chars[i];
                    sb.append(c);
                    // Chinese characters count as two width units
                    if (isChinese(c)) {
                        cnt += 2;
                    } else {
                        ++cnt;
                    }
                    if (cnt >= 24) {
                        text = sb.append("...").toString();
                        break;
                    }
                }
            }
        }

        return text;
    }

    /**
     * The range U+4E00 to U+9FBB lies in the CJK unified ideographs block. Chinese punctuation and
     * full-width letters fall outside it, so they count as one unit.
     */
    public static boolean isChinese(char c) {
        return c >= 0x4E00 && c <= 0x9FBB;
    }

    /**
     * A non-positive reported width falls back to 1080; getScreenHeightPx likewise falls back to
     * 1920.
     */
    public static long getScreenWidthPx() {
        int px = DeviceUtil.getScreenWidth();
        if (px > 0) {
            return px;
        }
        return 1080;
    }

    public static long getScreenHeightPx() {
        int px = DeviceUtil.getScreenHeight();
        if (px > 0) {
            return px;
        }
        return 1920;
    }

    public static String firstNonEmpty(String s1, String s2) {
        String s = "";
        if (s1 != null && s1.length() > 0) {
            s = s1;
        } else if (s2 != null && s2.length() > 0) {
            s = s2;
        }
        return s;
    }

    /**
     * The substring check on "hotelId" gates parsing. A link without it, or whose parameter is
     * missing or empty, gives "".
     */
    public static String getHotelId(String url) {
        String hotelId = "";
        if (url != null && url.length() > 0 && url.contains("hotelId")) {
            Map<String, String> map = CtripURLUtil.getValueMap(Uri.parse(url));
            hotelId = map.get("hotelId");
            if (hotelId != null && hotelId.length() > 0) {
                return hotelId;
            }
        }
        return "";
    }

    /**
     * First looks for "productid" among the link's own parameters. If it is absent, the method
     * Base64-decodes the "url" parameter, lowercases it, removes every '#' and looks up
     * "productid" again in that decoded link. Missing values and any exception, such as malformed
     * Base64, give "", so the result is never null.
     */
    public static String getProductId(String url) {
        String productId = "";
        if (url != null && url.length() > 0) {
            try {
                Map<String, String> map = CtripURLUtil.getValueMap(Uri.parse(url));
                productId = map.get("productid");
                if (productId == null || productId.length() <= 0) {
                    String recUrl = map.get("url");
                    if (recUrl != null && recUrl.length() > 0) {
                        String decodeUrl = new String(Base64.decode(recUrl.getBytes(), Base64.DEFAULT)).toLowerCase();
                        decodeUrl = decodeUrl.replaceAll("#", "");
                        map = CtripURLUtil.getValueMap(Uri.parse(decodeUrl));
                        productId = map.get("productid");
                        if (productId == null || productId.length() <= 0) {
                            productId = "";
                        }
                    } else {
                        productId = "";
                    }
                }
            } catch (Exception e) {
                productId = "";
                LogUtil.e("GlobalSearch", "error " + e.toString());
            }
        }
        LogUtil.d("GlobalSearch", "product id " + productId);
        return productId;
    }


    /**
     * info and key must be non-null. Check-in is today and check-out is tomorrow, and key is
     * URL-encoded as UTF-8. Only countryType 0 counts as domestic, so an unknown type (-1) builds
     * the overseas link. The overseas link joins latitude and longitude into one c26 value with an
     * encoded "|" (%7C).
     */
    public static String buildHotelListUrl(LocationInfo info, String key) throws UnsupportedEncodingException {
        String checkIn = getDateOffsetString(0);
        String checkOut = getDateOffsetString(1);
        key = URLEncoder.encode(key, "utf-8");

        if (info.isDomestic()) {
            return "ctrip://wireless/hotel_inland_list?c1=" + checkIn + "&c2=" + checkOut + "&c3=" +
                    info.cityId + "&c9=2&c10=" + info.latitude + "&c11=" + info.longitude +
                    "&c14=" + key + "&c16=5";
        } else {
            return "ctrip://wireless/hotel_oversea_list?c1=" + checkIn + "&c2=" + checkOut +
                    "&c3=" + info.cityId +
                    "&c5=1&c9=2&c24=" + key + "&c25=5&c16=5&c26=" + info.latitude +
                    URLEncoder.encode("|", "utf-8") + info.longitude;
        }
    }

    /**
     * Calendar.add handles month and year rollover, and negative days go back. The result is
     * formatted as yyyyMMdd in the default time zone.
     */
    public static String getDateOffsetString(int days) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        Calendar cld = Calendar.getInstance();
        Date currentDate = new Date();
        cld.setTime(currentDate);
        cld.add(Calendar.DAY_OF_MONTH, days);
        return df.format(cld.getTime());
    }

    /**
     * A null info is replaced by a fresh cached-location snapshot. All values are strings, so
     * coordinates pass through String.valueOf.
     */
    public static Map<String, String> buildCommonParams(String action, LocationInfo info) {
        if (info == null) {
            info = getCurrentLocation();
        }
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("source", "globalapp710");
        map.put("lat", String.valueOf(info.latitude));
        map.put("lon", String.valueOf(info.longitude));
        map.put("cityid", info.cityId);
        map.put("clientID", ClientID.getClientID());
        map.put("userID", User.getUserID());
        map.put("client-system", "android");
        return map;
    }


    /**
     * Trims, then keeps only the first of each run of ASCII spaces: "  a   b " becomes "a b". Tabs
     * and other whitespace are left as they are. Null or empty input returns null, whitespace-only
     * input returns "", and any exception also yields null.
     */
    public static String collapseSpaces(String text) {
        try {
            if (!isEmpty(text)) {
                text = text.trim();
                if (isEmpty(text)) {
                    return "";
                }

                StringBuffer sb = new StringBuffer();
                char[] chars = text.toCharArray();
                char prev = 0;
                for (int i = 0; i < chars.length; ++i) {
                    char ch = chars[i];
                    if (!(ch == ' ' && prev == ' ')) {
                        sb.append(ch);
                    }
                    prev = ch;
                }
                return sb.toString();
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Fields keep their defaults until loadLocation runs: cityId "0", coordinates -180.0 and
     * countryType 0.
     */
    public static class LocationInfo {
        public String cityId = "0";
        public String cityName = "";
        public String address = "";
        /**
         * 0 is domestic, 1 overseas and -1 when the cached country type is neither; loadLocation
         * sets it.
         */
        public int countryType = 0;
        public double longitude = -180.0;
        public double latitude = -180.0;
        public long timestamp = 0;

        /**
         * Reads only the first cached city entity; with no entity or no id, cityId becomes "0".
         * The name is appended to the current cityName, which is "" on a fresh instance.
         */
        private void loadCity() {
            String city = "";
            CTCtripCity ctripCity = CTLocationUtil.getCachedCtripCity();
            if (ctripCity != null && ctripCity.CityEntities != null && ctripCity.CityEntities.size() > 0) {
                CTCtripCity.CityEntity entity = ctripCity.CityEntities.get(0);
                if (entity != null && entity.CityID != null) {
                    city += entity.CityID;
                }

                if (entity != null && entity.CityName != null) {
                    cityName += entity.CityName;
                }
            }
            if (city.length() <= 0) {
                city = "0";
            }
            this.cityId = city;
        }

        public boolean isValidLocation() {
            return CTLocationUtil.isValidLocation(latitude, longitude);
        }

        /**
         * The point for the map, or null without a valid location.
         */
        public CtripLatLng getLatLng() {
            return isValidLocation() ? new CtripLatLng(latitude, longitude) : null;
        }


        /**
         * True only when cityId parses as a positive int. The default "0", empty text and
         * non-numeric ids all give false, since parse failures are caught.
         */
        public boolean hasCityId() {
            boolean flag = false;
            if (cityId != null && cityId.length() > 0) {
                try {
                    int cityId = Integer.parseInt(this.cityId);
                    if (cityId > 0) {
                        flag = true;
                    }
                } catch (Exception e) {

                }
            }
            return flag;
        }

        /**
         * loadCity runs first, then coordinates and address are copied from the cache. A null
         * address becomes "".
         */
        public void loadLocation() {
            loadCity();
            this.latitude = CTLocationUtil.getCachedLatitude();
            this.longitude = CTLocationUtil.getCachedLongitude();
            this.address = CTLocationUtil.getCachedFormattedAddress();

            if (CTLocationUtil.getCachedCountryType() == CTCountryType.OVERSEA) {
                countryType = 1;
            } else if (CTLocationUtil.getCachedCountryType() == CTCountryType.Domestic) {
                countryType = 0;
            } else {
                countryType = -1;
            }

            if (address == null) {
                address = "";
            }
        }

        /**
         * Because countryType starts at 0, an instance that was never loaded counts as domestic.
         */
        public boolean isDomestic() {
            return this.countryType == 0;
        }


        @Override
        public String toString() {
            return "get location success: " + isValidLocation() + " cityId: " + cityId + " lat: " + latitude +
                    " lon: " + longitude;
        }
    }

    /**
     * Each call builds and loads a new instance, so callers share no LocationInfo state.
     */
    public static LocationInfo getCurrentLocation() {
        LocationInfo info = new LocationInfo();
        info.loadLocation();
        return info;
    }


}
