package com.selvetro.joopic.Util;

import android.graphics.Bitmap;

/**
 * Bitmap decoding for the local image loader.
 */
public class ImageHelper {

    /**
     * Decodes the file subsampled to about width x height (see ImageUtil.calculateInSampleSize);
     * null if the file is not a decodable image.
     */
    public static Bitmap decodeBitmapFromFilePath(String filePath, int width, int height) {
        return ImageUtil.decodeSampledBitmapFromFile(filePath, width, height);
    }
}
