/*
 * Lets a type report how many elements it holds.
 */
package com.garrebex.passerby.adapter;

public interface Sized {
	int size();
}
