/*
 * OkHttp interceptor that lets the request run, then rebuilds the response with its body wrapped
 * in a ProgressResponseBody, so reading that body reports download progress.
 */
package com.fenvoza.univs.thirdparty.glide;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.IOException;

public class ProgressInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // The full URL string is the lookup key, so a listener is found only if ProgressRegistry
        // holds one under exactly that string.
        String key = request.url().toString();
        ResponseBody body = response.body();
        Response.Builder builder = response.newBuilder();
        builder.body(new ProgressResponseBody(key, body));
        return builder.build();
    }
}
