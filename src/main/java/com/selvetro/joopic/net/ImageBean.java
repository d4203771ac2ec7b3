/*
 * Holds one remote image's name, download URL, thumbnail URL and an optional decoded thumbnail
 * Bitmap. Each getter returns exactly what its setter stored, or null if nothing was set. Nothing
 * here loads the Bitmap from thumburl.
 */
package com.selvetro.joopic.net;

import android.graphics.Bitmap;

public class ImageBean
{
	private String name;

	private String downloadurl;

	private String thumburl;

	private Bitmap thumb;

    public String getName() {
        return name;
    }

    /**
     * The argument, named path, is stored as the name unchanged.
     */
    public void setName(String path) {
        this.name = path;
    }

    public String getDownloadurl() {
        return downloadurl;
    }

    public void setDownloadurl(String downloadurl) {
        this.downloadurl = downloadurl;
    }

    public String getThumburl() {
        return thumburl;
    }

    public void setThumburl(String thumburl) {
        this.thumburl = thumburl;
    }

    public Bitmap getThumb() {
        return thumb;
    }

    public void setThumb(Bitmap thumb) {
        this.thumb = thumb;
    }
}
