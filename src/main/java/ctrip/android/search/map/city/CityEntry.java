/*
 * Value type for one city-list row, with a round trip to the pipe-separated string kept for
 * recently chosen cities. rowType and cells are package-level, so only code in this package,
 * CityAdapter among it, sets them.
 */
package ctrip.android.search.map.city;

import java.util.List;

/**
 * A row of the city list: a city, a section label, or a row of city cells (location and history sections).
 */
public class CityEntry {
    static final int ROW_CITY = 0;
    static final int ROW_HEADER = 1;
    static final int ROW_CELLS = 2;

    public String name;
    public String code;
    public String pinyin;
    public boolean isMapCity;
    public int cityId;
    int rowType = ROW_CITY;
    List<CityEntry> cells;

    /**
     * "cityId|isMapCity|name", read back by fromHistoryString.
     */
    public static String toHistoryString(CityEntry entry) {
        // A name that contains "|" still reads back: "2|false|A|B" gives id 2, isMapCity false and
        // name "A|B".
        return entry.cityId + "|" + entry.isMapCity + "|" + entry.name;
    }

    static CityEntry fromHistoryString(String text) {
        // The limit of 3 keeps any further "|" inside the name. Fewer than three parts, or an id
        // that is not a number, gives null.
        String[] parts = text == null ? new String[0] : text.split("\\|", 3);
        if (parts.length < 3) {
            return null;
        }
        CityEntry entry = new CityEntry();
        try {
            entry.cityId = Integer.parseInt(parts[0]);
        } catch (NumberFormatException e) {
            return null;
        }
        // Any text other than "true" (case ignored) reads as false.
        entry.isMapCity = Boolean.parseBoolean(parts[1]);
        entry.name = parts[2];
        return entry;
    }
}
