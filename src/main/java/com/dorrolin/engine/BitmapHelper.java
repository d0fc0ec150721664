/*
 * Decodes bitmaps from the app's assets at a reduced sample size, which cuts their memory use. The
 * app must be set through Init before any decode.
 */
package com.dorrolin.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class BitmapHelper {

    public static GameApp app;

    public static void Init(GameApp gameapp) {
        app = gameapp;
    }

    /**
     * Decodes an asset at the largest power-of-two sample size that keeps it at least
     * reqWidth x reqHeight. A missing asset throws IOException.
     */
    public static Bitmap decodeSampleBitmapFromAssets(String name, int reqWidth, int reqHeight) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions into outWidth and outHeight. That pass uses up
        // the stream, so the asset is opened again for the real decode.
        options.inJustDecodeBounds = true;
        try (InputStream in = app.getAssets().open(name)) {
            BitmapFactory.decodeStream(in, null, options);
        }

        options.inSampleSize = 1;
        // Doubles the sample size while one more halving still meets both minimums. For 1000x800
        // with 300x300 requested, size 2 gives 500x400, but size 4 would give 250x200, so the
        // result is 2.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }

        options.inJustDecodeBounds = false;
        Log.d("BitmapHelper", name + ": " + options.outWidth + "x" + options.outHeight + ", sample size " + options.inSampleSize);
        try (InputStream in = app.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
