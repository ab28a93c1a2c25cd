/*
 * Reads a bare JSON array of menu entries into a list on the response. Each parse call creates a
 * new response, feeds every element to ApiHelpers.parseMenuItem and appends the non-null entries
 * in array order. Neither key nor application type is used by this parser.
 */
package com.lorlemex.wallavod.lib.api;

import com.lorlemex.wallavod.lib.objects.Enums;
import com.lorlemex.wallavod.lib.objects.MenuItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @see WallaResponse
 */
public class MenuItemListResponse extends WallaResponse {

    // //////////////////////////////////////////////////////////////
    // Variables
    // ////////////////////////////////////////////////////////////////////

    // Result
    private ArrayList<MenuItem> mResult;

    // //////////////////////////////////////////////////////////////
    // Getters
    // ////////////////////////////////////////////////////////////////////

    public ArrayList<MenuItem> getResult() {
        // Returns the backing list itself, so changes by callers affect this response.
        return mResult;
    }

    // //////////////////////////////////////////////////////////////
    // C-tor
    // ////////////////////////////////////////////////////////////////////

    public MenuItemListResponse() {
        // Starting empty means an empty array parses to an empty list, never null.
        this.mResult = new ArrayList<MenuItem>();
    }

    // /////////////////////////////////////////////////////////////////////
    // Inner Classes - Parser
    // /////////////////////////////////////////////////////////////////////
    public static final class MenuItemListParser implements JSONParser<MenuItemListResponse> {

        // //////////////////////////////////////////////////////////////
        // Variables
        // ////////////////////////////////////////////////////////////////////

        private MenuItemListResponse result;

        // //////////////////////////////////////////////////////////////
        // C-tor
        // ////////////////////////////////////////////////////////////////////

        public MenuItemListParser() {
            // Replaced each time parse runs; this initial response only stands until then.
            this.result = new MenuItemListResponse();
        }

        // //////////////////////////////////////////////////////////////
        // Parsers
        // ////////////////////////////////////////////////////////////////////

        @Override
        public MenuItemListResponse parse(String content, String key, Enums.ApplicationType appType) throws Exception {
            // Fresh response per call so entries from a previous parse on the reused parser are
            // not carried over.
            this.result = new MenuItemListResponse();
            JSONObject jsonObj = null;
            JSONArray jsonList = null;
            MenuItem menuItem = null;

            // Content has to be a JSON array; org.json throws for an object or malformed text and
            // parse passes that on.
            jsonList = new JSONArray(content);
            for (int i = 0; i < jsonList.length(); ++i) {
                // Pull object from jsonList
                jsonObj = jsonList.getJSONObject(i);
                // A non-object element, for example a JSON null, makes getJSONObject throw before
                // this helper is reached.
                menuItem = ApiHelpers.parseMenuItem(jsonObj);

                // A null from the helper means the entry is skipped; 4 elements with 1 rejected
                // give 3 menu items.
                if (menuItem != null) {
                    this.result.mResult.add(menuItem);
                }
            }
            return result;
        }

    }

}
