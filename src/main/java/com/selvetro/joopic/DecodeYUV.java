package com.selvetro.joopic;

/**
 * Converts the device's UYVY (YUV 4:2:2) live-view video frames to ARGB pixels for
 * Bitmap.createBitmap. Each 4 bytes U Y0 V Y1 hold two pixels that share U and V (BT.601).
 */
public class DecodeYUV {

    /**
     * @param uyvy   frame data, at least width * height * 2 bytes
     * @return width * height ARGB colours, row by row
     */
    public static int[] UYVYToRGB(byte[] uyvy, int width, int height) {
        int pixels = width * height;
        int[] rgb = new int[pixels];
        for (int p = 0, i = 0; p < pixels; p += 2, i += 4) {
            int u = (uyvy[i] & 0xff) - 128;
            int y0 = uyvy[i + 1] & 0xff;
            int v = (uyvy[i + 2] & 0xff) - 128;
            int y1 = uyvy[i + 3] & 0xff;
            rgb[p] = toARGB(y0, u, v);
            if (p + 1 < pixels) {
                rgb[p + 1] = toARGB(y1, u, v);
            }
        }
        return rgb;
    }

    private static int toARGB(int y, int u, int v) {
        // R = Y + 1.402V, G = Y - 0.344U - 0.714V, B = Y + 1.772U, in 8-bit fixed point
        int r = y + ((359 * v) >> 8);
        int g = y - ((88 * u + 183 * v) >> 8);
        int b = y + ((454 * u) >> 8);
        return 0xff000000 | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : (c > 255 ? 255 : c);
    }
}
