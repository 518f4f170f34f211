package com.telverio.samvidya.app.util;

import android.content.Context;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Fails a call before it is sent when the device has no connected network. The IOException
 * reaches Retrofit's onFailure like any other network error.
 */
public class ConnectivityInterceptor implements Interceptor {

    private final Context context;

    public ConnectivityInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (!Utils.isNetworkAvailable(context)) {
            throw new IOException("No internet connection");
        }
        return chain.proceed(chain.request());
    }
}
