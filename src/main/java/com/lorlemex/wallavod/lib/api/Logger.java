/*
 * Writes info-level messages to the Android log under one fixed tag, splitting long text into
 * pieces. Exceptions are logged as their toString followed by one line per stack frame, each going
 * through the same chunking method.
 */
package com.lorlemex.wallavod.lib.api;

import android.util.Log;

public class Logger {

    // //////////////////////////////////////////////////////////////
    // Constant
    // ////////////////////////////////////////////////////////////////////
    private static final String c_tag = "wallavod_lib";
    /**
     * Constant switch checked before every write; with it false, l still runs its loop but logs
     * nothing.
     */
    private static final boolean c_debug = true;

    // //////////////////////////////////////////////////////////////
    // Static functions
    // ////////////////////////////////////////////////////////////////////

    // Logs the message in chunks of at most 130 characters
    public static void l(String msg) {
        // A null message is ignored instead of failing on length().
        if (msg == null) {
            return;
        }
        int begin = 0;
        int end = 0;
        while (begin < msg.length()) {
            // A 300-character message logs 0–130, 130–260, then 260–300, where the end is clamped
            // to the length; an empty string skips the loop and logs nothing.
            end = begin + 130;
            if (end >= msg.length()) {
                end = msg.length();
            }
            if (c_debug) {
                Log.i(c_tag, msg.substring(begin, end));
            }
            begin = end;
        }
    }

    public static void logException(Exception ex) {
        // Plain alias that forwards to l(Exception).
        l(ex);
    }

    public static void l(Exception ex) {
        l(ex.toString());
        // Each non-null frame is logged separately, so long frame texts are chunked on their own.
        StackTraceElement[] stack = ex.getStackTrace();
        if (stack == null) {
            return;
        }
        for (int i = 0; i < stack.length; i++) {
            if (stack[i] != null) {
                l(stack[i].toString());
            }
        }
    }
}
