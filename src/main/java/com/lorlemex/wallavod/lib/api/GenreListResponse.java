/*
 * Holds the list of genre summaries read from a JSON object whose "genre" array the nested parser
 * walks. The parser makes a fresh response on each parse call, hands every array element to
 * ApiHelpers.parseGenreSummary and appends each non-null result to that response's list. The key
 * and appType arguments are accepted but not read here.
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
public class GenreListResponse extends WallaResponse {

    // //////////////////////////////////////////////////////////////
    // Variables
    // ////////////////////////////////////////////////////////////////////

    // Result
    private ArrayList<GenreSummary> mResult;

    // //////////////////////////////////////////////////////////////
    // Getters
    // ////////////////////////////////////////////////////////////////////

    public ArrayList<GenreSummary> getResult() {
        // Returns the live list rather than a copy, so callers that change it change this
        // response.
        return mResult;
    }

    // //////////////////////////////////////////////////////////////
    // C-tor
    // ////////////////////////////////////////////////////////////////////

    public GenreListResponse() {
        // Starts with an empty list so getResult never returns null, even when nothing was parsed.
        this.mResult = new ArrayList<GenreSummary>();
    }

    // /////////////////////////////////////////////////////////////////////
    // Inner Classes - Parser
    // /////////////////////////////////////////////////////////////////////
    public static final class GenreListParser implements JSONParser<GenreListResponse> {

        // //////////////////////////////////////////////////////////////
        // Variables
        // ////////////////////////////////////////////////////////////////////

        private GenreListResponse result;

        // //////////////////////////////////////////////////////////////
        // C-tor
        // ////////////////////////////////////////////////////////////////////

        public GenreListParser() {
            // Holds the most recent result; parse replaces it on every call, so this first
            // instance is only returned if nothing is parsed.
            this.result = new GenreListResponse();
        }

        // //////////////////////////////////////////////////////////////
        // Parsers
        // ////////////////////////////////////////////////////////////////////

        @Override
        public GenreListResponse parse(String content, String key, Enums.ApplicationType appType) throws Exception {
            // A new response per call keeps genres from one parse from piling onto the list of an
            // earlier call on this same reused parser.
            this.result = new GenreListResponse();
            GenreSummary genresummary = null;

            JSONObject jsonObj = new JSONObject(content);
            // Content must be an object with a "genre" array; org.json throws JSONException if the
            // key is missing or is not an array, and that escapes through the throws clause.
            JSONArray jsonList = jsonObj.getJSONArray("genre");

            for (int i = 0; i < jsonList.length(); ++i) {
                // Pull object from jsonList
                JSONObject jsonGenreSummary = jsonList.getJSONObject(i);
                // getJSONObject throws if an element is not an object, for example a JSON null,
                // which aborts the whole parse rather than skipping the entry.
                genresummary = ApiHelpers.parseGenreSummary(jsonGenreSummary);

                // Entries the helper rejects by returning null are dropped, so the list can be
                // shorter than the array.
                if (genresummary != null) {
                    this.result.mResult.add(genresummary);
                }
            }

            return result;
        }

    }
}
