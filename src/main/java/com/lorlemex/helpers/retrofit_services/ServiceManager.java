package com.lorlemex.helpers.retrofit_services;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Fetches a URL as text through RetrofitServices. fetchDataAsync calls back on the main thread;
 * fetchDataSync blocks and is meant for worker threads.
 */
public class ServiceManager {

    /**
     * Every request passes an absolute URL, so the base URL only satisfies Retrofit's builder.
     */
    private static final RetrofitServices sServices = new Retrofit.Builder()
            .baseUrl("http://localhost/")
            .build()
            .create(RetrofitServices.class);

    public interface CallBack {
        void onSuccess(String response);

        void onFail();
    }

    public ServiceManager() {
    }

    /**
     * A successful response gives its body (null when it has none); an HTTP error or a failed
     * request gives onFail.
     */
    public void fetchDataAsync(String url, final CallBack callBack) {
        sServices.getStrings(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful()) {
                    callBack.onFail();
                    return;
                }
                String body;
                try {
                    body = response.body() != null ? response.body().string() : null;
                } catch (Exception e) {
                    callBack.onFail();
                    return;
                }
                callBack.onSuccess(body);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callBack.onFail();
            }
        });
    }

    /**
     * The body of a successful response, or null.
     */
    public String fetchDataSync(String url) {
        try {
            Response<ResponseBody> response = sServices.getStrings(url).execute();
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
