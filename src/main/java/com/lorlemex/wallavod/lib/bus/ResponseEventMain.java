/*
 * Carries a main-screen load result: either the response or a throwable, with a caller-supplied
 * success flag; the unused one stays null.
 */
package com.lorlemex.wallavod.lib.bus;

import com.lorlemex.wallavod.lib.retrofit.response.main.MainResponse;

public class ResponseEventMain {
    private boolean isSuccess;
    private MainResponse response;
    private Throwable throwable;

    public ResponseEventMain(MainResponse response, boolean res) {
        this.response = response;
        this.isSuccess = res;
    }

    public ResponseEventMain(Throwable throwable, boolean res) {
        this.throwable = throwable;
        this.isSuccess = res;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    /**
     * Null when built from a throwable.
     */
    public MainResponse getResponse() {
        return response;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
