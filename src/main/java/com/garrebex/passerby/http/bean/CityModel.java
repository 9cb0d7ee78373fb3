/*
 * Holds one city's name and its list of CountryModel entries, reached through public fields or
 * matching getters and setters; the list is null until set.
 */
package com.garrebex.passerby.http.bean;

import java.util.List;

/**
 * 城市，及其县、区列表
 */
public class CityModel {
    public String city;
    public List<CountryModel> county_list;

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public List<CountryModel> getCounty_list() {
        return county_list;
    }

    public void setCounty_list(List<CountryModel> county_list) {
        this.county_list = county_list;
    }
}
