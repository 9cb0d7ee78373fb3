/*
 * Sorts entries that arrive as raw Objects, cast to string maps, by the natural String order of
 * their "simpleName" values.
 */
package com.garrebex.passerby.util;

import java.util.Comparator;
import java.util.HashMap;

class AppNameComparator implements Comparator {
    final UpdateManager owner;
    AppNameComparator(UpdateManager owner) {
        this.owner = owner;
    }
    @Override
    public int compare(Object o1, Object o2) {
        HashMap<String, String> mapFirst = (HashMap<String, String>) o1;
        HashMap<String, String> mapNext = (HashMap<String, String>) o2;
        return compareSimpleName(mapFirst, mapNext);
    }

    public int compareSimpleName(HashMap<String, String> mapFirst, HashMap<String, String> mapNext) {
        // The comparison is case-sensitive, so "Zed" sorts before "apple" because uppercase
        // letters have lower code points.
        return mapFirst.get("simpleName").compareTo(mapNext.get("simpleName"));
    }
}
