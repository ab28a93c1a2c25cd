package com.lorlemex.wallavod.lib.api;

import com.lorlemex.wallavod.lib.objects.Enums;

/**
 * Walla Response
 *
 * The base class of all Walla Responses from the api.
 *
 * In order to construct you must first create your own parser:
 * <code>
 * public class ResponseParser implements JSONParser<ResponseObj>{...}
 * </code>
 *
 * Then construct a Response object as follows:
 * <code>
 * public class ResponseObj extends WallaResponse {
 * .
 * .
 * .
 * }
 * </code>
 *
 * @see WallaResponseException
 *
 */
public abstract class WallaResponse {

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Constants
    // ////////////////////////////////////////////////////////////////////////////////////////////
    public static final String JSON_ERROR_MSG = "Bad json format";

    // ////////////////////////////////////////////////////////////////////////////////////////////
    // Inner Classes
    // ////////////////////////////////////////////////////////////////////////////////////////////
    public static interface JSONParser<R extends WallaResponse> {
        public R parse(String content, String key, Enums.ApplicationType appType) throws Exception;
    }
}
