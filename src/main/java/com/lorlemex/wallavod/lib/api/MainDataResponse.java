/*
 * Parses the main landing JSON into a MainData holding a slider list and a list of promotion
 * sections, and keeps the raw JSON text beside it. The response's constructor is private, so only
 * the nested parser makes instances; it replaces its stored result on each call. Slider entries
 * and section events both go through ApiHelpers.parseItem with the caller's application type.
 * Sections missing any required key are dropped as a whole, and both lists are always set, even if
 * their keys are absent.
 */
package com.lorlemex.wallavod.lib.api;

import com.lorlemex.wallavod.lib.objects.Enums;
import com.lorlemex.wallavod.lib.objects.GalleryItem;
import com.lorlemex.wallavod.lib.objects.MainData;
import com.lorlemex.wallavod.lib.objects.MovieSection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @see WallaResponse
 */
public class MainDataResponse extends WallaResponse {

    // //////////////////////////////////////////////////////////////
    // Variables
    // ////////////////////////////////////////////////////////////////////

    // Result
    private MainData mResult;
    /**
     * Unparsed content of the last parse, kept so callers can reuse the original JSON text.
     */
    public String mJsonDataStr;

    // //////////////////////////////////////////////////////////////
    // Getters
    // ////////////////////////////////////////////////////////////////////

    public MainData getResult() {
        return mResult;
    }

    // //////////////////////////////////////////////////////////////
    // C-tor
    // ////////////////////////////////////////////////////////////////////

    private MainDataResponse() {
        // Private, so instances come only from the nested parser in this same outer class.
        mResult = new MainData();
    }

    // /////////////////////////////////////////////////////////////////////
    // Inner Classes - Parser
    // /////////////////////////////////////////////////////////////////////
    static final class MainDataParser implements JSONParser<MainDataResponse> {

        // //////////////////////////////////////////////////////////////
        // Variables
        // ////////////////////////////////////////////////////////////////////

        private MainDataResponse result;

        // //////////////////////////////////////////////////////////////
        // C-tor
        // ////////////////////////////////////////////////////////////////////

        MainDataParser() {
            // Overwritten by each parse call; this first instance is only seen if parse is never
            // called.
            this.result = new MainDataResponse();
        }

        // //////////////////////////////////////////////////////////////
        // Parsers
        // ////////////////////////////////////////////////////////////////////

        @Override
        public MainDataResponse parse(String content, String key, Enums.ApplicationType appType) throws Exception {

            // A new response per call keeps one parse's sections and items from reaching a later
            // result from this reused parser.
            result = new MainDataResponse();
            result.mJsonDataStr = content;

            JSONObject jsonObj = new JSONObject(content);

            // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
            // Showcase movies
            result.mResult.showcaseMovies = new ArrayList<GalleryItem>();
            // Without a "mainslider" key the slider list stays empty rather than null.
            if (jsonObj.has("mainslider")) {
                JSONArray jsonShowcaseMovieList = jsonObj.getJSONArray("mainslider");
                for (int i = 0; i < jsonShowcaseMovieList.length(); i++) {
                    // JSON nulls in the slider array are skipped here, while a non-null non-object
                    // element still makes getJSONObject throw.
                    if (!jsonShowcaseMovieList.isNull(i)) {
                        // Pull object from
                        // jsonShowcaseMovieList
                        JSONObject jsonShowcaseMovie = jsonShowcaseMovieList.getJSONObject(i);
                        GalleryItem showcaseMovie = ApiHelpers.parseItem(jsonShowcaseMovie, appType);
                        if (showcaseMovie != null) {
                            result.mResult.showcaseMovies.add(showcaseMovie);
                        }
                    }
                }
            }

            // /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
            // Promotions
            result.mResult.movieSections = new ArrayList<MovieSection>();
            // Absent "promotions" leaves an empty section list.
            if (jsonObj.has("promotions")) {

                JSONArray sectionList = jsonObj.getJSONArray("promotions");
                for (int j = 0; j < sectionList.length(); j++) {

                    // Unlike the slider loop there is no null check here, so a JSON null section
                    // makes getJSONObject throw and aborts the parse.
                    JSONObject sectionObj = sectionList.getJSONObject(j);

                    MovieSection moviesection = new MovieSection();
                    moviesection.movies = new ArrayList<GalleryItem>();

                    // All four keys must be present; if any is missing, the section built above is
                    // discarded and nothing is added.
                    if (sectionObj.has("title") && sectionObj.has("events") && sectionObj.has("compId")
                        && sectionObj.has("hasMore")) {

                        // A literal string "null" title becomes an empty name, so "null" maps to
                        // "" and "Top" stays "Top".
                        moviesection.sectionName = sectionObj.getString("title").equals("null") ? "" : sectionObj
                                .getString("title");
                        moviesection.Type = sectionObj.getInt("compId");
                        moviesection.HasMore = sectionObj.getBoolean("hasMore");
                        // The "more" object is read only when hasMore is true and the key exists;
                        // otherwise More keeps its default.
                        if(moviesection.HasMore == true){
                            if(sectionObj.has("more")){
                                moviesection.More = ApiHelpers.parseMore(sectionObj.getJSONObject("more"));
                            }
                        }

                        JSONArray itemList = sectionObj.getJSONArray("events");

                        for (int i = 0; i < itemList.length(); i++) {
                            // A JSON null element equals null under org.json, so null events are
                            // skipped; the same pattern as isNull in the slider loop.
                            if (itemList.get(i).equals(null) == false) {
                                // Pull object from itemList
                                JSONObject itemObj = itemList.getJSONObject(i);
                                GalleryItem item = ApiHelpers.parseItem(itemObj, appType);

                                // Events the helper rejects are left out, so a section can end up
                                // with no movies.
                                if (item != null) {
                                    moviesection.movies.add(item);
                                }
                            }
                        }

                        // The section is added even with an empty movie list once the four keys
                        // are present.
                        result.mResult.movieSections.add(moviesection);

                    }
                }
            }


            return result;
        }
    }

}
