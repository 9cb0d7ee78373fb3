/*
 * An immutable pair of a checked flag and an id, set once in the constructor and read only through
 * getters.
 */
package com.garrebex.passerby.http.bean;

/**
 * Whether the list item with this id is checked.
 */
public class CheckState {
    private final boolean checked;
    private final String id;

    public CheckState(boolean checked, String id) {
        this.checked = checked;
        this.id = id;
    }

    public boolean isChecked() {
        return checked;
    }

    public String getId() {
        return id;
    }
}
