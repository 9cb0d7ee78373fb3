/*
 * Wraps a single county name in a public field with a getter and setter.
 */
package com.garrebex.passerby.http.bean;

/**
 * 县或区
 */
public class CountryModel {
    public String county;

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }
}
