/*
 * Turns the configured banner height from dp into pixels using the display density, then appends
 * one banner view of that height, stretched to the layout's full width, to the given layout.
 */
package com.telbedex.hasrinijufri;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.telbedex.hasrinijufri.ads.AdConfig;
import com.telbedex.hasrinijufri.stubs.BannerAdView;

public final class AdLoader {

    private AdLoader() {
    }

    /** Puts the banner that the config describes into the layout. */
    public static void loadAds(Context context, LinearLayout layout, AdConfig config) {
        // The int height times the float density is a float, and Math.round brings it back to an
        // int: 50dp at density 2.0 gives 100 pixels, and at 1.33 it gives 66.5, which rounds to
        // 67.
        int height = Math.round(config.bannerHeightDp * context.getResources().getDisplayMetrics().density);
        layout.addView(new BannerAdView(context),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
