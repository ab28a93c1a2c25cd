/*
 * Reports only whether sending a rating succeeded; the error stays null.
 */
package com.lorlemex.wallavod.lib.bus;

public class ResponseEventRateSend extends BaseEvent{
    public ResponseEventRateSend(boolean isSuccess){
        this.isSuccessful = isSuccess;
    }
}
