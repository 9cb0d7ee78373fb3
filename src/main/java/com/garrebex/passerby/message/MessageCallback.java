/*
 * Listener that MessageManager calls with a node's type and status, passing null for message.
 */
package com.garrebex.passerby.message;

public interface MessageCallback {
    void onMessageChanged(MessageType messageType, MessageStatus messageStatus, String message);
}
