package com.lorlemex.wallavod.lib.api;

/**
 * <code>WallaResponseException</code> is thrown whenever there is a failure in
 * the API call.
 *
 * @see WallaAPI
 *
 */
public class WallaResponseException extends Exception {

    // //////////////////////////////////////////////////////////////
    // Variables
    // ////////////////////////////////////////////////////////////////////

    private final int mStatusCode;
    private final String mResponseContent;

    // //////////////////////////////////////////////////////////////
    // Getter
    // ////////////////////////////////////////////////////////////////////

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getResponseContent() {
        return mResponseContent;
    }

    // //////////////////////////////////////////////////////////////
    // C-tor
    // ////////////////////////////////////////////////////////////////////

    /**
     * Construct a new instance using a status code and a message to describe what went wrong.
     *
     * @param statusCode http status code
     * @param reason message describing what went wrong
     */
    public WallaResponseException(int statusCode, String reason) {
        super(reason);
        mStatusCode = statusCode;
        mResponseContent = null;
    }

    /**
     * Construct a new instance with only a message to describe what went wrong.
     *
     * @param reason message describing what went wrong
     */
    public WallaResponseException(String reason) {
        this(0, reason);
    }

    /**
     * Construct a new instance with only a {@link Throwable} to describe what went wrong.
     *
     * @param cause exception to describe what went wrong
     */
    public WallaResponseException(Throwable cause) {
        super(cause);
        mStatusCode = 0;
        mResponseContent = null;
    }

    /**
     * Constructor for exceptions caused by parsing errors
     *
     * @param cause exception thrown during the parsing failure
     * @param jsonContent json that couldn't be parsed
     */
    public WallaResponseException(Throwable cause, String jsonContent) {
        super(cause);
        mStatusCode = 0;
        mResponseContent = jsonContent;
    }
}
