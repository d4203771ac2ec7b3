/*
 * Scores image sharpness with a grey-gradient measure and crops regions out of encoded images.
 * calcIQA converts pixels to grey with fixed weights and takes the Euclidean length of the
 * differences to each pixel's right and lower neighbours. It divides the sum by the image area, so
 * stronger edges give a higher score. getAreaBitmap maps a rectangle from a caller's w×h space
 * onto the encoded image's real size and decodes only that region. Bitmap2Bytes re-encodes a
 * bitmap as PNG.
 */
package com.selvetro.joopic.sharealbumv2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 使用灰梯度法计算图片清晰度
 */

public class IQAUtil {
    public static double calcIQA(String filePath){
        Bitmap map = BitmapFactory.decodeFile(filePath);
        return calcIQA(map);
    }

    /**
     * Skips the last column and row because each visited pixel needs a right and a lower
     * neighbour; for example, a 2×2 bitmap visits only (0,0). Reads pixels one at a time with
     * getPixel, so cost grows with width times height.
     */
    public static double calcIQA(Bitmap map)
    {
        int w = map.getWidth();
        int h = map.getHeight();
        double all = 0;

        for(int i = 0 ; i < (w-1) ; i++)
        {
            for(int j = 0 ; j < (h-1) ; j++)
            {
                double t = Math.sqrt(Math.pow(grey(map.getPixel(i, j))-
                        grey(map.getPixel(i + 1, j)), 2)
                        + Math.pow(grey(map.getPixel(i, j))-
                        grey(map.getPixel(i, j + 1)), 2));
                all += t;
            }
        }
        return all / (w * h);
    }
    //求出rgb图像对应的灰度值
    public static int grey(int color)
    {
        int red = red(color);
        int green = green(color);
        int blue = blue(color);
        // The weights 0.3, 0.6 and 0.1 sum to 1, so grey stays within 0–255. For example, pure red
        // 255 gives 76.
        return (int) (red * 0.3 + green * 0.6 + blue * 0.1);
    }

    public static int red(int pix)
    {
        // Takes bits 16–23 of the packed ARGB int; the alpha bits are ignored.
        return (pix >> 16) & 0xFF;
    }
    public static int green(int pix)
    {
        return (pix >> 8) & 0xFF;
    }
    public static int blue(int pix)
    {
        return pix & 0xFF;
    }

    public static Bitmap getAreaBitmap(byte[] data,int left,int top,int width,int height,int w,int h) {
        Bitmap b = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapRegionDecoder brd = BitmapRegionDecoder.newInstance(data, 0, data.length, true);

            // Scale factors from the caller's w×h space to the decoder's real size. For example,
            // an image 4000 pixels wide with w of 1000 gives cw 4, so left 100 maps to 400.
            float cw = 1.0f * brd.getWidth() / w;
            float ch = 1.0f * brd.getHeight() / h;
            int mleft = (int) (left * cw);
            int mright = (int) ((left + width) * cw);
            int mtop = (int) (top * ch);
            int mbottom = (int) ((top + height) * ch);
            b = brd.decodeRegion(new Rect(mleft, mtop,
                    mright, mbottom), options);
            // Frees the decoder's native resources once the region has been decoded.
            brd.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument of 100 does not change the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }
}
