/*
 * Reads the current theme's windowBackground attribute as a colour, falling back to transparent.
 * The finally block recycles the TypedArray even when reading throws.
 */
package com.telbedex.hasrinijufri;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

public final class ColorHelper {

    private ColorHelper() {
    }

    /**
     * The colour of the theme's window background.
     */
    public static int getWindowColor(Context context) {
        TypedArray attributes = context.obtainStyledAttributes(new int[] {android.R.attr.windowBackground});
        try {
            return attributes.getColor(0, Color.TRANSPARENT);
        } finally {
            // After recycle the array must not be used again, which is why the value is read and
            // returned inside the try.
            attributes.recycle();
        }
    }
}
