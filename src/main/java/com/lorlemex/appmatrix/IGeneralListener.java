/*
 * Callback through which GetApps reports a finished fetch by type and status.
 */
package com.lorlemex.appmatrix;

public interface IGeneralListener {

    public void onDone(int type, int status);

}
