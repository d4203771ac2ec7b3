/*
 * Shows the metadata of one photo item in a swipeable panel with up to three pages: shooting
 * parameters and file facts, a histogram, and a location view. The host passes the item through
 * setmPhotoItem and then calls refreshExifInfo, which sizes the pager, clears every field, and
 * picks a source file. It then fills the fields from EXIF tags, the photo manager's stored
 * address, the file itself and the item's own state. Address text can be filled in later by a
 * background lookup that posts back to the UI thread, and a request counter shared with that
 * lookup drops stale answers. Tapping the location image opens MapsActivity for a result.
 */
package com.selvetro.joopic.cbpro.pushback;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.GenerateSharePicUtil;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.JSIPRational;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.histogram.HistogramView;
import com.selvetro.joopic.cbpro.map.MapsActivity;
import com.selvetro.joopic.exif.com.android.gallery3d.exif.ExifInterface;
import com.selvetro.joopic.exif.com.android.gallery3d.exif.Rational;
import com.selvetro.joopic.manager.DbPhotoManager;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.PointsView;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

/**
 * Listens to page changes to keep the dot indicator in step with the pager, and to clicks on the
 * location image.
 */
public class PushBackExifInfoView extends RelativeLayout implements
        ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Number of pager pages; refreshExifInfo sets it to 1 for items of type 1 and 3 otherwise, and
     * the adapter's getCount reads it, so it must change before notifyDataSetChanged is called.
     */
    private int PAGE_COUNT = 3;

    /**
     * Held as an Activity rather than a plain Context because onClick calls startActivityForResult
     * and the address lookup posts back with runOnUiThread.
     */
    private Activity mContext;

    /**
     * Request code sent with the map launch; the result goes to the hosting activity's
     * onActivityResult, which has to match this value.
     */
    public static final int REQUEST_MODIFIY_LOCATION_INFO = 0xff10;

    private ViewPager mViewPager;
    private PointsView mPointsView;

    private View mPointLayoutView;

    private MyPagerAdapter mAdapter;

    /**
     * These three page views are inflated once and reused; the adapter attaches and detaches the
     * same instances instead of creating new ones.
     */
    private View mExifInfoParamsView;
    private View mHistogramView;
    private View mLocationMapView;

    private TextView mTvExifShutterTime;
    private TextView mTvAperture;
    private TextView mTvIso;
    private TextView mTvExposureCompensation;
    private TextView mTvShootTime;
    private TextView mTvShootDevice;
    private TextView mTvShootAddress;
    private TextView mTvLocation;
    private ImageView mIvLocation;
    private TextView mTvResolution;
    private TextView mTvFileSize;
    private TextView mTvEdited;
    private TextView mTvShootLensMode;

    private HistogramView mLlReadHistogram;

    /**
     * Inflates the container layout into this view and wires up the pages; the photo item arrives
     * later through setmPhotoItem.
     */
    public PushBackExifInfoView(Activity context) {
        super(context);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.push_back_exif_info_view_layout, this);
        initView();
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.vp_exif);
        mPointsView = (PointsView) findViewById(R.id.point_view_exif);
        mPointsView.setPointSelecteImgResource(R.drawable.cbpro_push_back_point_selected);
        mPointsView.setPointUnSelecteImgResource(R.drawable.cbpro_push_back_point_unselected);
        mPointLayoutView = findViewById(R.id.ll_points);
        // Inflated with a null parent so that instantiateItem can add them to the pager container
        // later.
        mExifInfoParamsView = View.inflate(mContext, R.layout.push_back_exif_info_item_pic_params_layout, null);
        mHistogramView = View.inflate(mContext, R.layout.push_back_exif_info_item_histogram_layout, null);
        mLocationMapView = View.inflate(mContext, R.layout.exif_info_item_location_layout, null);
        mTvExifShutterTime = (TextView) mExifInfoParamsView.findViewById(R.id.tv_shutter_time);
        mTvAperture = (TextView) mExifInfoParamsView.findViewById(R.id.tv_aperture);
        mTvIso = (TextView) mExifInfoParamsView.findViewById(R.id.tv_iso);
        mTvExposureCompensation = (TextView) mExifInfoParamsView.findViewById(R.id.tv_exposure_compensation);
        mTvShootTime = (TextView) mExifInfoParamsView.findViewById(R.id.tv_shoot_time);
        mTvShootDevice = (TextView) mExifInfoParamsView.findViewById(R.id.tv_shoot_device);
        mTvShootAddress = (TextView) mExifInfoParamsView.findViewById(R.id.tv_shoot_address);
        mTvResolution = (TextView) mExifInfoParamsView.findViewById(R.id.tv_resolution);
        mTvFileSize = (TextView) mExifInfoParamsView.findViewById(R.id.tv_file_size);
        mTvEdited = (TextView) mExifInfoParamsView.findViewById(R.id.tv_edited);
        mTvShootLensMode = (TextView) mExifInfoParamsView.findViewById(R.id.tv_shoot_camera_lens);
        mLlReadHistogram = (HistogramView) mHistogramView.findViewById(R.id.ll_read_hisstogram);
        
        mTvLocation = (TextView) mLocationMapView.findViewById(R.id.tv_location);
        mIvLocation = (ImageView) mLocationMapView.findViewById(R.id.iv_location);
        mIvLocation.setOnClickListener(this);
        mAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(this);
        // The indicator starts with three dots and the first one selected; refreshExifInfo
        // recounts them once the item type is known.
        mPointsView.setCount(PAGE_COUNT);
        mPointsView.setSelected(0);

        // With a single page the dot row carries no information, so it is hidden.
        if (PAGE_COUNT == 1) {
            mPointLayoutView.setVisibility(GONE);
        } else {
            mPointLayoutView.setVisibility(VISIBLE);
        }

    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Mirrors the pager position onto the dot indicator.
     */
    public void onPageSelected(int position) {
        mPointsView.setSelected(position);
    }

    public void onPageScrollStateChanged(int state) {

    }

    private PhotoItem mPhotoItem;

    /**
     * Counter bumped on every refresh; each background address lookup captures its value and drops
     * its result if a newer refresh has happened since.
     */
    private int mLocationRequestId;

    /**
     * Must be called before refreshExifInfo, which returns early while no item is set.
     */
    public void setmPhotoItem(PhotoItem mPhotoItem) {
        this.mPhotoItem = mPhotoItem;
    }

    /**
     * Serves the pre-built page views by position, and reports PAGE_COUNT as its size.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Placeholder used only for a position outside 0 to 2, which cannot occur because
            // PAGE_COUNT is only ever 1 or 3.
            View contentView = new View(mContext);
            switch (position) {
                case 0:

                    contentView = mExifInfoParamsView;
                    break;

                case 1:

                    contentView = mHistogramView;

                    break;

                case 2:

                    contentView = mLocationMapView;

                    break;

                default:
                    break;
            }

            // Because the same view objects are reused, destroyItem must remove each one from the
            // container before it can be added here again.
            container.addView(contentView);
            return contentView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            container.removeView((View) object);
        }
    }

    /**
     * Puts every field back to "-" and the default location image, so no value from a previous
     * item remains if reading stops early.
     */
    private void resetExifInfoView() {
        mTvExifShutterTime.setText("-");
        mTvAperture.setText("-");
        mTvIso.setText("-");
        mTvExposureCompensation.setText("-");
        mTvShootTime.setText("-");
        mTvShootDevice.setText("-");
        mTvShootAddress.setText("-");
        mTvResolution.setText("-");
        mTvFileSize.setText("-");
        mTvShootLensMode.setText("-");
        mTvEdited.setText("-");
        mTvLocation.setText("-");
        mIvLocation.setImageResource(R.drawable.location_default);
    }

    /**
     * Rebuilds the whole panel for mPhotoItem. The page count and adapter are updated first, the
     * request id is bumped before any lookup starts, and the fields are reset before anything is
     * read.
     */
    public void refreshExifInfo() {
        if (mPhotoItem == null)
            return;
        if (mPhotoItem.getType() == 1) {
            PAGE_COUNT = 1;
        } else {
            PAGE_COUNT = 3;
        }
        mAdapter.notifyDataSetChanged();
        mPointsView.setCount(PAGE_COUNT);
        mPointsView.setSelected(mViewPager.getCurrentItem());
        mPointLayoutView.setVisibility(PAGE_COUNT == 1 ? GONE : VISIBLE);
        // Invalidates any address lookup started by an earlier refresh.
        mLocationRequestId++;
        resetExifInfoView();
        //there is no need to show exif info if there is no local photo
        if (!mPhotoItem.isLocalExist()) {
            return;
        }
        String readPath = "";
        if (new File(PhotoManager.JOOPIC_ALBUM_DIR_RAW + mPhotoItem.getImageId()).exists()) {
            readPath = PhotoManager.JOOPIC_ALBUM_DIR_RAW + mPhotoItem.getImageId();
        } else if (!TextUtils.isEmpty(mPhotoItem.getPhoto(0))) {
            readPath = mPhotoItem.getPhoto(0).substring(7);// file:///storage
        } else {
            readPath = mPhotoItem.getPhoto(1).substring(
                    7);// file:///storage
        }
        File readFile = new File(readPath);

        // Second path, preferring photo(1) over photo(0); it is used for edited items, for the
        // single-page media metadata, and as the fallback when the chosen source file is missing.
        String path = mPhotoItem.getPhoto(1);
        if (path == null) {
            path = mPhotoItem.getPhoto(0);
        }
        String editPicPath = (path).substring(7);

        // If neither file exists the method stops here, so the fields keep their "-" from the
        // reset and the edit state, resolution, size and histogram are not filled.
        if (!readFile.exists()) {
            MyLog.i("ljp",
                    "refresh exifinfo "
                            + " invalid input for showing exif info. the target photo does not exist!!" + readPath);
            readPath = editPicPath;
            readFile = new File(readPath);
            if (!readFile.exists()) {
                MyLog.i("ljp",
                        "refresh exifinfo "
                                + " invalid input for showing exif info. the target photo does not exist!!" + editPicPath);
                return;
            }
        }

        MyLog.i("ljp", "refresh exifinfo :" + readPath);
        // Any exception inside this block jumps to the catch below and leaves the fields not yet
        // set at "-"; the edit state, resolution, size and histogram steps after it still run.
        try {
            ExifInterface exifInterface = new ExifInterface();
            exifInterface.readExif(readPath);

            // DateTime is preferred; DateTimeOriginal is used only when DateTime is missing or
            // empty.
            String shotTime = exifInterface.getTagStringValue(ExifInterface.TAG_DATE_TIME);
            if (TextUtils.isEmpty(shotTime)) {
                shotTime = exifInterface.getTagStringValue(ExifInterface.TAG_DATE_TIME_ORIGINAL);
            }

            if (!TextUtils.isEmpty(shotTime)) {
                String correctformat = ResourceUtil.getString(R.string.joopic_string_time_format_year_month_day_hour_minitue_24);
                SimpleDateFormat sdf = new SimpleDateFormat(correctformat,
                        Locale.getDefault());
                // The EXIF date uses colons between year, month and day; text in any other form
                // throws ParseException and ends the block through the outer catch.
                Date date = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss")
                        .parse(shotTime);
                mTvShootTime.setText(sdf.format(date));
            }

            //try the address known to the photo manager first
            String[] result = PhotoManager.getPicAddress(mPhotoItem);
            // Index 0 holds the address text, and indices 1 and 2 hold latitude and longitude as
            // strings.
            String address = result[0];
            String latString = result[1];
            String lonString = result[2];

            MyLog.i("ljp", "   getaddress result:" + address + "   lat:" + latString + "   lon:" + lonString);

            mIvLocation.setImageResource(R.drawable.location_default);

            //fall back to get info directly from exif
            if (TextUtils.isEmpty(latString) || TextUtils.isEmpty(lonString)) {
                MyLog.i("ljp", "   getaddress result lat lon is null read from pic!!!!");
                double[] output = exifInterface.getLatLongAsDoubles();
                if (output != null) {
                    decodeLocationByGps(output[0], output[1]);
                } else {
                    mIvLocation.setImageResource(R.drawable.location_default);
                }
            } else {
                // A non-numeric lat or lon string lands in the catch, which falls back to the EXIF
                // coordinates in the same way as the empty case.
                try {
                    double lat = Double.parseDouble(latString);
                    double lon = Double.parseDouble(lonString);
                    decodeLocationByGps(lat, lon);
                } catch (Exception e) {
                    MyLog.i("ljp", "   parse lat lon error read from pic!!!!");
                    double[] output = exifInterface.getLatLongAsDoubles();
                    if (output != null) {
                        decodeLocationByGps(output[0], output[1]);
                    } else {
                        mIvLocation.setImageResource(R.drawable.location_default);
                    }
                    e.printStackTrace();
                }
            }

            // The address from the photo manager is shown at once; a lookup started by
            // decodeLocationByGps may replace it later on the UI thread.
            mTvShootAddress.setText(TextUtils.isEmpty(address) ? "-" : address);
            mTvLocation.setText(TextUtils.isEmpty(address) ? "-" : address);

            mTvShootLensMode.setText(TextUtils.isEmpty(exifInterface
                    .getTagStringValue(ExifInterface.TAG_LENS_MODE)) ? "-" : exifInterface
                    .getTagStringValue(ExifInterface.TAG_LENS_MODE));


            String cameraName = exifInterface.getTagStringValue(ExifInterface.TAG_MODEL);
            // Model names longer than 18 characters are cut to 17 and get "..." added, so a
            // 25-character model becomes 17 characters plus "...", 20 in all.
            if (cameraName != null) {
                cameraName = cameraName.trim();
                if (cameraName.length() > 18) {
                    cameraName = cameraName.substring(0, 17);
                    cameraName += "...";
                }
                mTvShootDevice.setText(cameraName);
            }

            String string = "";

            //READ EXPOSURE TIME
            Rational rational = exifInterface
                    .getTagRationalValue(ExifInterface.TAG_EXPOSURE_TIME);
            if (rational != null) {
                string = rational.toString();
            }
            // Shows "-" when no value was read or when the text equals the localized unknown
            // string.
            mTvExifShutterTime.setText(TextUtils.isEmpty(string)
                    || TextUtils.equals(string, ResourceUtil.getString(R.string.joopic_string_common_unkown))
                    ? "-" : string);
            MyLog.i("ljp", "快门:" + string);

            //READ aperture
            string = "";
            rational = exifInterface
                    .getTagRationalValue(ExifInterface.TAG_F_NUMBER);
            if (rational != null) {
                JSIPRational jsipRational = new JSIPRational(
                        rational.getNumerator(), rational.getDenominator());
                string = jsipRational.toSimpleString(true);
            }
            if (TextUtils.isEmpty(string)) {
                string = "-";
            } else {
                try {
                    if (string.contains("/")) {
                        //do nothing
                    }
                    // Splits the simplified fraction: "28/10" gives F2.8, and "4/1" gives F4.0
                    // because Float.parseFloat("4") prints as 4.0. Text without a slash yields one
                    // element and shows "-". If parsing fails, the raw text is shown with an F
                    // prefix.
                    String[] stringArray = string.split("/");
                    if (stringArray != null && stringArray.length > 1) {
                        if (TextUtils.equals("1", stringArray[1])) {
                            string = "F" + Float.parseFloat(stringArray[0]);
                        } else {
                            float first = Float.parseFloat(stringArray[0]);
                            float second = Float.parseFloat(stringArray[1]);
                            string = "F" + first / second;
                        }
                    } else {
                        string = "-";
                    }
                } catch (Exception e) {
                    string = "F" + string;
                }

            }

            mTvAperture.setText(string);


            //READ ISO
            int intValue = exifInterface
                    .getTagIntValue(ExifInterface.TAG_ISO_SPEED_RATINGS);

            string = ((Integer) (intValue)).toString();

            mTvIso.setText(string);

            // READ EXPOSURE COMPENSATION
            rational = exifInterface
                    .getTagRationalValue(ExifInterface.TAG_EXPOSURE_BIAS_VALUE);
            if (rational != null) {

                // Shown as the plain decimal text of the rational, so a bias of -1/2 appears as
                // -0.5.
                string = Double.toString((rational.toDouble()));

            } else {
                string = "-";
            }

            mTvExposureCompensation.setText(string);


        } catch (Exception e) {
            MyLog.i("ljp", "错误为:" + e.toString());
            mIvLocation.setImageResource(R.drawable.location_default);
            e.printStackTrace();
        }

        boolean isEdit = mPhotoItem.getEditStatus();

        if (isEdit) {
            mTvEdited.setText(ResourceUtil.getString(R.string.joopic_string_exif_edit_state_edited));
        } else {
            mTvEdited.setText(ResourceUtil.getString(R.string.joopic_string_exif_edit_state_unedited));
        }

        // The resolution here comes from MediaMetadataRetriever reading the second path and is
        // shown as height then width. Release runs in finally, so the retriever is freed even if
        // setDataSource throws, though that exception still leaves this method.
        if (PAGE_COUNT == 1) {//video
            MediaMetadataRetriever media = new MediaMetadataRetriever();
            try {
                media.setDataSource(editPicPath);
                String height = media
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                String width = media
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                height += " * " + width;
                mTvResolution.setText(height);
            } finally {
                try {
                    media.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {

            // Edited items measure the edited file, and others measure the file the EXIF data came
            // from; getBitmapWH's list is read as width at index 0 and height at index 1.
            if (isEdit) {
                List<Integer> lists = ImageUtil.getBitmapWH(editPicPath);
                String width = Integer.toString(lists.get(0));
                String height = Integer.toString(lists.get(1));
                String resultStr = width + " * " + height;
                mTvResolution.setText(resultStr);
            } else {
                List<Integer> lists = ImageUtil.getBitmapWH(readPath);
                String width = Integer.toString(lists.get(0));
                String height = Integer.toString(lists.get(1));
                String resultStr = width + " * " + height;
                if (mTvResolution != null) {
                    mTvResolution.setText(resultStr);
                }
            }


        }

        DecimalFormat df = new DecimalFormat("0.00");

        long size = 0;

        // Edited items use the size of the edited file; otherwise a positive raw length stored on
        // the item takes priority over the size on disk.
        if (isEdit) {
            size = FileUtils.sizeOf(new File(editPicPath));
        } else {
            if (mPhotoItem.getRawLength() > 0) {
                size = mPhotoItem.getRawLength();
            } else {
                size = FileUtils.sizeOf(readFile);
            }

        }
        // Below 1024 * 1024 bytes the size is shown in KB with two decimals, otherwise in MB:
        // 512000 bytes gives 500.00KB and 3145728 bytes gives 3.00MB.
        if (size < 1024 * 1024) {
            double byteFormat = size / 1024.0;
            String formatStr = df.format(byteFormat) + "KB";
            mTvFileSize.setText(formatStr);
        } else {
            double byteFormat = size / 1024.0 / 1024.0;
            String formatStr = df.format(byteFormat) + "MB";
            mTvFileSize.setText(formatStr);
        }

        // The histogram page gets the same path the EXIF data was read from, or the fallback path
        // if that was used.
        mLlReadHistogram.setImage(readPath);
    }

    /**
     * Starts the address lookup on a new thread and returns at once; the map image call at the end
     * runs on the calling thread.
     */
    private void decodeLocationByGps(final double lat, final double lon) {
        MyLog.i("ljp", lat + ":L+:" + lon);
        // Captured now so the posted update can tell whether refreshExifInfo has run again in the
        // meantime.
        final int requestId = mLocationRequestId;

        new Thread(new Runnable() {
            @Override
            public void run() {
                final DbPhotoManager.AddressResult locationResult = DbPhotoManager.AddressResult.getInstance();
                final DbPhotoManager dbPhotoManager = DbPhotoManager.getInstance();
                // The coordinates are narrowed to float for the lookup, which fills the
                // AddressResult obtained from getInstance.
                dbPhotoManager.getAddressByGps((float) lat, (float) lon, locationResult);
                final String address = locationResult.formatted_address;
                // An empty result or the literal text "null" is not shown, which leaves the
                // address set by refreshExifInfo in place.
                if (!TextUtils.isEmpty(address) && !TextUtils.equals("null", address)
                        && Activity.class.isInstance(mContext)) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A stale answer from an earlier item is discarded here so it cannot
                            // overwrite the current item's address.
                            if (requestId != mLocationRequestId) {
                                return;
                            }
                            mTvShootAddress.setText(address);
                            mTvLocation.setText(address);

                        }
                    });
                }
            }
        }).start();


        // Runs right after the lookup thread starts and passes the location image view together
        // with the coordinates at full double precision.
        GenerateSharePicUtil.getInstance().setImage(mIvLocation,  lat, lon);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.iv_location:
                // Items of type 8 do not open the map.
                if(mPhotoItem.getType() == 8){
                    return;
                }
                ArrayList<PhotoItem> itemList = new ArrayList<PhotoItem>();
                itemList.add(mPhotoItem);

                // The map screen gets its item through a static setter before launch rather than
                // through the intent.
                MapsActivity.setPhotoList(itemList);
                mContext.startActivityForResult(new Intent(mContext,MapsActivity.class),REQUEST_MODIFIY_LOCATION_INFO);

                break;

            default:
                break;
        }
    }
}
