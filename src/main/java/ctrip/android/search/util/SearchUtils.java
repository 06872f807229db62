/*
 * Collects small helpers for the search screens. These include null-safe string and collection
 * checks, width-aware truncation, rounded and pressable background drawables, URL and base64
 * helpers, and device identifiers. SearchLocation snapshots the cached city, coordinate, address
 * and country type through refresh. buildLocationParams turns such a snapshot, or a fresh one from
 * newLocationInfo, into request parameters, together with user, client and app version values.
 */
package ctrip.android.search.util;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;

import ctrip.android.location.CTCoordinate2D;
import ctrip.android.location.CTCountryType;
import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.citymapping.CTCityMappingUtils;
import ctrip.business.citymapping.CityMappingLocation;
import ctrip.business.login.User;
import ctrip.business.market.MSAUtil;
import ctrip.business.util.DeviceInfoUtil;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.foundation.util.StringUtil;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchUtils {

    /**
     * Returns null when the ListView itself is null.
     */
    public static ListAdapter getListAdapter(ListView list) {
        if (list != null) {
            return list.getAdapter();
        }
        return null;

    }

    /**
     * Only null and zero length count as empty; a string of spaces is not empty.
     */
    public static boolean isEmpty(String text) {
        return !(text != null && text.length() > 0);
    }

    /**
     * Measures width with characters in the isCjkChar range counted as 2 and all others as 1. Text
     * is cut once the width reaches twice length, and "..." is appended unless the last kept
     * character is '.'. For example, length 3 and "abcdefgh" reach width 6 at 'f' and give
     * "abcdef...". Text that ends before reaching that width, such as "abcde", is returned
     * unchanged.
     */
    public static String truncateText(String text, int length) {

        if (text != null && length > 0 && text.length() > length + 1) {
            char[] chars = text.toCharArray();
            if (chars != null) {
                StringBuffer sb = new StringBuffer();
                int tLength = 0;
                for (int i = 0; i < chars.length; i++) {
                    char c = chars[i];
                    sb.append(c);
                    if (isCjkChar(c)) {
                        tLength += 2;
                    } else {
                        tLength += 1;
                    }
                    if (tLength >= length * 2) {
                        if (c != '.') {
                            sb.append("...");
                        }
                        return sb.toString();
                    }
                }
            }
        }
        return text;
    }

    public static boolean isCjkChar(char c) {
        // Counts code points 19968 to 40891 inclusive, the span truncateText treats as double
        // width.
        return c >= 19968 && c <= 40891;
    }

    public static int getScreenWidthOrDefault() {
        // Falls back to 1080 by 1920 pixels when the device reports a non-positive size.
        int screenWidth = DeviceUtil.getScreenWidth();
        if(screenWidth > 0){
            return screenWidth;
        }
        return 1080;
    }

    public static int getScreenHeightOrDefault() {
        int screenHeight = DeviceUtil.getScreenHeight();
        if(screenHeight > 0){
            return screenHeight;
        }
        return 1920;
    }

    public static String firstNonEmpty(String text, String text2) {
        if (text != null && text.length() > 0) {
            return text;
        } else if (text2 != null && text2.length() > 0) {
            return text2;
        } else {
            return "";
        }
    }

    public static String getHotelId(String url) {
        // The URL is only parsed when it contains the substring "hotelId". Returns "" when the
        // parameter is absent or empty.
        if (url != null && url.length() > 0 && url.contains("hotelId")) {
            HashMap<String, String> m = CtripURLUtil.getValueMap(Uri.parse(url));
            String id = m.get("hotelId");
            if (id != null && id.length() > 0) {
                return id;
            }
        }
        return "";
    }

    public static void setPressableBackground(View view, String color, int cornerRadiusDip) {
        setPressableBackgroundWithMode(view, color, cornerRadiusDip, false);
    }

    /**
     * The pressed state is added before the empty state set because StateListDrawable uses the
     * first matching entry, and the empty set matches every state. In search-input mode there is
     * no pressed grey. Any exception, such as an unparseable colour string, leaves the view's
     * background unchanged.
     */
    public static void setPressableBackgroundWithMode(View view, String color, int cornerRadiusDip, boolean isSearchInput) {
        try {
            StateListDrawable bg = new StateListDrawable();
            if (!isSearchInput) {
                bg.addState(new int[]{android.R.attr.state_pressed},
                        createRoundedDrawable(Color.parseColor("#aaaaaa"), cornerRadiusDip, false));
            }
            bg.addState(new int[]{},
                    createRoundedDrawable(Color.parseColor(color), cornerRadiusDip, false));
            view.setBackground(bg);
        } catch (Exception e) {

        }
    }

    private static String imei = "";
    private static String cityName = "";

    public static String getImei() {
        // The identifier is cached in a static field. It is fetched again on each call while the
        // cached value is still empty.
        if (StringUtil.isEmpty(imei)) {
            imei = DeviceUtil.getTelePhoneIMEI();
        }
        return nullToEmpty(imei);
    }

    public static String getMacAddress() {
        return DeviceUtil.getMacAddress();
    }

    public static String getAndroidId() {
        return DeviceUtil.getAndroidID();
    }

    public static String getOaid() {
        return MSAUtil.getOaid();
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Returns 0 for null or non-numeric input, so a failed parse and a real "0" look the same.
     */
    public static int parseIntSafe(String text) {
        try {
            return Integer.parseInt(text);
        } catch (Exception e) {
            return 0;
        }
    }

    public static GradientDrawable createRoundedDrawable(int color, int cornerDip, boolean isStroke) {
        return createRoundedDrawableWithTop(color, cornerDip, isStroke, false);
    }

    public static GradientDrawable createRoundedDrawableWithTop(int color, int cornerDip, boolean isStroke, boolean top) {
        return createRoundedDrawableFull(color, cornerDip, isStroke, top, false);
    }

    /**
     * With top set, only the first four radii entries get the corner radius, which are the
     * top-left and top-right corners in GradientDrawable's order. With neither flag set, all four
     * corners are rounded. The stroke width is a fixed 2 pixels, not converted from dip.
     */
    public static GradientDrawable createRoundedDrawableFull(int color, int cornerDip, boolean isStroke, boolean top, boolean bottom) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);

        float corner = DeviceInfoUtil.getPixelFromDip(cornerDip);
        if (top) {
            drawable.setCornerRadii(new float[]{corner, corner, corner, corner, 0, 0, 0, 0});
        } else if (bottom) {
            drawable.setCornerRadii(new float[]{corner, corner, corner, corner, 0, 0, 0, 0});
        } else {
            drawable.setCornerRadii(new float[]{corner, corner, corner, corner, corner, corner, corner, corner});
        }

        if (isStroke) {
            drawable.setStroke(2, color);
        } else {
            drawable.setColor(color);
        }
        return drawable;
    }

    public static <T> boolean isNotEmpty(Collection<T> list) {
        return list != null && list.size() > 0;
    }

    // Reads "productid" from the url, or else from its base64-encoded "url" parameter.
    public static String extractProductId(String url) {
        String id = "";
        if (url != null && url.length() > 0) {
            try {
                HashMap<String, String> m = CtripURLUtil.getValueMap(Uri.parse(url));
                String productId = m.get("productid");
                if (productId != null && productId.length() > 0) {
                    id = productId;
                } else {
                    String encodedUrl = m.get("url");
                    if (encodedUrl != null && encodedUrl.length() > 0) {

                        // The decoded URL is lower-cased and stripped of '#' before parsing, so a
                        // "productId" key of any case matches. The returned id is lower-cased as
                        // well. Any exception is logged and leaves the result "".
                        byte[] valueDecoded = Base64.decode(encodedUrl.getBytes(), Base64.DEFAULT);
                        String stringResult = new String(valueDecoded);
                        stringResult = stringResult.toLowerCase().replaceAll("#", "");

                        HashMap<String, String> decodedParams = CtripURLUtil.getValueMap(Uri.parse(stringResult));
                        String decodedId = decodedParams.get("productid");
                        if (decodedId != null && decodedId.length() > 0) {
                            id = decodedId;
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e("GlobalSearch", "error " + e.toString());
            }
        }
        LogUtil.d("GlobalSearch", "product id " + id);
        return id;
    }

    public static String base64Encode(String plainText) {
        try {
            // Base64.DEFAULT inserts line breaks into long output, so they are removed to keep the
            // value usable as a single query parameter. A null input throws inside the try and
            // yields "".
            return Base64.encodeToString(plainText.getBytes(), Base64.DEFAULT).replaceAll("[\n\r]", "");
        } catch (Exception e) {
        }
        return "";
    }

    protected static String toH5Url(String url) {
        // The target URL is base64-encoded into the url parameter of the h5 deep link, with type=5
        // appended.
        return String.format("ctrip://wireless/h5?url=%s&type=5", base64Encode(url));
    }

    /**
     * The field defaults (cityId "0", coordinates -180) are what callers see when refresh finds no
     * cached city or coordinate.
     */
    public static class SearchLocation {
        public String cityId = "0";
        public String cityName = "";
        public String address = "";
        public String districtId = "0";
        public double accuracy = 0;
        public int countryType = 0;
        public double longitude = -180.0D;
        public double latitude = -180.0D;
        public long timestamp = 0;
        public String coordType = "";

        /**
         * Only the first city entity is used, and cityId falls back to "0" when it has no ID.
         * districtId is overwritten only when the cached city has a DestinationID, so a repeated
         * refresh can keep the earlier value.
         */
        private void loadCity() {
            CTCtripCity city = CTLocationUtil.getCachedCtripCity();
            String id = "";
            if (city != null && city.CityEntities != null && city.CityEntities.size() > 0) {
                CTCtripCity.CityEntity e = city.CityEntities.get(0);
                if (e != null && e.CityID != null) {
                    id += e.CityID;
                }
                if (e != null && e.CityName != null) {
                    cityName = e.CityName;
                }
            }
            this.cityId = id.length() > 0 ? id : "0";

            if (city != null && city.DestinationID != null) {
                this.districtId = city.DestinationID;
            }
        }

        public boolean isLocationValid() {
            if (CTLocationUtil.isValidLocation(latitude, longitude)) {
                return true;
            }
            return false;
        }

        /**
         * Returns 0 for an empty or non-numeric cityId.
         */
        public int getCityIdInt() {
            if (cityId != null && cityId.length() > 0) {
                try {
                    return Integer.parseInt(cityId);
                } catch (Exception ignore) {
                }
            }
            return 0;
        }

        /**
         * Reads only cached location data and requests no new fix. Coordinates keep their previous
         * values when no cached coordinate exists. countryType becomes 1 for overseas, 0 for
         * domestic and -1 when unknown, and a null address is normalised to "".
         */
        public void refresh() {
            loadCity();
            CTCoordinate2D coord = CTLocationUtil.getCachedCoordinate();
            if (coord != null) {
                this.accuracy = coord.accuracy;
                this.latitude = coord.latitude;
                this.longitude = coord.longitude;
                this.coordType = coord.coordinateType.getName();
            }
            this.address = CTLocationUtil.getCachedFormattedAddress();
            if (CTLocationUtil.getCachedCountryType() == CTCountryType.OVERSEA) {
                this.countryType = 1;
            } else if (CTLocationUtil.getCachedCountryType() == CTCountryType.Domestic) {
                this.countryType = 0;
            } else {
                this.countryType = -1;
            }

            if (this.address == null) {
                this.address = "";
            }
        }

        @Override
        public String toString() {
            return "get location success: " + isLocationValid() + " cityId: " + cityId +
                    " lat: " + latitude + " lon: " + longitude;
        }

    }

    /**
     * Returns null for null or empty input and "" when trimming leaves nothing. Only runs of the
     * space character are collapsed, so "a   b" becomes "a b" while tabs are kept.
     */
    public static String collapseSpaces(String text) {
        try {
            if (isEmpty(text)) {
                return null;
            }
            text = text.trim();
            if (isEmpty(text)) {
                return "";
            }
            char last = 0;
            StringBuffer result = new StringBuffer();
            char[] tmp = text.toCharArray();
            for (char c : tmp) {
                if (c == ' ' && last == ' ') {
                    continue;
                }
                result.append(c);
                last = c;
            }

            return result.toString();

        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * A null location is replaced by a freshly refreshed snapshot. cityId is sent as an int
     * through getCityIdInt, while districtId stays a string.
     */
    public static Map<String, Object> buildLocationParams(SearchUtils.SearchLocation location) {
        if (location == null) {
            location = SearchUtils.newLocationInfo();
        }
        Map<String, Object> params = new HashMap<>();
        params.put("userId", nullToEmpty(User.getUserID()));
        params.put("cityId", location.getCityIdInt());
        params.put("lat", location.latitude);
        params.put("lon", location.longitude);
        params.put("coordAccuracy", location.accuracy);
        params.put("coordType", location.coordType);
        params.put("clientSystem", "android");
        params.put("clientId", nullToEmpty(ClientID.getClientID()));
        params.put("appVersion", nullToEmpty(DeviceUtil.getAppVersion()));
        params.put("districtId", location.districtId);
        return params;
    }

    /**
     * Returns a fixed route-planning path wrapped by toH5Url into an h5 deep link.
     */
    public static String buildAiRouteUrl(SearchLocation location, String lastModuleTag, String title) {
        String url = "/rn_ai_route_planning/_crn_config?CRNModuleName=rn_ai_route_planning&CRNType=1&entranceId=searchpage";

        return SearchUtils.toH5Url(url);
    }

    public static SearchLocation newLocationInfo() {
        SearchLocation info = new SearchLocation();
        info.refresh();
        return info;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    /**
     * Returns the first mapping whose type equals "base" ignoring case. Returns null when there
     * are no mappings or none matches, and the whole list is logged as JSON before the check.
     */
    public static CityMappingLocation getHomeCityMapping() throws Exception {
        List<CityMappingLocation> mappings = CTCityMappingUtils.getCurrentCityMappingLocations("home");
        LogUtil.d("GlobalSearch", "get home select city id: " + JSON.toJSONString(mappings));

        if (mappings == null || mappings.size() <= 0) {
            return null;
        }

        //base
        for (int i = 0; i < mappings.size(); i++) {
            CityMappingLocation cityMappingLocation = mappings.get(i);
            String type = cityMappingLocation.getType();
            if (type != null && type.equalsIgnoreCase("base")) {
                return cityMappingLocation;
            }
        }
        return null;
    }
}
