// Stand-in for the host's city-list row model: one city with its id, name, pinyin (for the letter index and
// search) and three-letter code.
package ctrip.business.viewmodel;

public class CityModelForCityList {
    public int cityId;
    public String cityName;
    public String pinyin;
    public String cityCode;
}
