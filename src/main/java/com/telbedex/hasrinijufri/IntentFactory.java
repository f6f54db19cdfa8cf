/*
 * Two Uri hooks that link handling can route through. Both return the given Uri unchanged, and
 * prepareUri ignores its key.
 */
package com.telbedex.hasrinijufri;

import android.net.Uri;

public final class IntentFactory {

    private IntentFactory() {
    }

    /**
     * The Uri that a launched intent carries. No caller shows what the number means, so it
     * leaves the Uri as it is.
     */
    public static Uri prepareUri(Uri uri, int key) {
        return uri;
    }

    /** The URI that an outside app is given. */
    public static Uri toExternalUri(Uri uri) {
        return uri;
    }
}
