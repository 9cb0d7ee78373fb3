/*
 * Keeps a status and a count for each MessageType node and pushes each change up the triggerTarget
 * chain. After a node is set and its callback notified, its parent is rebuilt from dependencyList:
 * the parent's count is the sum of its dependencies' counts, and it shows if any dependency shows.
 * Items are created on first use and never removed.
 */
package com.garrebex.passerby.message;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public enum MessageManager {
    INSTANCE;

    /**
     * Any negative count means keep the stored count, or recompute it from dependencies on a
     * parent node.
     */
    private static final int INVALID_MESSAGE_COUNT = -1;

    static class MessageItem {
        MessageType type;
        MessageStatus status = MessageStatus.HIDE;
        int count;
        /**
         * Held weakly, so a registered listener can still be garbage collected; registering again
         * replaces it.
         */
        WeakReference<MessageCallback> callback;

        MessageItem(MessageType type) {
            this.type = type;
        }

        void notifyCallback() {
            if (callback != null) {
                MessageCallback callback = this.callback.get();
                if (callback != null) {
                    callback.onMessageChanged(type, status, null);
                }
            }
        }
    }

    private Map<MessageType, MessageItem> messages = new HashMap<>();

    private MessageItem getMessageItem(MessageType type) {
        MessageItem m = messages.get(type);
        if (m == null) {
            m = new MessageItem(type);
            messages.put(type, m);
        }
        return m;
    }

    private void updateMessage(MessageType type, MessageStatus status, int count) {
        MessageItem messageItem = getMessageItem(type);
        MessageType[] dependencies = type.dependencyList();
        // Zero is stored as well. Example: update(FOLLOW, 3) and then update(SUPPORT, 2) rebuild
        // TAB_ME as 3 + 2 = 5, because ALBUM has no item yet and is skipped.
        if (count >= 0) {
            messageItem.count = count;
        } else if (dependencies != null) {
            // count is the sum of the dependencies' counts
            messageItem.count = 0;
            for (MessageType messageType : dependencies) {
                MessageItem m = messages.get(messageType);
                if (m != null) {
                    messageItem.count += m.count;
                }
            }
        }

        // status
        if (status != null) {
            // update passes null here, so a leaf keeps its status and only its count changes.
            messageItem.status = status;
        } else if (dependencies != null) {
            messageItem.status = MessageStatus.HIDE;
            for (MessageType messageType : dependencies) {
                MessageItem m = messages.get(messageType);
                if (m != null && MessageStatus.SHOW == m.status) {
                    messageItem.status = MessageStatus.SHOW;
                    break;
                }
            }
        }

        // notify
        messageItem.notifyCallback();
        // update parents nodes
        MessageType triggerTarget = type.triggerTarget();
        // A status set directly on a parent is overwritten the next time one of its children
        // changes.
        if (triggerTarget != null) {
            updateMessage(triggerTarget, null, INVALID_MESSAGE_COUNT);
        }
    }

    public synchronized void show(MessageType type) {
        updateMessage(type, MessageStatus.SHOW, INVALID_MESSAGE_COUNT);
    }

    public synchronized void hide(MessageType type) {
        updateMessage(type, MessageStatus.HIDE, INVALID_MESSAGE_COUNT);
    }

    /**
     * A negative count on a leaf changes nothing, but the leaf is still notified and its parent
     * rebuilt.
     */
    public synchronized void update(MessageType type, int count) {
        updateMessage(type, null, count);
    }

    /**
     * Register callback method to receive message changed notification. When message changed, the callback method will be called.
     */
    public synchronized void registerCallback(MessageType type, MessageCallback callback) {
        // There is no immediate notification; the listener first hears of the next change.
        MessageItem m  =getMessageItem(type);
        m.callback = new WeakReference<>(callback);
    }
}
