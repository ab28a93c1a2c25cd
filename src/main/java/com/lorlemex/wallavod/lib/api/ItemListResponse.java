/*
 * Turns a bare JSON array into a list of gallery items. Each parse call starts a new response,
 * hands every element together with the application type to ApiHelpers.parseItem and keeps the
 * non-null items in array order. The application type is the only parse argument that reaches the
 * item helper; the key is unused.
 */
package com.lorlemex.wallavod.lib.api;

import com.lorlemex.wallavod.lib.objects.Enums;
import com.lorlemex.wallavod.lib.objects.GalleryItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @see WallaResponse
 */
public class ItemListResponse extends WallaResponse {

    // //////////////////////////////////////////////////////////////
    // Variables
    // ////////////////////////////////////////////////////////////////////

    // Result
    private ArrayList<GalleryItem> mResult;

    // //////////////////////////////////////////////////////////////
    // Getters
    // ////////////////////////////////////////////////////////////////////

    public ArrayList<GalleryItem> getResult() {
        // Hands out the internal list directly, not a copy.
        return mResult;
    }

    // //////////////////////////////////////////////////////////////
    // C-tor
    // ////////////////////////////////////////////////////////////////////

    public ItemListResponse() {
        // An empty list from the start means callers get an empty list for an empty array.
        this.mResult = new ArrayList<GalleryItem>();
    }

    // /////////////////////////////////////////////////////////////////////
    // Inner Classes - Parser
    // /////////////////////////////////////////////////////////////////////
    public static final class ItemListParser implements JSONParser<ItemListResponse> {

        // //////////////////////////////////////////////////////////////
        // Variables
        // ////////////////////////////////////////////////////////////////////

        private ItemListResponse result;

        // //////////////////////////////////////////////////////////////
        // C-tor
        // ////////////////////////////////////////////////////////////////////

        public ItemListParser() {
            // Replaced on each parse call, so the value set here is only seen if parse never runs.
            this.result = new ItemListResponse();
        }

        // //////////////////////////////////////////////////////////////
        // Parsers
        // ////////////////////////////////////////////////////////////////////

        @Override
        public ItemListResponse parse(String content, String key, Enums.ApplicationType appType) throws Exception {
            // A fresh response per call prevents items from an earlier parse on this reused parser
            // from leaking into the new result.
            this.result = new ItemListResponse();
            JSONObject jsonObj = null;
            JSONArray jsonList = null;
            GalleryItem item = null;

            // The content must be a JSON array; anything else makes org.json throw out of parse.
            jsonList = new JSONArray(content);
            for (int i = 0; i < jsonList.length(); ++i) {
                // Pull object from jsonList
                jsonObj = jsonList.getJSONObject(i);
                // parseItem receives appType, so the same JSON can yield different items depending
                // on the application type passed in.
                item = ApiHelpers.parseItem(jsonObj, appType);

                // Items the helper returns as null are skipped, so the result may hold fewer
                // entries than the array.
                if (item != null) {
                    this.result.mResult.add(item);
                }
            }
            return result;
        }

    }

}
