// Stand-in for the host's city-mapping entry (type, global id, geo category id).
package ctrip.business.citymapping;

public class CityMappingLocation {
    private final String type;
    private final int globalid;
    private final int geocategoryid;

    public CityMappingLocation(String type, int globalid, int geocategoryid) {
        this.type = type;
        this.globalid = globalid;
        this.geocategoryid = geocategoryid;
    }

    public String getType() {
        return type;
    }

    public int getGlobalid() {
        return globalid;
    }

    public int getGeocategoryid() {
        return geocategoryid;
    }
}
