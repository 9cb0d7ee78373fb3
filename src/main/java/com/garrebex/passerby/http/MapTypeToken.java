/*
 * Captures the generic type Map<String, Object> for Gson deserialization.
 */
package com.garrebex.passerby.http;

import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class MapTypeToken extends TypeToken<Map<String, Object>> {

}
