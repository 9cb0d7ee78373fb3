/*
 * Holds a list of partners, each with id, logo, title and brief strings.
 */
package com.garrebex.passerby.http.bean;

import java.util.List;

public class PaySuccess {
    public List<Partner> partner;

    public static class Partner {
        public String id;
        public String logo;
        public String title;
        public String brief;
    }
}
