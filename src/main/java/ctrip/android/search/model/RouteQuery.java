/*
 * Holds a departure and arrival station pair for a route search and turns it into request
 * parameters. parse builds a query that carries only the departCode and arriveCode strings. The
 * StationInfo fields, which isValid, putCodes, toParams and hasWCode read, are filled by
 * setDepart, setArrive or mergeFrom. swap exchanges the two stations but leaves the swapped flag
 * for the caller to set.
 */
package ctrip.android.search.model;

import ctrip.android.search.data.SearchUtil;
import ctrip.foundation.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 车站与出发/到达/code组合信息的内容
 */
public class RouteQuery {
    public StationInfo departStation;
    public StationInfo arriveStation;
    /**
     * Set only by parse; putCodes and toParams read the stations' teleCode instead.
     */
    public String departCode;
    public String arriveCode;
    public boolean swapped = false;
    public int queryType;

    /**
     * 解析数据
     * @param json
     * @return  RouteQuery
     */
    public static RouteQuery parse(String json) {
        RouteQuery query = null;
        if (json != null && json.length() > 0) {
            try {
                JSONObject node = new JSONObject(json);
                String depart = node.optString("departureCode");
                String arrive = node.optString("arrivalCode");
                // Both codes must be non-empty and must not be the text "null" in any letter case.
                // Otherwise, or on invalid JSON, parse returns null rather than a half-filled
                // query.
                if (depart != null && depart.length() > 0 && !depart.equalsIgnoreCase("null") && arrive != null && arrive.length() > 0 && !arrive.equalsIgnoreCase("null")) {
                    query = new RouteQuery();
                    query.departCode = depart;
                    query.arriveCode = arrive;
                }
            } catch (Exception e) {
                query = null;
            }
        }
        return query;
    }

    /**
     * 数据合并设定
     * @param other
     */
    public void mergeFrom(RouteQuery other) {
        //出发站相关
        if (other.departStation != null && other.departStation.name != null) {
            // other must not be null. Only stations that have a name replace this query's
            // stations, and the StationInfo object is assigned, not copied, so both queries then
            // refer to the same station.
            departStation = other.departStation;
            LogUtil.e("GlobalSearch", "search depart " + departStation.name + " " + departStation.teleCode);
        }
        //到达站相关
        if (other.arriveStation != null && other.arriveStation.name != null) {
            arriveStation = other.arriveStation;
            LogUtil.e("GlobalSearch", "search arrive " + arriveStation.name + " " + arriveStation.teleCode);
        }
    }

    public boolean isValid() {
        // Both stations need a name, and the names must differ. teleCode is not compared, so two
        // stations with the same name but different codes count as the same.
        return departStation != null && !departStation.isEmpty() && arriveStation != null && !arriveStation.isEmpty() && !departStation.isSameAs(arriveStation);
    }

    public boolean putCodes(Map<String, String> params) {
        // Writes nothing unless both teleCodes are present, and a false return tells the caller
        // the map is unchanged. The keys here are lower-case, unlike the camel-case keys that
        // toParams writes.
        if (params != null && departStation != null && departStation.teleCode != null && arriveStation != null && arriveStation.teleCode != null) {
            params.put("departurecode", departStation.teleCode);
            params.put("arrivalcode", arriveStation.teleCode);
            return true;
        }
        return false;
    }

    public Map<String, String> toParams() {
        // Each name and code is added only when present, so the map may lack any of the four
        // station keys.
        Map<String, String> params = new HashMap<String, String>();
        // 匹配参数
        if (departStation != null && departStation.name != null) {
            params.put("departName", departStation.name);
        }
        if (arriveStation != null && arriveStation.name != null) {
            params.put("arriveName", arriveStation.name);
        }
        if (departStation != null && departStation.teleCode != null) {
            params.put("departCode", departStation.teleCode);
        }
        if (arriveStation != null && arriveStation.teleCode != null) {
            params.put("arriveCode", arriveStation.teleCode);
        }
        // departDate
        String date = SearchUtil.getDateOffsetString(1);
        // departDate is added even when no station is set; its value is the string
        // SearchUtil.getDateOffsetString returns for an offset of 1.
        params.put("departDate", date);

        return params;
    }

    public void setDepart(String name, String code) {
        // If both arguments are null, the current station is kept. A station built with only a
        // code replaces the old one but counts as empty for isValid.
        if (name != null || code != null) {
            departStation = new StationInfo(name, code);
        }
    }
    public void setArrive(String name, String code) {
        if (name != null || code != null) {
            arriveStation = new StationInfo(name, code);
        }
    }

    /**
     * The check ignores case, so a code such as "W_12" also matches; a match on either station is
     * enough.
     */
    public boolean hasWCode() {
        // 出发或到达站 code 是否以 w_ 开头
        return (departStation != null && departStation.teleCode != null && departStation.teleCode.toLowerCase().startsWith("w_")) || (arriveStation != null && arriveStation.teleCode != null && arriveStation.teleCode.toLowerCase().startsWith("w_"));
    }

    public void swap() {
        // Only the station references are exchanged; departCode, arriveCode and swapped keep their
        // values.
        StationInfo temp = departStation;
        departStation = arriveStation;
        arriveStation = temp;
    }

    public String nameOf(StationInfo station) {
        // A missing station gives an empty string, but a station whose name is null still returns
        // null.
        return station == null ? "" : station.name;
    }
}
