/*
 * Holds one int state code meant to be compared against IDLE or LOADING; it has no setter, and any
 * int is accepted unchecked.
 */
package com.lorlemex.wallavod.lib.notification;

public class NotificationEvent {

    private int type;
    public static final int IDLE = 0;
    public static final int LOADING = 1;

    public NotificationEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
