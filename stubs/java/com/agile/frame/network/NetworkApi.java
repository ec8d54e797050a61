// Stand-in for the "agile frame" network library (com.agile.frame.network.NetworkApi): builds Retrofit services (Gson bodies) on an OkHttp client that subclasses extend; the api.base system property, when set, replaces every base URL.
package com.agile.frame.network;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NetworkApi {

    /** The plain instance, with no interceptors of its own. */
    public static final NetworkApi instance = new NetworkApi();

    private final Map<String, Retrofit> retrofits = new HashMap<>();
    private OkHttpClient client;

    /** Subclasses add their interceptors here (calling super first); the base sets the timeouts. */
    public OkHttpClient.Builder setHttpClientBuilder(OkHttpClient.Builder builder) {
        return builder
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
    }

    /** The service for baseUrl, or for the api.base system property when that is set. */
    public synchronized <T> T getApi(Class<T> service, String baseUrl) {
        String base = System.getProperty("api.base");
        if (base == null || base.isEmpty()) base = baseUrl;
        if (!base.endsWith("/")) base = base + "/";
        Retrofit retrofit = retrofits.get(base);
        if (retrofit == null) {
            if (client == null) {
                client = setHttpClientBuilder(new OkHttpClient.Builder()).build();
            }
            retrofit = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofits.put(base, retrofit);
        }
        return retrofit.create(service);
    }
}
