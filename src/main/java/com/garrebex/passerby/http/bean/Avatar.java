/*
 * Avatar reply holding a code, a message and a W180 head path.
 */
package com.garrebex.passerby.http.bean;

public class Avatar {
    public String code;
    public String message;
    public HeadPath headpath;

    public static class HeadPath {
        public String W180;
    }
}
