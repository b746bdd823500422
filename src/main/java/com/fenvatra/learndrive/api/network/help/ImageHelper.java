/*
 * Decodes an image file scaled down by a power of two so it still covers the requested width and
 * height, reading the size first without loading pixels.
 */
package com.fenvatra.learndrive.api.network.help;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageHelper {

    /**
     * 按约定的宽高缩小解码图片,不是图片时返回null
     */
    public static Bitmap getSmallBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight and allocates no pixels. A file that cannot
        // be decoded leaves them at zero or below.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        // Doubles the sample size while both sides would still be at least the target after
        // halving, so the result is never smaller than asked. For example, a 4000x3000 file with
        // an 800x600 target: 2 gives 2000x1500, 4 gives 1000x750, 8 gives 500x375, which is too
        // small, so 4 is used.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inSampleSize = sampleSize;
        // Turns the bounds-only mode off, so this second pass returns a real Bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
