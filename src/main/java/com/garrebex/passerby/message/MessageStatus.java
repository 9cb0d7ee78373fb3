package com.garrebex.passerby.message;

/**
 * Message status.
 */
public enum MessageStatus{
    /**
     * Init status. The node is only been added, nor shown neither updated. It means nothing.
     */
    INIT,

    /**
     * Show status. The node is shown.
     */
    SHOW,

    /**
     * Update status. The node count has been updated.
     */
    UPDATE,

    /**
     * Hide status. The node is hide. The red dot or count text will not be displayed.
     */
    HIDE
}
