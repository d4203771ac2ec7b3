/*
 * Lets the user crop and rotate a photo and hands the result back through static state. The photo
 * comes either from a file path in the launching intent or from a camera capture that
 * onActivityResult decodes. Once the PhotoView is laid out, onGlobalLayout builds the
 * PhotoViewAttacher and limits the DragView frame to the image's on-screen rectangle. onClick
 * rebuilds that attacher and those limits whenever the bitmap or the chosen ratio changes. On save
 * it maps the frame into bitmap pixels, cuts the bitmap into the static photo, and finishes; the
 * caller then takes the bitmap once through getResultPicture and reads getEditStatus.
 */
package com.selvetro.joopic.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.widget.DragView;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

import java.io.File;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 照片编辑页面
 */

public class PicEditActivity extends UMBaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Request code for the camera capture; onActivityResult ignores results that carry any other
     * code.
     */
    public static final int REQUEST_CODE = 4084;

    private MyLogger log = MyLogger.getLogger(this.getClass().getSimpleName());

    /**
     * Static, so it outlives this activity. It holds the bitmap being edited and, after save, the
     * cut result that getResultPicture hands over and clears.
     */
    private static Bitmap photo;
    private String photoPath;//编辑的图片
    private String photoPathRecover;//用于恢复的源图片
    private DragView dvBoarder;
    private PhotoView pvEdit;
    private LinearLayout llEdit;
    private LinearLayout llShare;
    private LinearLayout llDelete;

    /**
     * Set only when a positive photo_width extra arrives. It selects the scaled cut on save and
     * the reload-from-photoPath branch of recover.
     */
    private boolean editHeadOrHomeBg;
    /**
     * Target size of the saved cut in head or background mode; -1 when the extras are absent.
     */
    private int photoDesWidth;
    private int photoDesHeight;
    /**
     * When with_init_ratio is set, the first frame uses init_ratio (default 1) instead of
     * Ratio_orgi.
     */
    private boolean usePhotoInitRatio;
    private double photoInitRatio;

    private View albumEditTitleBar;
    private View albumEditBottomBar;
    private View rlRotate;
    private View rlRecover;
    private View rlCutRatio;
    private View tvSavePic;
    private View tvTitleRight;
    private View ivCancel;
    private View mDivider;
    private boolean editWithOutBottomTab;

    private View rotateView;
    private View ratioView;
    private PopupWindow rotatePop;
    private PopupWindow ratioPop;

    private View rlRotateLeft;
    private View rlRotateRight;

    private View rlRatio11;
    private View rlRatio43;
    private View rlRatio32;
    private View rlRatio169;
    private View rlRatio914;
    private View rlRatio73;
    private View rlRatioOrgi;


    /**
     * Recreated each time the bitmap in pvEdit changes, so getDisplayRect matches the current
     * image. It stays null until onGlobalLayout or the camera result creates it.
     */
    private PhotoViewAttacher attacher;

    /**
     * Chooses how rotation resets the frame: Ratio_orgi when true, the no-argument initPosition
     * when false.
     */
    private boolean useOriginalRatio = true;
    /**
     * Whether the photo counts as edited. Gallery photos start from PhotoManager's stored status
     * and camera photos start false; most edit buttons set it true.
     */
    private static boolean editStatus;

    /**
     * Returns the bitmap and clears the static reference, so the handover happens once and a
     * second call returns null.
     */
    public static Bitmap getResultPicture() {
        Bitmap result = photo;
        photo = null;
        return result;
    }


    public static boolean getEditStatus() {
        return editStatus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_edit_activity_layout);
        initView();
        initStatusBar();
        initListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both popups are created in initView, so they exist by the time onDestroy runs.
        rotatePop.dismiss();
        ratioPop.dismiss();
    }


    private void initStatusBar() {
        // 让内容视图包括状态栏
        Window win = getWindow();
        LayoutParams winParams = win.getAttributes();
        // Lets content draw behind the status bar; the tint manager then colours the bar with
        // R.color.trans.
        win.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//android 4.4 next do below
            winParams.flags |= LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        win.setAttributes(winParams);
        //状态栏设置setStatusBarTintEnabled.
        SystemBarTintManager tintManager = new SystemBarTintManager(PicEditActivity.this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    private void initListener() {
        llEdit.setOnClickListener(this);
        llShare.setOnClickListener(this);
        llDelete.setOnClickListener(this);
        // onGlobalLayout runs after pvEdit has been measured, so the attacher's display rect
        // reflects the real view size.
        pvEdit.getViewTreeObserver().addOnGlobalLayoutListener(this);

        rlRotateLeft.setOnClickListener(this);
        rlRotateRight.setOnClickListener(this);

        rlRatio11.setOnClickListener(this);
        rlRatio43.setOnClickListener(this);
        rlRatio32.setOnClickListener(this);
        rlRatio169.setOnClickListener(this);
        rlRatio914.setOnClickListener(this);
        rlRatio73.setOnClickListener(this);
        rlRatioOrgi.setOnClickListener(this);

        rlRotate.setOnClickListener(this);
        rlRecover.setOnClickListener(this);
        rlCutRatio.setOnClickListener(this);

        tvSavePic.setOnClickListener(this);
        tvTitleRight.setOnClickListener(this);
        ivCancel.setOnClickListener(this);

    }

    private void initView() {

        initField();

        // All launch options come from intent extras; the defaults apply when the caller omits
        // them.
        boolean picFromCamera = getIntent().getBooleanExtra("camera_pic", false);
        photoPath = getIntent().getStringExtra("photo_path");
        photoPathRecover = getIntent().getStringExtra("photo_path_recover");

        photoDesWidth = getIntent().getIntExtra("photo_width", -1);
        photoDesHeight = getIntent().getIntExtra("photo_height", -1);

        editWithOutBottomTab = getIntent().getBooleanExtra("without_tab", false);
        usePhotoInitRatio = getIntent().getBooleanExtra("with_init_ratio", false);
        photoInitRatio = getIntent().getDoubleExtra("init_ratio", 1);

        // A positive destination width switches the activity into head or background mode.
        if (photoDesWidth > 0) {
            editHeadOrHomeBg = true;
        }

        if (photoPath != null && photoPath.startsWith("file://")) {
            photoPath = photoPath.substring(7);
        }

        if (photoPathRecover != null && photoPathRecover.startsWith("file://")) {
            photoPathRecover = photoPathRecover.substring(7);
        }

        albumEditTitleBar.setVisibility(View.VISIBLE);
        if (!editWithOutBottomTab) {
            albumEditBottomBar.setVisibility(View.VISIBLE);
        } else {
            albumEditBottomBar.setVisibility(View.GONE);
        }

        // For a camera photo, photoPath is where the camera writes its output, and decoding waits
        // for onActivityResult. photoPath must be non-null here, because new File(null) throws
        // NullPointerException.
        if (picFromCamera) {
            editStatus = false;
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(photoPath);
            Uri uri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_CODE);

        } else {
            // Decodes with sampling bounded by 1080 x 1080. The edit status is looked up by the
            // part after the last '/', e.g. "/sdcard/p/a.jpg" gives "a.jpg".
            photo = ImageUtil.decodeSampledBitmapFromFile(photoPath, 1080, 1080);
            editStatus = PhotoManager.getPhotoEditStatus(photoPath.substring(photoPath.lastIndexOf('/') + 1));
            pvEdit.setImageBitmap(photo);
        }
        // One popup per menu, reused on every show; each is dismissed after an option is picked
        // and again in onDestroy.
        rotatePop = new PopupWindow(rotateView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        rotatePop.setTouchable(true);
        rotatePop.setFocusable(true);
        rotatePop.setBackgroundDrawable(getResources().getDrawable(R.drawable.trans_bg));

        ratioPop = new PopupWindow(ratioView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        ratioPop.setTouchable(true);
        ratioPop.setFocusable(true);
        ratioPop.setBackgroundDrawable(getResources().getDrawable(R.drawable.trans_bg));
    }

    @SuppressLint("InflateParams")
    private void initField() {
        pvEdit = (PhotoView) findViewById(R.id.pv_edit);
        pvEdit.setEnabled(false);
        albumEditTitleBar = findViewById(R.id.album_edit_title_bar);
        albumEditBottomBar = findViewById(R.id.album_edit_bottom_bar);

        llEdit = (LinearLayout) findViewById(R.id.ll_edit);
        dvBoarder = (DragView) findViewById(R.id.dv_boarder);

        tvSavePic = findViewById(R.id.tv_save);
        tvTitleRight = findViewById(R.id.tv_title_right);

        rlRotate = findViewById(R.id.rl_rotate);
        rlRecover = findViewById(R.id.rl_recover_pic);
        rlCutRatio = findViewById(R.id.rl_cut_ratio);

        llShare = (LinearLayout) findViewById(R.id.ll_share);
        llDelete = (LinearLayout) findViewById(R.id.ll_more);

        // Popup contents have no parent in this layout, so they are inflated with a null root,
        // which is why the method suppresses InflateParams.
        rotateView = LayoutInflater.from(this).inflate(R.layout.album_edit_rotate_layout, null);
        ratioView = LayoutInflater.from(this).inflate(R.layout.album_edit_ratio_layout, null);

        rlRotateLeft = rotateView.findViewById(R.id.rl_rotate_left);
        rlRotateRight = rotateView.findViewById(R.id.rl_rotate_right);

        rlRatio11 = ratioView.findViewById(R.id.rl_ratio_1_1);
        rlRatio32 = ratioView.findViewById(R.id.rl_ratio_3_2);
        rlRatio43 = ratioView.findViewById(R.id.rl_ratio_4_3);
        rlRatio169 = ratioView.findViewById(R.id.rl_ratio_16_9);
        rlRatio914 = ratioView.findViewById(R.id.rl_ratio_9_14);
        rlRatio73 = ratioView.findViewById(R.id.rl_ratio_7_3);
        rlRatioOrgi = ratioView.findViewById(R.id.rl_ratio_orgi);

        ivCancel = findViewById(R.id.iv_cancel);
        mDivider = findViewById(R.id.divider_edit);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save:// 保存图片
                //计算最终的截取框相对于图片的比例
                RectF rect = attacher.getDisplayRect();
                // Each frame edge is offset from the displayed image's left or top, then scaled by
                // bitmap size over displayed size. Example: rect.left 40, rect.right 1040, bitmap
                // width 2000, frame left 240 gives (240-40)*2000/1000 = 400.
                int l = (int) ((dvBoarder.getLeft() - rect.left) * photo.getWidth() / (rect.right - rect.left));
                int r = (int) ((dvBoarder.getRight() - rect.left) * photo.getWidth() / (rect.right - rect.left));
                int t = (int) ((dvBoarder.getTop() - rect.top) * photo.getHeight() / (rect.bottom - rect.top));
                int b = (int) ((dvBoarder.getBottom() - rect.top) * photo.getHeight() / (rect.bottom - rect.top));

                // A frame edge left of or above the displayed image would give a negative value,
                // so it is raised to 0; r and b are passed on as computed.
                if (l < 0) {
                    l = 0;
                }

                if (t < 0) {
                    t = 0;
                }

                // Head or background mode scales the cut to photoDesWidth x photoDesHeight and
                // leaves editStatus alone. Otherwise, any cut smaller than the full bitmap marks
                // the photo edited.
                if (editHeadOrHomeBg) {
                    photo = ImageUtil.ImageCutWithDestWH(photo, l, t, r - l, b - t, photoDesWidth, photoDesHeight);
                    Log.d("pic_edit", "editHeadOrHomeBg photo:" + photo);
                } else {
                    if (photo.getWidth() != r - l || photo.getHeight() != b - t) {
                        editStatus = true;
                    }
                    photo = ImageUtil.ImageCut(photo, l, t, r - l, b - t);
                }
                // The intent is empty; the bitmap travels through the static photo field.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case R.id.rl_rotate://旋转
                editStatus = true;
                rotatePop.setAnimationStyle(R.style.alpha_anim_style);
                // Places the 78dp-wide popup so its centre sits at one sixth of the window width,
                // and lifts it by its 98dp height plus 1px above mDivider. Example: window 1080px
                // at density 3 gives x = 180 - 117 = 63.
                int heightPop = ResourceUtil.dp2px(98);
                float widthPop = ResourceUtil.dp2px(78);
                int windowWidth = ResourceUtil.getWindowWidth() / 6;
                int widthMinus = (int) (windowWidth - widthPop / 2f);
                rotatePop.showAsDropDown(mDivider, widthMinus, -heightPop - 1);
                break;

            case R.id.rl_recover_pic:// 恢复
                // Head or background mode reloads photoPath, bounded as on the first load, and
                // resets the frame without a fixed ratio. The break skips the status reset below,
                // so editStatus keeps its value.
                if (editHeadOrHomeBg) {
                    ImageUtil.recycleBitmap(photo);
                    photo = ImageUtil.decodeSampledBitmapFromFile(photoPath, 1080, 1080);
                    pvEdit.setImageBitmap(photo);
                    attacher = new PhotoViewAttacher(pvEdit);
                    RectF rect2 = attacher.getDisplayRect();
                    dvBoarder.setLimit((int) rect2.left, (int) rect2.right, (int) rect2.top, (int) rect2.bottom, attacher.getScale());
                    dvBoarder.initPosition();
                    break;
                }
                // Plain mode restores from photoPathRecover with a 1000 bound, clears editStatus
                // and returns the frame to the original ratio.
                editStatus = false;
                ImageUtil.recycleBitmap(photo);
                photo = ImageUtil.decodeSampledBitmapFromFile(photoPathRecover, 1000, 1000);
                pvEdit.setImageBitmap(photo);
                attacher = new PhotoViewAttacher(pvEdit);
                RectF rect2 = attacher.getDisplayRect();
                dvBoarder.setLimit((int) rect2.left, (int) rect2.right, (int) rect2.top, (int) rect2.bottom, attacher.getScale());
                dvBoarder.initPosition(dvBoarder.Ratio_orgi);
                useOriginalRatio = true;
                break;

            case R.id.rl_cut_ratio:// 截取比例
                editStatus = true;
                ratioPop.setAnimationStyle(R.style.alpha_anim_style);

                int heightPopCut = ResourceUtil.dp2px(248);
                float widthPopCut = ResourceUtil.dp2px(78);
                // Integer division happens before the multiply, e.g. 1080 / 6 * 5 = 900, which
                // centres the 248dp-tall popup at five sixths of the width.
                int windowWidthCut = ResourceUtil.getWindowWidth() / 6 * 5;
                int widthMinusCut = (int) (windowWidthCut - widthPopCut / 2f);
                ratioPop.showAsDropDown(mDivider, widthMinusCut, -heightPopCut - 1);

                break;

            // Each ratio case refreshes the frame limits from the current display rect before
            // resizing. The initPosition argument is the label's second number over its first,
            // e.g. 16:9 gives 0.5625 and 9:14 gives about 1.556.
            case R.id.rl_ratio_1_1://1:1
                editStatus = true;
                RectF rect1 = attacher.getDisplayRect();
                dvBoarder.setLimit((int) rect1.left, (int) rect1.right, (int) rect1.top, (int) rect1.bottom, attacher.getScale());
                dvBoarder.initPosition(1d);
                useOriginalRatio = false;
                ratioPop.dismiss();
                break;

            case R.id.rl_ratio_4_3:
                editStatus = true;
                RectF rect3 = attacher.getDisplayRect();
                dvBoarder.setLimit((int) rect3.left, (int) rect3.right, (int) rect3.top, (int) rect3.bottom, attacher.getScale());
                dvBoarder.initPosition(0.75d);
                useOriginalRatio = false;
                ratioPop.dismiss();
                break;

            case R.id.rl_ratio_3_2:
                editStatus = true;
                RectF rect4 = attacher.getDisplayRect();
                dvBoarder.setLimit((int) rect4.left, (int) rect4.right, (int) rect4.top, (int) rect4.bottom, attacher.getScale());
                dvBoarder.initPosition(2d / 3d);
                useOriginalRatio = false;
                ratioPop.dismiss();
                break;

            case R.id.rl_ratio_16_9:
                editStatus = true;
                RectF rect5 = attacher.getDisplayRect();
                dvBoarder.setLimit((int) rect5.left, (int) rect5.right, (int) rect5.top, (int) rect5.bottom, attacher.getScale());
                dvBoarder.initPosition(9d / 16d);
                useOriginalRatio = false;
                ratioPop.dismiss();
                break;

            case R.id.rl_ratio_9_14:
                editStatus = true;
                RectF rect6 = attacher.getDisplayRect();
                dvBoarder.setLimit((int) rect6.left, (int) rect6.right, (int) rect6.top, (int) rect6.bottom, attacher.getScale());
                dvBoarder.initPosition(14d / 9d);
                useOriginalRatio = false;
                ratioPop.dismiss();
                break;

            case R.id.rl_ratio_7_3:
                editStatus = true;
                RectF rect7 = attacher.getDisplayRect();
                dvBoarder.setLimit((int) rect7.left, (int) rect7.right, (int) rect7.top, (int) rect7.bottom, attacher.getScale());
                dvBoarder.initPosition(3d / 7d);
                useOriginalRatio = false;
                ratioPop.dismiss();
                break;

            // Restores the frame to Ratio_orgi and sets useOriginalRatio, so later rotations keep
            // the original ratio.
            case R.id.rl_ratio_orgi://原始比例
                editStatus = true;
                RectF rect8 = attacher.getDisplayRect();
                dvBoarder.setLimit((int) rect8.left, (int) rect8.right, (int) rect8.top, (int) rect8.bottom, attacher.getScale());
                dvBoarder.initPosition(dvBoarder.Ratio_orgi);
                useOriginalRatio = true;
                ratioPop.dismiss();
                break;

            case R.id.rl_rotate_left:
                editStatus = true;
                // Rotation replaces photo with a new bitmap, so the attacher and limits must be
                // rebuilt. A fixed ratio picked earlier is not reapplied; the frame falls back to
                // Ratio_orgi or the default position.
                photo = ImageUtil.ImageRotate(photo, -90);
                pvEdit.setImageBitmap(photo);
                attacher = new PhotoViewAttacher(pvEdit);
                RectF rect9 = attacher.getDisplayRect();
                dvBoarder.setLimit((int) rect9.left, (int) rect9.right, (int) rect9.top, (int) rect9.bottom, attacher.getScale());
                if (useOriginalRatio) {
                    dvBoarder.initPosition(dvBoarder.Ratio_orgi);
                } else {
                    dvBoarder.initPosition();
                }
                rotatePop.dismiss();
                break;

            case R.id.rl_rotate_right:
                editStatus = true;
                photo = ImageUtil.ImageRotate(photo, 90);
                pvEdit.setImageBitmap(photo);
                attacher = new PhotoViewAttacher(pvEdit);
                RectF rect10 = attacher.getDisplayRect();
                dvBoarder.setLimit((int) rect10.left, (int) rect10.right, (int) rect10.top, (int) rect10.bottom, attacher.getScale());
                if (useOriginalRatio) {
                    dvBoarder.initPosition(dvBoarder.Ratio_orgi);
                } else {
                    dvBoarder.initPosition();
                }
                rotatePop.dismiss();
                break;

            // Cancel reports RESULT_CANCELED and leaves the static photo as it is.
            case R.id.iv_cancel:
                setResult(RESULT_CANCELED);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case R.id.iv_title_bar_left_arraw:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling finishes without calling setResult, so the caller receives
        // Android's default RESULT_CANCELED.
        super.onBackPressed();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }


    @Override
    public void onGlobalLayout() {

        // On API 16 and later the listener removes itself so the setup runs once. On older
        // versions it stays registered and re-runs on every layout pass, resetting the frame each
        // time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            pvEdit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        pvEdit.getHeight();
        pvEdit.getWidth();
        // The attacher is created only now, when the view has its final size, so the display rect
        // is valid for the frame limits.
        attacher = new PhotoViewAttacher(pvEdit);
        RectF rect = attacher.getDisplayRect();
        dvBoarder.setLimit((int) rect.left, (int) rect.right, (int) rect.top, (int) rect.bottom, attacher.getScale());

        // The initial frame uses the caller's ratio when requested, otherwise the image's own
        // ratio.
        if (usePhotoInitRatio) {
            dvBoarder.initPosition(photoInitRatio);
        } else {
            dvBoarder.initPosition(dvBoarder.Ratio_orgi);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (REQUEST_CODE == requestCode) {
            if (RESULT_OK == resultCode) {
                // Decodes the captured file with the same 1080 bound as the gallery path; a null
                // result means nothing usable was written, so the activity cancels.
                photo = ImageUtil.decodeSampledBitmapFromFile(photoPath, 1080, 1080);
                if (photo == null) {
                    log.e("get camera picture failed !");
                    setResult(RESULT_CANCELED);
                    finish();
                    return;
                }
                pvEdit.setImageBitmap(photo);
                // Re-registers the layout listener so onGlobalLayout sets the frame limits once
                // the new bitmap has been laid out.
                pvEdit.getViewTreeObserver().addOnGlobalLayoutListener(this);
                attacher = new PhotoViewAttacher(pvEdit);
            } else {
                // Any non-OK camera result, such as the user backing out, cancels editing
                // entirely.
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }
}
