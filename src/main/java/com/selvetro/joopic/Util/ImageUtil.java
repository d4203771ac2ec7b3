/*
 * Static bitmap helpers: a file filter for common photo and raw extensions, one-time setup of the
 * shared Universal Image Loader, and cropping, rotating, scaling and region decoding of bitmaps.
 * It also saves bitmaps as JPEG, recompressing while the file stays large. The sampled decoders
 * share a two-pass pattern: a bounds-only decode fills Options with the source size,
 * calculateInSampleSize turns that size into a power-of-two factor, and a second decode applies
 * it. ImageCutWithDestWH and ImageRotate recycle their input bitmap through recycleBitmap, so
 * callers must treat that argument as used up.
 */
package com.selvetro.joopic.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class ImageUtil {

	public static final String DIRNAME_JOOPIC = "/Joopic_album/";

	public static final String ALUBM_COVER = "share_album_cover_tmp.jpg";

	public static final String ALUBM_BANNER = "share_album_banner_tmp.jpg";

	public static final String HOME_BG = "home_bg.jpg";

	public static final String HOME_BG_TMP = "home_tmp_bg.jpg";

	public static final String HEAD_PIC = "head.jpg";

	public static final String HEAD_PIC_TMP = "head_tmp.jpg";

	private static MyLogger log = MyLogger.getLogger(ImageUtil.class.getSimpleName());;

	/**
	 * Shared instance of the filter; getFileFilter returns this same object on every call.
	 */
	public static FileFilter fileFilter = new PicFileFilter();

	private static class PicFileFilter implements FileFilter {

		@Override
		public boolean accept(File f) {

			// Lowercasing first makes the suffix test ignore case, so IMG.JPG and img.jpg both
			// pass; .crw is not among the accepted suffixes here.
			String tmp = f.getName().toLowerCase();
			if (tmp.endsWith(".png") || tmp.endsWith(".jpg") || tmp.endsWith(".jpeg") || tmp.endsWith(".cr2")
					|| tmp.endsWith(".nef")) {
				return true;
			}
			return false;
		}

	}

	public static FileFilter getFileFilter() {
		return fileFilter;
	}

	public static void initImageLoader(Context context) {

		// Four loader threads take the newest queued task first, and
		// denyCacheImageMultipleSizesInMemory keeps one size per image in a weak-reference memory
		// cache capped at 3 MB.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(4)
				.threadPriority(3).tasksProcessingOrder(QueueProcessingType.LIFO).denyCacheImageMultipleSizesInMemory()
				.memoryCache(new WeakMemoryCache()).memoryCacheSize(3 * 1024 * 1024) // 缓存容量3M

				.diskCacheSize(80 * 1024 * 1024) // 80 Mb
				.diskCacheFileCount(200).diskCache(new UnlimitedDiskCache(new File(context.getExternalCacheDir() + "/" + "catche")))
				.defaultDisplayImageOptions(ImageOptionsUtil.optDefault).imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout
																																						// 5s,
																																						// readTimeout
																																						// 30s
				.build();

		// The singleton is configured only once per process; later calls keep the first
		// configuration and drop the new one.
		if (!ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().init(config);

	}

	/**
	 * Creates the directory and any missing parents; the media scan runs only when the directory
	 * was newly created and scanned is true, and a failed mkdirs is logged rather than thrown.
	 */
	private static void createDirs(Context context, String filePath, boolean scanned) {
		File file = new File(filePath);
		if (!file.exists()) {
			if (file.mkdirs()) {
				if (scanned)
					MediaScannerConnection.scanFile(context, new String[] { filePath }, null, null);
			} else {
				log.e("create directory failed:" + filePath);
			}
		}
	}

	/**
	 * JPEG quality on the 0 to 100 scale that saveBitmapToFile accepts.
	 */
	public static final int IMAGE_QUALITY = 95;

	/**
	 * Crops the dw by dh area whose top-left corner is (dx, dy), without scaling; the rectangle
	 * must lie inside the source, or createBitmap throws IllegalArgumentException.
	 */
	public static Bitmap ImageCut(Bitmap bitmap, int dx, int dy, int dw, int dh) {

		return Bitmap.createBitmap(bitmap, dx, dy, dw, dh, null, false);

	}

	public static Bitmap ImageCutWithDestWH(Bitmap bitmap, int x, int y, int w, int h, int dw, int dh) {
		Log.d("ljx", " x:" + x + " y:" + y + " w:" + w + " h:" + h + " dw:" + dw + " dh:" + dh);
		// Cropping first means the thumbnail step scales only the chosen region;
		// OPTIONS_RECYCLE_INPUT frees this intermediate crop inside extractThumbnail.
		Bitmap tmpBitmap = Bitmap.createBitmap(bitmap, x, y, w, h, null, false);
		Bitmap retBitmap = ThumbnailUtils.extractThumbnail(tmpBitmap, dw, dh, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		// The caller's source bitmap is recycled here, so it must not be drawn or reused after
		// this call.
		recycleBitmap(bitmap);
		return retBitmap;

	}

	public static void initImageUtil(Context context) {

		initImageLoader(context);

	}

	/**
	 * bitmap must not be null; a bitmap that is already recycled is left alone, and a fresh
	 * recycle is followed by a request for garbage collection.
	 */
	public static void recycleBitmap(Bitmap bitmap) {
		if (!bitmap.isRecycled()) {
			bitmap.recycle();
			System.gc();
		}
	}

	/**
	 * 从图片的url中提取图片的大小
	 *
	 * @param url
	 * @return
	 */
	public static long getFileSizeFromUrl(String url) {
		// Defaults to 100 when the URL has no filesize parameter; otherwise the text after the
		// last '=' is parsed, so filesize must be the final parameter, e.g. ...&filesize=2048
		// gives 2048.
		long filesize = 100;
		if (url.contains("filesize")) {
			String filesize_str = url.substring(url.lastIndexOf("=") + 1);
			filesize = Long.valueOf(filesize_str);
		}
		return filesize;
	}

	public static Bitmap ImageRotate(Bitmap photo, int i) {

		Bitmap bitmap = null;
		if (null == photo) {
			return null;
		}

		// create a matrix object
		Matrix matrix = new Matrix();

		// A scale of 1.0 leaves the size unchanged, so only the rotation by i degrees takes
		// effect; createBitmap sizes the result to the rotated bounds, so a 90 degree turn of a
		// 400x300 bitmap yields 300x400.
		matrix.postScale(1.0f, 1.0f); // 长和宽放大缩小的比例

		matrix.postRotate(i); // 旋转角度

		// create a new bitmap from the original using the matrix to transform
		// the result
		bitmap = Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);

		// The input photo is recycled once the rotated copy exists, so callers must switch to the
		// returned bitmap.
		ImageUtil.recycleBitmap(photo);

		return bitmap;
	}

	/**
	 * 以RGB_565格式从文件解码Bitmap
	 *
	 * @param photoPicPath
	 *            图片路径
	 * @return Bitmap 解码后的bitmap
	 */
	public static Bitmap getBitmap(String photoPicPath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888, dropping alpha to halve
		// memory.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		options.inInputShareable = true;

		InputStream is = null;

		try {
			is = new FileInputStream(photoPicPath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		// The stream is closed in finally whether decoding returns or throws.
		try {
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Needs outWidth and outHeight from a bounds-only decode. The factor doubles while both half
	 * sizes divided by it still exceed the request, so the decode stays at least as large as
	 * requested: 4000x3000 against 1000x750 gives 2, because 1500/2 is not above 750, and the
	 * decode is 2000x1500.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// 源图片的高度和宽度
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			// 计算出实际宽高和目标宽高的比率
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	public static Bitmap decodeSampledBitmapPartFromMem(byte[] data, int offset, int length, int reqWidth, int reqHeight, int left, int top, int right, int bottom) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			BitmapRegionDecoder brd = BitmapRegionDecoder.newInstance(data, offset, length, false);
			// 首先不加载图片,仅获取图片尺寸
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, offset, length, options);
			// 计算图片缩放比例
			options.inSampleSize = calculateInSampleSize(options, reqWidth * 2, reqHeight * 2);
			// left/top/right/bottom 以千分比表示区域
			int dLeft = options.outWidth * left / 1000;
			int dTop = options.outHeight * top / 1000;
			int dRight = options.outWidth * right / 1000;
			int dBottom = options.outHeight * bottom / 1000;
			try {
				bitmap = brd.decodeRegion(new Rect(dLeft, dTop, dRight, dBottom), options);
			} finally {
				// The region decoder is released in finally even if decodeRegion throws; an
				// IOException from creating it leaves the result null.
				brd.recycle();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;

	}

	public static Bitmap decodeSampledBitmapFromMem(byte[] data, int offset, int length, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 首先不加载图片,仅获取图片尺寸
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, offset, length, options);
		// 计算图片缩放比例
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		// Must be reset to false, otherwise the second decode would again read only the bounds and
		// return no bitmap.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, offset, length, options);

	}

	public static Bitmap decodeSampledBitmapFromFile(String pathName, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 首先不加载图片,仅获取图片尺寸
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		// 计算图片缩放比例
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * Returns a two-element list, width then height, read from the file header without allocating
	 * pixels.
	 */
	public static List<Integer> getBitmapWH(String pathName) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 首先不加载图片,仅获取图片尺寸
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		list.add(options.outWidth);
		list.add(options.outHeight);

		return list;
	}

	/**
	 * 将Bitmap保存到SD卡上
	 *
	 * @param bitmap
	 *            BitMap对象
	 * @param sFileName
	 *            BitMap文件完整路径
	 * @param imageQuality
	 *            图像质量
	 */
	public static void saveBitmapToFile(Bitmap bitmap, String sFileName, int imageQuality) throws IOException {
		// A null or recycled bitmap is logged and skipped without creating a file.
		if (bitmap == null || bitmap.isRecycled()) {
			log.e("invalid input for bitmap to save!");
			Log.d("ljx", " invalid input for bitmap to save!");
			return;
		}
		BufferedOutputStream os = null;
		int quality = imageQuality;
		// 文件不小于500KB时降低质量重新压缩,最多5次
		for (int i = 0; i < 5; i++) {
			try {
				// Each pass deletes the old file and writes a new JPEG at the current quality;
				// starting at 95 the passes use 95, 90, 85, 80 and 75, and the fifth file is kept
				// even if it is still 500 KB or larger.
				File file = new File(sFileName);
				if (file.exists()) {
					FileUtils.forceDelete(file);
				}
				if (file.createNewFile()) {
					os = new BufferedOutputStream(new FileOutputStream(file));
					bitmap.compress(Bitmap.CompressFormat.JPEG, quality, os);
					os.flush();
				}
				if (FileUtils.sizeOf(file) < 500 * 1024) {
					break;
				}
				quality -= 5;

			} finally {

				// The stream is closed at the end of every pass, including the pass that breaks
				// out of the loop.
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						e.printStackTrace();
						Log.d("ljx", " e:" + e.getMessage());
					}
				}
			}
		}
	}

	/**
	 * Bitmap→Byte 将Bitmap转换成字节数组
	 */
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect and the bytes keep any alpha
		// channel.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	public static boolean isRawPic(String filename){
		// Matches only all-lowercase or all-uppercase raw extensions found anywhere in the name,
		// so .Nef is rejected while a name with .cr2 in the middle is accepted.
		return filename.contains(".NEF") || filename.contains(".CR2")
				|| filename.contains(".CRW") || filename.contains(".cr2")
				|| filename.contains(".crw") || filename.contains(".nef");

	}
}
