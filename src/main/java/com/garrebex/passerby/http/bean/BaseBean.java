/*
 * Empty class with no fields or methods of its own.
 */
package com.garrebex.passerby.http.bean;

public class BaseBean { }
