/*
 * Builds and caches one shared Retrofit instance pointed at BASE_URL, using a lenient Gson
 * converter and an OkHttp client. The client retries failed connections and uses a 10 s connect
 * timeout and 30 s read and write timeouts.
 */
package com.raldebex.apptivelearnplus.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient
{

    public static final String BASE_URL = "https://learning-api.example/Apptive_practice/public/api/v1/";

    private static Retrofit retrofit = null;

    public static Retrofit getClient()
    {
        OkHttpClient client = new OkHttpClient.Builder()

                .retryOnConnectionFailure(true)

                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)

                .readTimeout(30, TimeUnit.SECONDS).build();

        // Lenient mode lets Gson accept JSON that strict parsing rejects, such as unquoted names
        // or single-quoted strings.
        Gson gson = new GsonBuilder().setLenient().create();

        // Only the first call creates the instance, so the OkHttp client built on later calls is
        // not attached to anything.
        if (retrofit == null)
        {
            retrofit = new Retrofit.Builder().baseUrl(BASE_URL)

                    .addConverterFactory(GsonConverterFactory.create(gson))

                    .client(client)

                    .build();
        }
        return retrofit;
    }

}
