/*
 * Top of a three-level address tree: a province name with its CityModel list, each city holding
 * CountryModel entries; fields are public and also have accessors.
 */
package com.garrebex.passerby.http.bean;

import java.util.List;

/**
 * 省份，及其城市列表（来自 R.raw.address）
 */
public class ProvinceModel {
    public String province;
    public List<CityModel> city_list;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public List<CityModel> getCity_list() {
        return city_list;
    }

    public void setCity_list(List<CityModel> city_list) {
        this.city_list = city_list;
    }
}
