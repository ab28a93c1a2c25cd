/*
 * Wraps the Retrofit-generated VodAPI in a lazily created singleton and turns each asynchronous
 * call into an EventBus event. initRestClient must run before any fetch, because api() returns the
 * field it sets and would otherwise be null. Each fetch method enqueues one call, and each of its
 * callback paths posts one event to the default bus. Subscribers receive either the decoded body
 * with a true flag, or a throwable or null with a false flag. Results never come back to the
 * caller directly.
 */
package com.lorlemex.wallavod.lib.retrofit;

import com.lorlemex.wallavod.lib.bus.ResponseEventDrawer;
import com.lorlemex.wallavod.lib.bus.ResponseEventMain;
import com.lorlemex.wallavod.lib.bus.ResponseEventMovie;
import com.lorlemex.wallavod.lib.bus.ResponseEventRateSend;
import com.lorlemex.wallavod.lib.bus.ResponseEventRecommended;
import com.lorlemex.wallavod.lib.objects.Enums;
import com.lorlemex.wallavod.lib.retrofit.response.DrawerResponse;
import com.lorlemex.wallavod.lib.retrofit.response.Movie;
import com.lorlemex.wallavod.lib.retrofit.response.main.MainResponse;

import java.util.List;

import okhttp3.OkHttpClient;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkManager {

    /**
     * Single shared instance, created on the first call to get().
     */
    private static NetworkManager mInstance;

    /**
     * Null until initRestClient runs. Every fetch method reaches it through api().
     */
    private VodAPI mApi;

    public static NetworkManager get() {
        if (mInstance == null) {
            mInstance = new NetworkManager();
        }
        return mInstance;
    }

    /**
     * Builds an OkHttp client with default settings and a Gson converter, so response bodies are
     * decoded into the response classes. Retrofit requires the base URL to end with '/', which
     * both ApiConsts base URLs do. Calling this again replaces mApi, and only calls made
     * afterwards use the new base URL.
     */
    public void initRestClient(String baseUrl) {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();


        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpBuilder.build())
                .build();
        mApi = retrofit.create(VodAPI.class);
    }

    public void fetchDrawer() {
        api().fetchDrawer().enqueue(new Callback<List<DrawerResponse>>() {
            @Override
            public void onResponse(Call<List<DrawerResponse>> call, Response<List<DrawerResponse>> response) {
                // A non-2xx status posts a failure event carrying an HttpException.
                if (response.isSuccessful()) {
                    EventBus.getDefault().post(new ResponseEventDrawer(response.body(), true));

                } else {
                    EventBus.getDefault().post(new ResponseEventDrawer(new HttpException(response), false));
                }
            }

            @Override
            public void onFailure(Call<List<DrawerResponse>> call, Throwable t) {
                // Reached on a transport or parsing failure. The event carries the throwable.
                EventBus.getDefault().post(new ResponseEventDrawer(t, false));
            }
        });
    }

    /**
     * Maps the numeric type to a path segment through Enums.ContentType.getStringContentType and
     * sends the id as a query. With segment S and id 7 the request is GET base/S?id=7. Both
     * outcomes post a ResponseEventMovie.
     */
    public void fetchItemDetail(String id, int type) {
        api().fetchMovieDetail(Enums.ContentType.getStringContentType(type), id).enqueue(new Callback<Movie>() {
            @Override
            public void onResponse(Call<Movie> call, Response<Movie> response) {
                if (response.isSuccessful()) {
                    EventBus.getDefault().post(new ResponseEventMovie(response.body(), true));

                } else {
                    EventBus.getDefault().post(new ResponseEventMovie(new HttpException(response), false));
                }
            }

            @Override
            public void onFailure(Call<Movie> call, Throwable t) {
                EventBus.getDefault().post(new ResponseEventMovie(t, false));
            }
        });
    }


    /**
     * The caller's path fills the whole {type} segment of VodAPI.fetchMain. The result is posted
     * as a ResponseEventMain, the same event type that fetchMainSpecial posts.
     */
    public void fetchMain(String path) {
        api().fetchMain(path).enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                if (response.isSuccessful()) {
                    EventBus.getDefault().post(new ResponseEventMain(response.body(), true));
                } else {
                    EventBus.getDefault().post(new ResponseEventMain(new HttpException(response), false));
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                EventBus.getDefault().post(new ResponseEventMain(t, false));
            }
        });
    }

    /**
     * Sends path as the id query of the "special" endpoint. Subscribers get the same
     * ResponseEventMain as for fetchMain, so the event alone does not say which request produced
     * it.
     */
    public void fetchMainSpecial(String path) {
        api().fetchMainSpecial(path).enqueue(new Callback<MainResponse>() {
            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                if (response.isSuccessful()) {
                    EventBus.getDefault().post(new ResponseEventMain(response.body(), true));
                } else {
                    EventBus.getDefault().post(new ResponseEventMain(new HttpException(response), false));
                }
            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                EventBus.getDefault().post(new ResponseEventMain(t, false));
            }
        });
    }


    /**
     * Posts the form fields object_id, type and rank. The response body is not read, and only the
     * success flag reaches subscribers.
     */
    public void sendMovieRate(String id, int typeId, int rank) {
        api().sendMovieRate(id, typeId, rank).enqueue(new Callback<Object>() {

            // A 2xx response counts as success; other statuses and transport failures report
            // false.
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                EventBus.getDefault().post(new ResponseEventRateSend(response.isSuccessful()));
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                EventBus.getDefault().post(new ResponseEventRateSend(false));
            }
        });
    }

    public void fetchRecommended(String id) {
        api().fetchRecommendations(id).enqueue(new Callback<List<Movie>>() {
            // Posted for every status. A non-2xx response reports no success, with a null list.
            @Override
            public void onResponse(Call<List<Movie>> call, Response<List<Movie>> response) {
                EventBus.getDefault().post(new ResponseEventRecommended(response.body(), response.isSuccessful()));
            }

            @Override
            public void onFailure(Call<List<Movie>> call, Throwable t) {

                // A transport or parsing failure is reported in the same way as a non-2xx
                // response: a null list and false.
                EventBus.getDefault().post(new ResponseEventRecommended(null, false));
            }
        });
    }

    /**
     * Returns null before initRestClient. Callers use it directly for endpoints that have no
     * wrapper here, such as search and genres.
     */
    public VodAPI api() {
        return mApi;
    }
}
