/*
 * Keeps one shared Retrofit proxy of Api and rebuilds it whenever the configured root changes, all
 * under the class lock.
 */
package com.welbevo.stsdk.http;

import android.text.TextUtils;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.welbevo.stsdk.http.interfac.Api;
import com.welbevo.stsdk.opensdk.common.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Hands out the Retrofit proxy of Api for the server at Constants.URL_ROOT.
 */
public class HttpService {

    private static Api sApi;
    /**
     * The URL_ROOT the current proxy was built on. When Constants.URL_ROOT changes, the next
     * getInstance builds a new proxy on the new root.
     */
    private static String sUrlRoot;

    /**
     * Built on first use, so URL_ROOT may be set any time before the first request. The scalars
     * converter comes before Gson, so the Observable<String> endpoints get the raw body text.
     */
    public static synchronized Api getInstance() {
        // Example: after the root switches to a second server, the next call sees the mismatch and
        // rebuilds on the new root, and later calls reuse that proxy. TextUtils.equals also counts
        // two nulls as equal.
        if (sApi == null || !TextUtils.equals(sUrlRoot, Constants.URL_ROOT)) {
            sUrlRoot = Constants.URL_ROOT;
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(sUrlRoot)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            // Every caller after this gets the same proxy until the root changes again.
            sApi = retrofit.create(Api.class);
        }
        return sApi;
    }
}
