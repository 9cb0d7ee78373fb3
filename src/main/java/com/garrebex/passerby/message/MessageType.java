/*
 * Declares the node tree that MessageManager walks: each leaf names its parent through
 * triggerTarget, and each tab lists its children through dependencyList. The two sides must agree:
 * a child left out of its parent's list is never summed, and a listed child that names no parent
 * never triggers a rebuild.
 */
package com.garrebex.passerby.message;

public enum MessageType {
    // App Structure
    TAB_DISCOVER {
        @Override
        public MessageType[] dependencyList() {
            // COUPON is the only child, so this tab's count and status follow COUPON's.
            return new MessageType[] {COUPON};
        }

        @Override
        public MessageType triggerTarget() {
            // Null ends MessageManager's upward recursion at the tabs.
            return null;
        }
    },
    TAB_ME {
        @Override
        public MessageType[] dependencyList() {
            return new MessageType[] {FOLLOW, SUPPORT, ALBUM};
        }

        @Override
        public MessageType triggerTarget() {
            return null;
        }
    },

    // Small node
    COUPON {
        @Override
        public MessageType[] dependencyList() {
            // Null marks a leaf, so a negative count or a null status leaves its own state
            // unchanged.
            return null;
        }

        @Override
        public MessageType triggerTarget() {
            return TAB_DISCOVER;
        }
    },
    FOLLOW {
        @Override
        public MessageType[] dependencyList() {
            return null;
        }

        @Override
        public MessageType triggerTarget() {
            return TAB_ME;
        }
    },
    SUPPORT {
        @Override
        public MessageType[] dependencyList() {
            return null;
        }

        @Override
        public MessageType triggerTarget() {
            return TAB_ME;
        }
    },
    ALBUM {
        @Override
        public MessageType[] dependencyList() {
            return null;
        }

        @Override
        public MessageType triggerTarget() {
            return TAB_ME;
        }
    };

    public abstract MessageType[] dependencyList();

    public abstract MessageType triggerTarget();
}
