/*
 * Static helpers for the search feature. They read the shake experiment version from the A/B
 * testing manager, pick the first non-empty of two strings, and pull hotel and product ids out of
 * URL query parameters. They also snapshot the cached city and coordinates into a LocationInfo.
 * Each string helper returns "" rather than null when nothing is found.
 */
package ctrip.android.search.helper;

import android.net.Uri;
import android.util.Base64;

import ctrip.android.location.CTCtripCity;
import ctrip.android.location.CTLocationUtil;
import ctrip.foundation.util.CtripURLUtil;
import ctrip.foundation.util.LogUtil;
import ctrip.sender.commonality.httpsender.system.CtripABTestingManager;

import java.util.HashMap;

public class SearchUtils {
    public static String getShakeExpVersion(){
        HashMap expectParam = new HashMap<>();
        CtripABTestingManager.CtripABTestResultModel resultModel = CtripABTestingManager.getInstance().getABTestResultModelByExpCode("151102_sch_shake", expectParam);
        // Only a result whose state flag is set and which carries a version counts; anything else
        // yields "".
        if (resultModel != null && resultModel.state && resultModel.expVersion != null) {
            return resultModel.expVersion;
        }else{
            return "";
        }
    }

    public static String firstNonEmpty(String first, String second){
        String result = "";
        if(first != null && first.length() > 0){
            result = first;
        }else if(second != null && second.length() > 0){
            result = second;
        }
        return result;
    }

    public static String getHotelId(String url){
        String hotelId = "";
        // The raw substring check gates parsing, so a URL without the text "hotelId" anywhere is
        // never parsed. The lookup itself uses the exact key "hotelId".
        if (url != null && url.length() > 0 && url.contains("hotelId")) {
            Uri uri = Uri.parse(url);
            HashMap<String, String> params = CtripURLUtil.getValueMap(uri);
            hotelId = params.get("hotelId");
            if(hotelId == null || hotelId.length() <= 0){
                 hotelId = "";
            }
        }

        return hotelId;
    }

    public static String getProductId(String url) {
        String productId = "";
        if (url != null && url.length() > 0) {
            try {
                Uri uri = Uri.parse(url);
                HashMap<String, String> params = CtripURLUtil.getValueMap(uri);
                productId = params.get("productid");
                if (productId == null || productId.length() <= 0) {
                    productId = "";

                    // Fallback: the "url" parameter holds a Base64-encoded nested URL. It is
                    // decoded, lowercased and stripped of every '#' before its own "productid"
                    // parameter is read.
                    String relatedUrl = params.get("url");
                    if (relatedUrl != null && relatedUrl.length() > 0) {
                        byte[] decodedBytes = Base64.decode(relatedUrl.getBytes(), Base64.DEFAULT);
                        String decodedString = new String(decodedBytes);

                        decodedString = decodedString.toLowerCase().replaceAll("#", "");
                        uri = Uri.parse(decodedString);

                        params = CtripURLUtil.getValueMap(uri);
                        productId = params.get("productid");
                        if (productId == null || productId.length() <= 0) {
                            productId = "";
                        }
                    }
                }
            } catch (Exception e) {
                LogUtil.e("GlobalSearch", "error " + e.toString());
            }
        }

        LogUtil.d("GlobalSearch", "product id " + productId);
        return productId;
    }

    public static class LocationInfo{
        /**
         * These defaults mark an unknown location: city "0", and -180.0 for both coordinates,
         * which isLocationValid treats as unset.
         */
        public String cityId = "0";
        public double longitude = -180.0;
        public double latitude = -180.0;

        public LocationInfo(){

        }
        public boolean isLocationValid(){
            return longitude != -180.0 && latitude != -180.0;
        }

        /**
         * Overwrites all three fields from CTLocationUtil's cached values, with cityId falling
         * back to "0" through getCityId.
         */
        public void loadFromCache(){
            cityId = getCityId();
            latitude = CTLocationUtil.getCachedLatitude();
            longitude = CTLocationUtil.getCachedLongitude();
        }

        @Override
        public String toString() {
            return "get location success: " + isLocationValid() + " cityId: " + cityId + " lat: " + latitude + " lon: " + longitude;
        }

        private String getCityId(){
            String cityId = "";
            CTCtripCity currentCityModel = CTLocationUtil.getCachedCtripCity();
            // Only the first city entity is used. Its CityID is appended to "" to turn it into a
            // string, and a missing or empty result becomes "0".
            if ((currentCityModel != null) && (currentCityModel.CityEntities != null)
                    && currentCityModel.CityEntities.size() > 0) {
                CTCtripCity.CityEntity cityEntity = (CTCtripCity.CityEntity) currentCityModel.CityEntities.get(0);
                if (cityEntity != null) {
                    if (cityEntity.CityID != null) {
                        cityId += cityEntity.CityID;
                    }
                }
            }

            if (cityId.length() <= 0) {
                cityId = "0";
            }

            return cityId;
        }
    }

    /**
     * Returns a fresh LocationInfo already filled from the cache, so callers need not call
     * loadFromCache themselves.
     */
    public static LocationInfo getLocationInfo(){
        LocationInfo info = new LocationInfo();
        info.loadFromCache();
        return info;
    }
}
