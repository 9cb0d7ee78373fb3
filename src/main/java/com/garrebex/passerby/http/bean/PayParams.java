/*
 * Payment settings as strings: method, payNumLow, payNumHigh, price, ratio and step. Serializable,
 * so it fits into a Bundle.
 */
package com.garrebex.passerby.http.bean;

import java.io.Serializable;

public class PayParams implements Serializable{
    public String payMethod;
    public String payNumLow;
    public String payNumHigh;
    public String payPrice;
    public String payRatio;
    public String payStep;

}
