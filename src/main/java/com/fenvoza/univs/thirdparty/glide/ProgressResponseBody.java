/*
 * Wraps an OkHttp response body so that reading through source() counts the bytes and posts a
 * progress percentage to a listener, which is looked up by key once, in the constructor. The
 * content type and length come straight from the wrapped body. Listener calls run on the main
 * thread whatever thread reads the body, and a null listener turns off reporting.
 */
package com.fenvoza.univs.thirdparty.glide;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

import java.io.IOException;

public class ProgressResponseBody extends ResponseBody {
    private ResponseBody responseBody;
    private ProgressListener listener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private BufferedSource bufferedSource;

    public ProgressResponseBody(String key, ResponseBody body) {
        this.responseBody = body;
        this.listener = ProgressRegistry.getListener(key);
    }

    @Override
    @Nullable
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once, so every caller reads through the same counting source; a second wrapper
        // would keep its own separate byte count.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ProgressSource(responseBody.source()));
        }

        return bufferedSource;
    }

    private class ProgressSource extends ForwardingSource {
        private long bytesRead = 0;
        private long totalBytes = 0;

        public ProgressSource(Source source) {
            super(source);
        }

        @Override
        public long read(Buffer sink, long byteCount) throws IOException {
            long read = super.read(sink, byteCount);
            // The total is fetched on the first read and cached; for example, with 1000 bytes
            // total and 250 read so far, the listener receives 25.0.
            if (totalBytes == 0) {
                totalBytes = contentLength();
            }

            // A read of -1 marks the end of the stream and adds nothing to the count.
            bytesRead += read != -1 ? read : 0;
            if (listener != null) {
                // The lambda reads bytesRead and totalBytes when it runs on the main thread, not
                // when it is posted, so a queued update may report a later count.
                mainHandler.post(() -> listener.onProgress(bytesRead * 100.0f / totalBytes, totalBytes));
            }

            return read;
        }
    }
}
