/*
 * Retrofit service whose single GET call fetches a raw response body from a caller-supplied URL.
 */
package com.lorlemex.helpers.retrofit_services;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface RetrofitServices {
    @GET
    Call<ResponseBody> getStrings(@Url String url);
}
