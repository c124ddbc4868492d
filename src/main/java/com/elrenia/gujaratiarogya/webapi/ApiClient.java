/*
 * Caches one Retrofit instance with a Gson converter. It rebuilds the instance whenever the
 * adconfig.url property no longer matches the cached base URL, so tests can point calls at a
 * MockWebServer and back again.
 */
package com.elrenia.gujaratiarogya.webapi;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The Retrofit client of the ad-config server. Its base URL is the system property
 * "adconfig.url", by default the server of stubs/server on this machine.
 */
public class ApiClient {

    public static final String BASE_URL = "http://localhost:8765/";
    private static Retrofit retrofit;

    public static Retrofit getClient() {
        String baseUrl = System.getProperty("adconfig.url", BASE_URL);
        // Retrofit needs a base URL that ends in a slash, as both the default and server.url("/")
        // do.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
