/*
 * Static map from a key to a ProgressListener, shared process-wide; a key with no entry yields
 * null.
 */
package com.fenvoza.univs.thirdparty.glide;

import java.util.HashMap;
import java.util.Map;

public class ProgressRegistry {
    private static final Map<Object, ProgressListener> listeners = new HashMap<>();

    public static ProgressListener getListener(Object key) {
        return listeners.get(key);
    }
}
