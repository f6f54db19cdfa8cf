/*
 * Static checks and conversions on Uris for link handling: recognising app links and packaged
 * asset pages, putting tel links into one form, and producing short decoded text for messages.
 */
package com.telbedex.hasrinijufri;

import android.net.Uri;

public final class UriUtils {

    /** Links of this scheme open a screen of this app. */
    private static final String APP_LINK_SCHEME = "andromo";
    private static final String ASSET_PREFIX = "file:///android_asset/";
    private static final int MAX_DISPLAY_LENGTH = 40;

    private UriUtils() {
    }

    public static boolean isAppLink(Uri uri) {
        // The match is exact and case-sensitive; a Uri with no scheme has a null scheme and gives
        // false.
        return APP_LINK_SCHEME.equals(uri.getScheme());
    }

    /** A page shipped inside the app. */
    public static boolean isLocalUri(Uri uri) {
        // The whole string is compared, so the prefix must match exactly, including the three
        // slashes.
        return uri.toString().startsWith(ASSET_PREFIX);
    }

    /** tel:NUMBER, whether the page wrote tel:NUMBER or tel://NUMBER. */
    public static Uri toDialUri(Uri uri) {
        String number = uri.getEncodedSchemeSpecificPart();
        if (number.startsWith("//")) {
            number = number.substring(2);
        }
        return Uri.parse("tel:" + number);
    }

    /** The URI as a person reads it, decoded. */
    public static String getDisplayText(Uri uri) {
        // Percent escapes become characters again, for example %20 becomes a space.
        return Uri.decode(uri.toString());
    }

    /** Shortens display text so that it fits a toast. */
    public static String trimForDisplay(String text) {
        if (text.length() <= MAX_DISPLAY_LENGTH) {
            return text;
        }
        // Text of 41 characters or more keeps its first 37 and gains three dots, which makes
        // exactly 40; text of 40 or fewer returns at the line above.
        return text.substring(0, MAX_DISPLAY_LENGTH - 3) + "...";
    }
}
