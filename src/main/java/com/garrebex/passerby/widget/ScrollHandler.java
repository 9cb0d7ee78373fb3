/*
 * Each message moves the two-view container by 6.5 toward its target and then lays it out again.
 * State 0 slides up to show view index 1, state 1 slides back down to index 0, and any other state
 * cancels the timer that sends the messages.
 */
package com.garrebex.passerby.widget;

import android.os.Handler;
import android.os.Message;

class ScrollHandler extends Handler {
    final ScrollViewContainer container;

    ScrollHandler(ScrollViewContainer container) {
        this.container = container;
    }

    @Override
    public void handleMessage(Message msg) {
        if(this.container.moveLength != 0) {
            if (this.container.state == 0) {
                this.container.moveLength -= 6.5F;
                // Clamps at -viewHeight; with a height of 650 this is reached after 100 messages,
                // and then the listener is told and toBottomFlag is reset.
                if (this.container.moveLength <= -this.container.viewHeight) {
                    this.container.moveLength = -this.container.viewHeight;
                    this.container.state = 2;
                    this.container.currentViewIndex = 1;
                    if (this.container.scrollStateListener != null) {
                        this.container.scrollStateListener.onStateChanged(true, this.container.toBottomFlag);
                    }

                    this.container.toBottomFlag = false;
                }
            } else if (this.container.state == 1) {
                this.container.moveLength += 6.5F;
                // Stops at 0, switches to state 2 so the next message cancels the timer, and
                // reports the return to the first view.
                if (this.container.moveLength >= 0) {
                    this.container.moveLength = 0;
                    this.container.state = 2;
                    this.container.currentViewIndex = 0;
                    if (this.container.scrollStateListener != null) {
                        this.container.scrollStateListener.onStateChanged(false, this.container.toTopFlag);
                    }

                    this.container.toTopFlag = false;
                }
            } else {
                this.container.timer.cancel();
            }
        }

        // The layout request runs even when moveLength is 0.
        this.container.requestLayout();
    }
}
