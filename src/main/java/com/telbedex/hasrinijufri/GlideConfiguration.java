package com.telbedex.hasrinijufri;

import com.bumptech.glide.d.a;
import com.bumptech.glide.f_2;

/**
 * Makes Glide prefer ARGB_8888 when decoding images.
 */
public class GlideConfiguration implements a {
    @Override
    public final void a(final f_2 paramBuilder) {
        // Assigned unconditionally, replacing any value the builder held before.
        paramBuilder.g = com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888;
    }
}
