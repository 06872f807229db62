/*
 * Holds a station name and teleCode parsed from a nested trainBusinessObj.data JSON object;
 * isEmpty and isSameAs depend on the name alone.
 */
package ctrip.android.search.model;

import org.json.JSONObject;

public class StationInfo {
    public String name;
    public String teleCode;

    /**
     * 根据是否存在 name 判断站点信息是否为空
     * @return  站点信息判定 boolean
     */
    public boolean isEmpty() {
        return name == null;
    }

    /**
     * 比对两个是否相等
     * @param other   输入站点信息对象
     * @return  相等 boolean
     */
    public boolean isSameAs(StationInfo other) {
        if (name != null && other != null && other.name != null) {
            return name.equals(other.name);
        }
        return false;
    }

    /**
     * 解析数据
     * @param json
     * @return  StationInfo
     */
    public static StationInfo parse(String json) {
        StationInfo info = null;
        try {
            // If trainBusinessObj or data is missing, or the input is null or invalid JSON, this
            // line throws and parse returns null instead of an empty station.
            JSONObject data = new JSONObject(json).optJSONObject("trainBusinessObj").optJSONObject("data");
            String name = data.optString("stationName");
            String code = data.optString("teleCode");
            info = new StationInfo();
            info.name = name;
            info.teleCode = code;
        } catch (Exception e) {}
        return info;
    }

    public StationInfo() {

    }

    public StationInfo(String name, String code) {
        this.name = name;
        this.teleCode = code;
    }
}
