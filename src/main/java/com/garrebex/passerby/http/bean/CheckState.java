package com.garrebex.passerby.http.bean;

/**
 * Whether the list item with this id is checked.
 */
public class CheckState {
    private final boolean boo;
    private final String id;

    public CheckState(boolean boo, String id) {
        this.boo = boo;
        this.id = id;
    }

    public boolean isBoo() {
        return boo;
    }

    public String getId() {
        return id;
    }
}
