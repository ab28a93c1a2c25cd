/*
 * Holds a status code and a source code, both read-only after construction; the constructor takes
 * status first, then source, and both constants are 200.
 */
package com.drarozo.WallaVOD.interfaces;

public class DataReady {

    public static final int STATUS_CODE = 200;
    public static final int SOURCE_CODE = 200;

    private int sourceCode;
    private int statusCode;

    public DataReady(int statusCode, int sourceCode) {
        this.sourceCode = sourceCode;
        this.statusCode = statusCode;
    }

    public int getSourceCode() {
        return sourceCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
