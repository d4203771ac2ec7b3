/*
 * Tracks one download: its URL, start and stop flags, and progress. Equality and hashCode use only
 * url, so beans with the same URL but different progress count as equal in sets and maps.
 */
package com.selvetro.joopic.ui.bean;

public class ShareAlbumDownloadBean {
    public String url;
    public boolean start = false;
    public boolean stop = false;
    public int progress = 0;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShareAlbumDownloadBean that = (ShareAlbumDownloadBean) o;

        return url != null ? url.equals(that.url) : that.url == null;

    }

    @Override
    public int hashCode() {
        return url != null ? url.hashCode() : 0;
    }
}
