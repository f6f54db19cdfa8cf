/*
 * Stand-in for an ad network's banner view. The ad network is not rebuilt here: this banner
 * fetches nothing and shows a plain placeholder, one solid strip with the word "Ad" on it.
 */
package com.telbedex.hasrinijufri.stubs;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class BannerAdView extends TextView {

    public BannerAdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.rgb(255, 193, 7));
        setTextColor(Color.BLACK);
    }
}
