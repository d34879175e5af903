package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.fenvoza.univs.thirdparty.glide.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for the app's module: Glide finds this class by
 * name and takes from it the factory that makes every request manager a GlideRequests.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Off, so Glide loads no modules declared in the manifest; this generated module is the
        // only one.
        return false;
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    com.bumptech.glide.manager.RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Every request manager Glide creates is a GlideRequests, which is what the cast in
        // GlideApp.with relies on.
        return GlideRequests::new;
    }
}
