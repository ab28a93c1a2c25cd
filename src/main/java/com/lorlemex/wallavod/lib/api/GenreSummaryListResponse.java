/*
 * Parses a bare JSON array of genre summaries into a list held by the response. The nested parser
 * builds a fresh response per call, passes each element to ApiHelpers.parseGenreSummary and keeps
 * only the non-null results, in array order. Unlike the "genre"-keyed genre list format, the
 * content here is the array itself, not an object wrapping it.
 */
package com.lorlemex.wallavod.lib.api;

import com.lorlemex.wallavod.lib.objects.Enums;
import com.lorlemex.wallavod.lib.objects.GenreSummary;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @see WallaResponse
 */
public class GenreSummaryListResponse extends WallaResponse {

    // //////////////////////////////////////////////////////////////
    // Variables
    // ////////////////////////////////////////////////////////////////////

    // Result
    private ArrayList<GenreSummary> mResult;

    // //////////////////////////////////////////////////////////////
    // Getters
    // ////////////////////////////////////////////////////////////////////

    public ArrayList<GenreSummary> getResult() {
        // Returns the internal list itself; edits by the caller show up in this response.
        return mResult;
    }

    // //////////////////////////////////////////////////////////////
    // C-tor
    // ////////////////////////////////////////////////////////////////////

    public GenreSummaryListResponse() {
        // Begins empty so an empty JSON array yields an empty list, not null.
        this.mResult = new ArrayList<GenreSummary>();
    }

    // /////////////////////////////////////////////////////////////////////
    // Inner Classes - Parser
    // /////////////////////////////////////////////////////////////////////
    public static final class GenreSummaryListParser implements JSONParser<GenreSummaryListResponse> {

        // //////////////////////////////////////////////////////////////
        // Variables
        // ////////////////////////////////////////////////////////////////////

        private GenreSummaryListResponse result;

        // //////////////////////////////////////////////////////////////
        // C-tor
        // ////////////////////////////////////////////////////////////////////

        public GenreSummaryListParser() {
            // Overwritten by each parse, so this initial value only matters before the first call.
            this.result = new GenreSummaryListResponse();
        }

        // //////////////////////////////////////////////////////////////
        // Parsers
        // ////////////////////////////////////////////////////////////////////

        @Override
        public GenreSummaryListResponse parse(String content, String key, Enums.ApplicationType appType) throws Exception {
            // Replacing the response on every call keeps a reused parser from mixing results of
            // separate calls.
            this.result = new GenreSummaryListResponse();
            JSONObject jsonObj = null;
            JSONArray jsonList = null;
            GenreSummary genresummary = null;

            // Content must start as a JSON array; an object or malformed text makes org.json
            // throw, and the exception propagates to the caller.
            jsonList = new JSONArray(content);
            for (int i = 0; i < jsonList.length(); ++i) {
                // Pull object from jsonList
                jsonObj = jsonList.getJSONObject(i);
                // A non-object element such as a JSON null makes getJSONObject throw and ends the
                // parse early.
                genresummary = ApiHelpers.parseGenreSummary(jsonObj);

                // Null from the helper marks an entry to skip; for an input of 5 elements with 1
                // rejected, the list holds 4.
                if (genresummary != null) {
                    this.result.mResult.add(genresummary);
                }
            }
            return result;
        }

    }

}
