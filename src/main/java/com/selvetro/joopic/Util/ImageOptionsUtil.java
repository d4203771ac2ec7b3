package com.selvetro.joopic.Util;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.selvetro.joopic.R;

/**
 * Universal Image Loader display options, one per kind of screen. Lists and grids cache in memory
 * and on disk and show a placeholder while loading; the "NoCache" options always reload, for
 * images whose file is replaced under the same name (edited photos, the user's own head picture);
 * the pager options decode large photos at the view's size in RGB_565.
 */
public class ImageOptionsUtil {

    /** Default for ImageLoader and for single previews. */
    public static final DisplayImageOptions optDefault = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    /** Album lists, covers and banners. */
    public static final DisplayImageOptions optAlbumsList = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.album_loading)
            .showImageForEmptyUri(R.drawable.album_loading)
            .showImageOnFail(R.drawable.album_loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** Banner on top of a shared album's photo list. */
    public static final DisplayImageOptions optAlbumsBanner = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.album_loading)
            .showImageForEmptyUri(R.drawable.album_loading)
            .showImageOnFail(R.drawable.album_loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** Avatars of album owners and experts. */
    public static final DisplayImageOptions optAlbumsUserIcon = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.me_def_headshot)
            .showImageForEmptyUri(R.drawable.me_def_headshot)
            .showImageOnFail(R.drawable.me_def_headshot)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /** The current user's or a member's head picture in the photo pager. */
    public static final DisplayImageOptions optUserHeader = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.defalt_userheader)
            .showImageForEmptyUri(R.drawable.defalt_userheader)
            .showImageOnFail(R.drawable.defalt_userheader)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /** Member avatars of face-to-face and shared albums. */
    public static final DisplayImageOptions optf2f = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.me_def_headshot)
            .showImageForEmptyUri(R.drawable.me_def_headshot)
            .showImageOnFail(R.drawable.me_def_headshot)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    /** Shared album items and product thumbnails. */
    public static final DisplayImageOptions optShareAlbum = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.share_album_default)
            .showImageForEmptyUri(R.drawable.share_album_default)
            .showImageOnFail(R.drawable.share_album_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** Picture on the join-shared-album screen. */
    public static final DisplayImageOptions joinShareAlbum = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.album_loading)
            .showImageOnFail(R.drawable.album_loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    /** Local photo pickers and grids of files on the phone. */
    public static final DisplayImageOptions optSelectPage = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.album_loading)
            .showImageForEmptyUri(R.drawable.album_loading)
            .showImageOnFail(R.drawable.album_loading)
            .cacheInMemory(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** Thumbnails of the photos on the camera, while importing. */
    public static final DisplayImageOptions optImportPage = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.album_loading)
            .showImageForEmptyUri(R.drawable.album_loading)
            .showImageOnFail(R.drawable.album_loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** Always reloaded from the source. */
    public static final DisplayImageOptions optNoCache = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .build();

    /** Always reloaded, and scaled down to the view's size. */
    public static final DisplayImageOptions optScaledNoCache = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(false)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** Full photos in the photo pager. */
    public static final DisplayImageOptions optPagerActivity = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** Full photos of discovery items in the photo pager, loaded from the server. */
    public static final DisplayImageOptions optPagerActivityDiscover = new DisplayImageOptions.Builder()
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** Frames of the fast slide show: kept in memory and shown without clearing the view. */
    public static final DisplayImageOptions optFastPlay = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .resetViewBeforeLoading(false)
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** Shop lists and discovery items; the callers show their own loading view. */
    public static final DisplayImageOptions mallMain = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    /** Large product pictures on the goods detail pager. */
    public static final DisplayImageOptions mallGoodsDetail = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    /** Product pictures in orders. */
    public static final DisplayImageOptions myOrderPhotos = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.album_loading)
            .showImageForEmptyUri(R.drawable.album_loading)
            .showImageOnFail(R.drawable.album_loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
}
