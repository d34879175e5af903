package com.fenvoza.univs.thirdparty.glide;

import g.d0;
import g.f0;
import g.g0;
import g.x;

import java.io.IOException;

public class ProgressInterceptor implements x {
    @Override
    public f0 a(x.a chain) throws IOException {
        d0 request = chain.request();
        f0 response = chain.a(request);
        // Uses the request URL as the key, which must match the key under which the listener was
        // registered.
        String key = request.h().toString();
        g0 body = response.a();
        f0.a builder = response.r();
        // Swaps in a wrapping body so bytes are counted as Glide reads them.
        builder.a(new ProgressResponseBody(key, body));
        return builder.a();
    }
}
