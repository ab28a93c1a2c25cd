/*
 * Declares the service endpoints as Retrofit calls, resolved against the base URL given to
 * NetworkManager.initRestClient. Each method returns an unexecuted Call whose body Gson decodes
 * into the named response class. NetworkManager wraps some of them in event-posting methods; the
 * rest are used through NetworkManager.api(). Most endpoints take a content id as the "id" query
 * parameter.
 */
package com.lorlemex.wallavod.lib.retrofit;

import com.lorlemex.wallavod.lib.retrofit.response.DrawerResponse;
import com.lorlemex.wallavod.lib.retrofit.response.GeneralSearchResponse;
import com.lorlemex.wallavod.lib.retrofit.response.GenreResponse;
import com.lorlemex.wallavod.lib.retrofit.response.Movie;
import com.lorlemex.wallavod.lib.retrofit.response.SearchResponse;
import com.lorlemex.wallavod.lib.retrofit.response.SeriesContainerResponse;
import com.lorlemex.wallavod.lib.retrofit.response.SeriesResponse;
import com.lorlemex.wallavod.lib.retrofit.response.SettingsResponse;
import com.lorlemex.wallavod.lib.retrofit.response.main.MainResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface VodAPI {


    /**
     * The first argument becomes the whole relative path, a content-type segment produced in
     * NetworkManager.fetchItemDetail.
     */
    @GET("{path}")
    Call<Movie> fetchMovieDetail(@Path("path") String type, @Query("id") String id);

    /**
     * Sent as a form-encoded body with object_id, type and rank. The reply is decoded as a plain
     * Object.
     */
    @FormUrlEncoded
    @POST("rate")
    Call<Object> sendMovieRate(@Field("object_id") String id, @Field("type") int typeId, @Field("rank") int rank);

    @GET("special")
    Call<MainResponse> fetchMainSpecial(@Query("id") String id);

    @GET("tvshow")
    Call<SeriesContainerResponse> fetchEpisodesContainers(@Query("id") String id);

    @GET("search/autocomplete")
    Call<SearchResponse> autoCompleteSearch(@Query("q") String query);

    /**
     * ApiConsts holds default paging values: page 1 and a limit of 25.
     */
    @GET("search")
    Call<GeneralSearchResponse> generalSearch(
            @Query("q") String query,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("sort") String sort
    );

    /**
     * The type fills the segment after "genre/". The id, paging and sort values go in the query.
     */
    @GET("genre/{type}")
    Call<GenreResponse> fetchGenres(
            @Path("type") String type,
            @Query("id") String id,
            @Query("page") int page,
            @Query("limit") int limit,
            @Query("sort") String sort
    );

    /**
     * Retrofit percent-encodes the value, so the caller's string is sent as a single encoded path
     * segment.
     */
    @GET("{type}")
    Call<MainResponse> fetchMain(@Path("type") String type);


    @GET("recommended")
    Call<List<Movie>> fetchRecommendations(@Query("id") String id);

    @GET("toolbar")
    Call<List<DrawerResponse>> fetchDrawer();


    @GET("episodes")
    Call<SeriesResponse> getSeries( @Query("id") String showId);

    @GET("nextchapter")
    Call<List<Movie>> fetchNextChapter( @Query("id") String showId);

    @GET
    Call<SettingsResponse> fetchSettings(@Url String path);

}
