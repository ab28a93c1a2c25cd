/*
 * Carries a drawer load result: the first constructor holds the response list, the second holds
 * the failure, and the other one stays null.
 */
package com.lorlemex.wallavod.lib.bus;

import com.lorlemex.wallavod.lib.retrofit.response.DrawerResponse;

import java.util.List;

public class ResponseEventDrawer {

    private List<DrawerResponse> drawerResponse;
    private boolean isSuccessful;
    private Throwable throwable;

    public ResponseEventDrawer(List<DrawerResponse> drawerResponse, boolean isSuccessful){
        this.drawerResponse = drawerResponse;
        this.isSuccessful = isSuccessful;
    }

    /**
     * The success flag is passed in, not derived from whether a throwable is present.
     */
    public ResponseEventDrawer(Throwable throwable, boolean isSuccessful){
        this.throwable = throwable;
        this.isSuccessful = isSuccessful;
    }

    public List<DrawerResponse> getDrawerResponse() {
        return drawerResponse;
    }

    public boolean isSuccessful() {
        return isSuccessful;
    }

    public Throwable getThrowable() {
        return throwable;
    }
}
