/*
 * Callback that receives download progress as a percentage from 0 to 100, plus the total byte
 * count.
 */
package com.fenvoza.univs.thirdparty.glide;

public interface ProgressListener {
    void onProgress(float progress, long total);
}
