/*
 * Checks that Glide, as set up for the app, decodes a JPEG into an ARGB_8888 bitmap. An 8x8 blue
 * bitmap is encoded as JPEG in memory. The bytes are loaded through Glide with the disk cache off,
 * and the test polls until the target receives the decoded bitmap.
 */
package com.telbedex.hasrinijufri;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {

    @Test
    public void jpegDecodesAsArgb8888() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bitmap source = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.BLUE);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // JPEG keeps no alpha, so the decoder sees an opaque image, the case where Glide can pick
        // RGB_565 unless configured otherwise.
        source.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);

        // A one-element array, because the anonymous target can only write through an effectively
        // final variable.
        final Bitmap[] decoded = {null};
        // DiskCacheStrategy.NONE keeps the result out of the disk cache, so each run decodes the
        // bytes afresh.
        Glide.with(app).load(jpeg.toByteArray()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<Bitmap>(8, 8) {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                        decoded[0] = bitmap;
                    }
                });
        // Glide decodes off the main thread and delivers on the main looper. The loop therefore
        // idles that looper and sleeps, for at most 500 rounds of about 10ms (roughly 5 seconds),
        // and stops as soon as the bitmap arrives.
        for (int i = 0; decoded[0] == null && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // If no bitmap ever arrived, decoded[0] is still null and this line throws
        // NullPointerException rather than failing the assertion.
        assertEquals(Bitmap.Config.ARGB_8888, decoded[0].getConfig());
    }
}
