package com.fenvoza.univs.thirdparty.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type GlideRequests keeps, as Glide's annotation processor generates it.
 */
public final class GlideOptions extends RequestOptions {
}
