// Stand-in for the host's selected-city store: the city mappings the host set for a page ("home"...); none until set.
package ctrip.business.citymapping;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTCityMappingUtils {
    private static final Map<String, List<CityMappingLocation>> CURRENT = new HashMap<>();

    public static synchronized void setCurrentCityMappingLocations(String page, List<CityMappingLocation> locations) {
        CURRENT.put(page, locations);
    }

    public static synchronized List<CityMappingLocation> getCurrentCityMappingLocations(String page) {
        List<CityMappingLocation> l = CURRENT.get(page);
        return l == null ? new ArrayList<>() : new ArrayList<>(l);
    }
}
