package com.fenvoza.univs.thirdparty.glide;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import g.g0;
import g.y;

import h.o;

import java.io.IOException;

public class ProgressResponseBody extends g0 {
    private g0 responseBody;
    private ProgressListener listener;
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private h.g_2 bufferedSource;

    public ProgressResponseBody(String key, g0 body) {
        this.responseBody = body;
        this.listener = ProgressRegistry.getListener(key);
    }

    @Override
    @Nullable
    public y contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public h.g_2 source() {
        if (bufferedSource == null) {
            // Created once and cached, so repeated source() calls share one counting stream.
            bufferedSource = o.a(new ProgressSource(responseBody.source()));
        }

        return bufferedSource;
    }

    private class ProgressSource extends h.j {
        private long bytesRead = 0;
        private long totalBytes = 0;

        public ProgressSource(h.y source) {
            super(source);
        }

        @Override
        public long read(h.e_2 sink, long byteCount) throws IOException {
            long read = super.read(sink, byteCount);
            // Reads the total lazily; if the length is unknown or zero, the percentage below
            // divides by zero.
            if (totalBytes == 0) {
                totalBytes = contentLength();
            }

            // End of stream (-1) adds nothing, though a final progress event is still posted.
            bytesRead += read != -1 ? read : 0;
            if (listener != null) {
                // Posted to the main thread so listeners can update UI; example: 512 of 2048 bytes
                // posts 25.0.
                mainHandler.post(() -> listener.onProgress(bytesRead * 100.0f / totalBytes, totalBytes));
            }

            return read;
        }
    }
}
