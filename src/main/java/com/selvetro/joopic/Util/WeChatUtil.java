/*
 * Encodes a Bitmap into in-memory PNG bytes for WeChat thumbnails.
 */
package com.selvetro.joopic.Util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Helpers for WeChat messages.
 */
public class WeChatUtil {

    /**
     * PNG bytes of bmp, for WXMediaMessage.thumbData. needRecycle recycles bmp afterwards.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        // Recycling comes after compress, so the pixels are already encoded; callers must not use
        // bmp afterwards.
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
