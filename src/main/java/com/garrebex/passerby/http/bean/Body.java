/*
 * Public mutable fields of strings and string lists with no defaults, so each stays null until
 * assigned; the update check compares forceUpdate with "1".
 */
package com.garrebex.passerby.http.bean;

import java.util.List;

/**
 * The plain {code,message} reply; the update check reads its other fields.
 */
public class Body {
    public String code;
    public String message;
    public String isExist;

    public String title;
    public String version;
    public String forceUpdate;
    public List<String> content;
    public String url;
    public String mdv;
    public List<String> marketWhiteList;
}
