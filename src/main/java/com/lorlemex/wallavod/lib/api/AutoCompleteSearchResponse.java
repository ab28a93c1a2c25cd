/*
 * Holds an autocomplete search result and supplies a parser that turns a JSON string into that
 * holder through ApiHelpers.parseAutoCompleteSearch. The result is set in the constructor and only
 * ever replaced by a non-null parse result, so getResult never returns null.
 */
package com.lorlemex.wallavod.lib.api;

import com.lorlemex.wallavod.lib.objects.AutoCompleteSearch;
import com.lorlemex.wallavod.lib.objects.Enums;

import org.json.JSONObject;

public class AutoCompleteSearchResponse extends WallaResponse {

    private AutoCompleteSearch mResult;

    public AutoCompleteSearchResponse() {
        mResult = new AutoCompleteSearch();
    }

    public AutoCompleteSearch getResult() {
        return mResult;
    }

    /**
     * Creates one response in its constructor and reuses it, so each parse call overwrites and
     * returns that same object. Malformed JSON makes the JSONObject constructor throw, and the
     * exception propagates to the caller.
     */
    public static final class AutoCompleteSearchParser implements JSONParser<AutoCompleteSearchResponse> {

        private AutoCompleteSearchResponse result;

        public AutoCompleteSearchParser() {
            result = new AutoCompleteSearchResponse();
        }

        @Override
        public AutoCompleteSearchResponse parse(String jsonStr, String locale, Enums.ApplicationType applicationType) throws Exception {
            JSONObject dataObj = new JSONObject(jsonStr);
            result.mResult = ApiHelpers.parseAutoCompleteSearch(dataObj);
            return result;
        }
    }
}
