/*
 * Holds a banner height in dp, which AdLoader multiplies by the display density. The field is
 * final, and DEFAULT is the one preset.
 */
package com.telbedex.hasrinijufri.ads;

/**
 * The app's ad settings.
 */
public final class AdConfig {

    /** The app's banner: a standard 50dp strip. */
    public static final AdConfig DEFAULT = new AdConfig(50);

    public final int bannerHeightDp;

    public AdConfig(int bannerHeightDp) {
        this.bannerHeightDp = bannerHeightDp;
    }
}
