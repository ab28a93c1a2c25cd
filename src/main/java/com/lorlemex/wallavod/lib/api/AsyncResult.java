/*
 * Handle for asynchronous work that a caller can cancel.
 */
package com.lorlemex.wallavod.lib.api;

public interface AsyncResult {

    void 	cancel();
}
