/*
 * Holds a single pay_status string.
 */
package com.garrebex.passerby.http.bean;

public class PayStatus {
    public String pay_status;
}
