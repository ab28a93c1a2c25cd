/*
 * Carries an autocomplete result: either a clear request, or a success flag with its query.
 */
package com.lorlemex.wallavod.lib.bus;

public class ResponseEventAutoComplete {

    private String query;
    private boolean clear;
    private boolean isSuccess;

    /**
     * Leaves query null and isSuccess false.
     */
    public ResponseEventAutoComplete(boolean clear) {
        this.clear = clear;
    }

    /**
     * Leaves clear false.
     */
    public ResponseEventAutoComplete(boolean res, String query) {
        this.query = query;
        this.isSuccess = res;
    }

    public boolean isClear() {
        return clear;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getQuery() {
        return query;
    }
}
