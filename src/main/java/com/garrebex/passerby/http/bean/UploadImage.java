/*
 * Upload reply: code, message, and a Url holder with W720 and Winit strings.
 */
package com.garrebex.passerby.http.bean;

public class UploadImage {
    public String code;
    public String message;
    public Url url;

    public static class Url {
        public String W720;
        public String Winit;

    }
}
