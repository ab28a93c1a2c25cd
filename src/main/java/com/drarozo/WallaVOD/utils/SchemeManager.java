package com.drarozo.WallaVOD.utils;

import android.content.Context;
import android.util.Log;

import com.drarozo.WallaVOD.R;
import com.drarozo.WallaVOD.components.NavigationManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class SchemeManager {

    private Context mContext;
    private String TAG = SchemeManager.class.getName();

    public SchemeManager(Context context) {
        mContext = context;
    }

    /**
     * A null link does nothing. A link whose leading word matches no branch also launches nothing.
     */
    public void redirectFromScheme(String intentData) {

        if (intentData == null)
            return;

        if (intentData.contains(Consts.SCHEME_HTTP)) {
            handleHttpsScheme(intentData.replaceFirst("^http:", "https:").replace(Consts.SCHEMA_WALLA_HTTPS, ""));
            return;
        } else if (intentData.contains(Consts.SCHEMA_WALLA)) {
            intentData = intentData.replace(Consts.SCHEMA_WALLA, "");
        }

        // Parameters are parsed once, before dispatch. A missing key yields null from get, and
        // that null is passed on unchanged.
        HashMap<String, String> params = paramsUrlSplitter(intentData);
        if (intentData.startsWith(Consts.SCHEMA_ITEM)) {
            String itemType = params.get(Consts.KEY_ITEM_TYPE);
            String itemId = params.get(Consts.KEY_ITEM_ID);
            NavigationManager.startDetailActivity(mContext, itemType, itemId);
        } else if (intentData.startsWith(Consts.SCHEMA_KIDS)) {
            if (params.containsKey(Consts.KEY_GENRE_ID)) {
                NavigationManager.startGenreActivity(mContext, params.get(Consts.KEY_GENRE_ID), Consts.KIDS_TITLE, Consts.KIDS_MEDIA_ZONE, "");
            } else {
                NavigationManager.startMainActivity(mContext, Consts.KIDS_TITLE, Consts.KIDS_MEDIA_ZONE);
            }
        } else if (intentData.startsWith(Consts.SCHEMA_MAIN)) {
            openMainActivity();
        } else if (intentData.startsWith(Consts.SCHEMA_MOVIE)) {
            if (params.containsKey(Consts.KEY_GENRE_ID)) {
                NavigationManager.startGenreActivity(mContext, params.get(Consts.KEY_GENRE_ID), Consts.MOVIES_TITLE, Consts.MOVIES_MEDIA_ZONE, "");
            } else {
                NavigationManager.startMainActivity(mContext, Consts.MOVIES_TITLE, Consts.MOVIES_MEDIA_ZONE);
            }
        } else if (intentData.startsWith(Consts.SCHEMA_SEARCH)) {
            try {
                String queryWord = params.get(Consts.KEY_SEARCH_WORD);
                // A link without a word opens the search screen empty.
                if (queryWord != null) queryWord = URLDecoder.decode(queryWord, Consts.UTF8);
                NavigationManager.startSearchActivity(mContext, queryWord);
            } catch (UnsupportedEncodingException e) {
                Log.d(TAG, e.getMessage(), e.getCause());
            }
        } else if (intentData.startsWith(Consts.SCHEMA_SERIES)) {
            if (params.containsKey(Consts.KEY_GENRE_ID)) {
                String genreId = params.get(Consts.KEY_GENRE_ID);
                NavigationManager.startGenreActivity(mContext, genreId, Consts.SERIES_TITLE, Consts.SERIES_MEDIA_ZONE, "");
            } else {
                NavigationManager.startMainActivity(mContext, Consts.SERIES_TITLE, Consts.SERIES_MEDIA_ZONE);
            }
        } else if (intentData.startsWith(Consts.SCHEMA_SERIE)) {
            if (params.containsKey(Consts.KEY_SERIES_ID)) {
                String seriesId = params.get(Consts.KEY_SERIES_ID);
                String seriesTitle = params.get(Consts.ITEM_SERIES_TITLE);
                try {
                    // Decoded as the search word is; a link without a title passes none.
                    if (seriesTitle != null) seriesTitle = URLDecoder.decode(seriesTitle, Consts.UTF8);
                } catch (UnsupportedEncodingException e) {
                    Log.d(TAG, e.getMessage(), e.getCause());
                }
                NavigationManager.startSeriesActivity(mContext, seriesId, seriesTitle);
            }
        } else if (intentData.startsWith(Consts.SCHEMA_SPECIAL)) {
            // The specialId value is formatted into the special_query resource and used as the
            // media zone, with an empty title.
            NavigationManager.startMainActivity(mContext, "", String.format(mContext.getString(R.string.special_query), params.get(Consts.KEY_SPECIAL_ID)));
        }
    }

    private void handleHttpsScheme(String data) {
        if (data.trim().isEmpty()) {
            openMainActivity();
        } else {
            // Takes the text after the first slash, so "movie/123" gives "123". With no slash,
            // indexOf returns -1, so the whole string is used.
            String id = data.substring(data.indexOf("/") + 1);
            // Checked in this order with contains, so a path holding both "movie" and "episode"
            // opens the movie detail. The two item-type codes are passed as-is.
            if (data.contains("movie")) {
                NavigationManager.startDetailActivity(mContext, "178", id);
            } else if (data.contains("episode")) {
                NavigationManager.startDetailActivity(mContext, "129", id);
            } else if (data.contains("special")) {
                NavigationManager.startMainActivity(mContext, "", String.format(mContext.getString(R.string.special_query), id));
            } else if (data.contains("search")) {
                try {
                    String word = paramsUrlSplitter(data).get(Consts.KEY_SEARCH_WORD);
                    String queryWord = word != null ? URLDecoder.decode(word, Consts.UTF8) : null;
                    NavigationManager.startSearchActivity(mContext, queryWord);
                } catch (UnsupportedEncodingException e) {
                    Log.d(TAG, e.getMessage(), e.getCause());
                    // On a decode failure the main screen opens instead, unlike the app-link
                    // search branch, which only logs.
                    openMainActivity();
                }
            } else {
                openMainActivity();
            }
        }
    }

    private void openMainActivity() {
        NavigationManager.startMainActivity(mContext,  Consts.EMPTY, Consts.KEY_MAIN);
    }

    /**
     * Splits "a=1&b=2" into {a=1, b=2}. Segments without '=' are skipped, "a=" gives an empty value,
     * and for a repeated key the last value wins.
     */
    private HashMap<String, String> paramsUrlSplitter(String url) {
        // Without '?', indexOf gives -1, so parsing starts at 0 over the whole string. "main" then
        // has no '=' and yields an empty map.
        int startIndex = url.indexOf("?") + 1;
        String params = url.substring(startIndex);
        String[] paramsSegments = params.split("&");
        HashMap<String, String> values = new HashMap<>();
        for (String item : paramsSegments) {
            if (item.contains("=")) {
                // With limit -1 trailing empty parts are kept, so "a=" gives ["a", ""]. For
                // "a=b=c" only "b" is stored.
                String[] keyValue = item.split("=", -1);
                values.put(keyValue[0], keyValue[1]);
            }
        }
        return values;
    }
}
