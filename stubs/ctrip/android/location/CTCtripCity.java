// Stand-in for the host's city of a location: the matched cities and the destination id.
package ctrip.android.location;

import java.util.ArrayList;
import java.util.List;

public class CTCtripCity {
    public static class CityEntity {
        public String CityID;
        public String CityName;

        public CityEntity(String cityID, String cityName) {
            CityID = cityID;
            CityName = cityName;
        }
    }

    public List<CityEntity> CityEntities = new ArrayList<>();
    public String DestinationID;
}
