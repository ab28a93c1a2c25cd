/*
 * Shared success flag and optional error, set directly by subclass constructors.
 */
package com.lorlemex.wallavod.lib.bus;

class BaseEvent {
    protected boolean isSuccessful;
    protected Throwable throwable;

    public boolean isSuccessful (){
        return isSuccessful;
    }

    public Throwable getThrowable(){
        return throwable;
    }
}
