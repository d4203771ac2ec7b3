package com.selvetro.joopic.Util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvetro.joopic.R;

import java.util.Locale;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

/**
 * Builds the picture shared with an H5 link (the photo above a white band holding the
 * description and a QR code of the link), and shows a small map of a photo's location.
 */
public class GenerateSharePicUtil {

    /** Static map of a point in China, in GCJ-02: longitude,latitude. */
    private static final String AMAP_STATIC_MAP_URL =
            "https://restapi.amap.com/v3/staticmap?location=%1$f,%2$f&zoom=15&size=%3$d*%4$d&markers=mid,,A:%1$f,%2$f&key=YOUR_AMAP_KEY";
    /** Static map of a point elsewhere, in WGS-84: latitude,longitude. */
    private static final String GOOGLE_STATIC_MAP_URL =
            "https://maps.googleapis.com/maps/api/staticmap?center=%1$f,%2$f&zoom=15&size=%3$dx%4$d&markers=%1$f,%2$f&key=YOUR_GOOGLE_MAPS_API_KEY";

    private static final int SHARE_PIC_WIDTH = 720;
    private static final int MAP_WIDTH = 400;
    private static final int MAP_HEIGHT = 200;

    private static GenerateSharePicUtil sInstance;

    private final DisplayImageOptions mMapOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.location_default)
            .showImageForEmptyUri(R.drawable.location_default)
            .showImageOnFail(R.drawable.location_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    private GenerateSharePicUtil() {
    }

    public static synchronized GenerateSharePicUtil getInstance() {
        if (sInstance == null) {
            sInstance = new GenerateSharePicUtil();
        }
        return sInstance;
    }

    /**
     * Loads a static map centred on the WGS-84 point into the view, with the location_default
     * picture while loading or when the map cannot be had.
     */
    public void setImage(ImageView imageView, double latitude, double longitude) {
        String url;
        if (PositionUtil.outOfChina(latitude, longitude)) {
            url = String.format(Locale.US, GOOGLE_STATIC_MAP_URL, latitude, longitude, MAP_WIDTH, MAP_HEIGHT);
        } else {
            Gps gcj = PositionUtil.gps84_To_Gcj02(latitude, longitude);
            url = String.format(Locale.US, AMAP_STATIC_MAP_URL, gcj.getWgLon(), gcj.getWgLat(), MAP_WIDTH, MAP_HEIGHT);
        }
        ImageLoader.getInstance().displayImage(url, imageView, mMapOptions);
    }

    /**
     * Loads the photo (photoNor, else photoOri; both are image-loader URIs) and draws it 720 px
     * wide above a white band with the description on the left and a QR code of h5Url on the
     * right, with qrLogo in the middle of the code when given. Blocks, so it must run off the main
     * thread. Null if neither photo can be loaded.
     */
    public Bitmap generateSharePic(String photoNor, String photoOri, String h5Url, String description, Bitmap qrLogo) {
        Bitmap photo = null;
        if (!TextUtils.isEmpty(photoNor)) {
            photo = ImageLoader.getInstance().loadImageSync(photoNor, ImageOptionsUtil.optDefault);
        }
        if (photo == null && !TextUtils.isEmpty(photoOri)) {
            photo = ImageLoader.getInstance().loadImageSync(photoOri, ImageOptionsUtil.optDefault);
        }
        if (photo == null) {
            return null;
        }

        int width = SHARE_PIC_WIDTH;
        int photoHeight = Math.round(photo.getHeight() * (width / (float) photo.getWidth()));
        int bandHeight = width / 4;
        int margin = bandHeight / 8;
        int qrSize = bandHeight - 2 * margin;

        Bitmap result = Bitmap.createBitmap(width, photoHeight + bandHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(photo, null, new Rect(0, 0, width, photoHeight), paint);

        if (!TextUtils.isEmpty(h5Url)) {
            Bitmap qr = qrLogo == null
                    ? QRCodeEncoder.syncEncodeQRCode(h5Url, qrSize, Color.BLACK)
                    : QRCodeEncoder.syncEncodeQRCode(h5Url, qrSize, Color.BLACK, qrLogo);
            if (qr != null) {
                canvas.drawBitmap(qr, width - margin - qrSize, photoHeight + margin, paint);
            }
        }

        if (!TextUtils.isEmpty(description)) {
            TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(Color.DKGRAY);
            textPaint.setTextSize(bandHeight / 6f);
            int textWidth = width - 3 * margin - qrSize;
            StaticLayout layout = new StaticLayout(description, textPaint, textWidth,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
            canvas.save();
            canvas.clipRect(margin, photoHeight + margin, margin + textWidth, photoHeight + bandHeight - margin);
            canvas.translate(margin, photoHeight + margin);
            layout.draw(canvas);
            canvas.restore();
        }
        return result;
    }
}
