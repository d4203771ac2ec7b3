package com.selvetro.joopic.Util;

import android.content.Context;

/**
 * dp to px with the context's screen density, rounded to the nearest pixel.
 */
public class PixelUtil {

    public static int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
