/*
 * Lets the user set a share album's watermark as either text or a picture, placed at one of five
 * positions. initView reads the album id, current object id, position key and text from the
 * intent, and opens in picture mode when the object id is above zero, otherwise in text mode. Two
 * picker dialogs change the mode and the position label, and the label is mapped to a server key
 * in both directions. Save sends the request through CommentClientController. On success,
 * mHttpResultListener writes the new watermark into ShareAlbumConfigActivity's album bean, saves
 * it through PhotoManager and closes the screen.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.bean.SetWaterMarkResult;
import com.selvetro.joopic.sharealbumv2.createsharealbum.SelectPhotosActivity;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.VerticalPickerView;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Watermark setting of a share album: text or picture watermark and its
 * position.
 */
public class WaterMarkSettingActivity extends BaseActivity {

    /**
     * Album id from the intent, -1 when the extra is absent. It goes into the picture URL and into
     * both save requests.
     */
    private Long mGalleryId;
    private ImageLoader mImageLoader;
    /**
     * Holds the displayed label, not a code. Save and the type dialog compare it with the
     * localized resource strings: the text label means text mode, and any other value means
     * picture mode.
     */
    private String mWaterType = ResourceUtil.getString(R.string.joopic_string_title_water_mark_type_text);
    /**
     * Displayed position label. mWaterLocationValue below holds the matching server key, and
     * initWaterMarkLocationValue and refreshWaterMarkLocationString keep the two in step.
     */
    private String mWaterLocation = ResourceUtil.getString(
            R.string.joopic_string_title_water_mark_location_top_left);
    private String mWaterLocationValue = "leftTop";
    /**
     * Replaced in initView by the intent extra, which is null when absent. The later
     * TextUtils.isEmpty check accepts null.
     */
    private String mWaterMarkText = "";
    /**
     * Above zero means the album already has a picture watermark on the server, whose picture
     * initView loads.
     */
    private long mWaterMarkObjectId = -1;

    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivLeftArrawBtn;


    @Bind(R.id.tv_water_mark_type)
    TextView tvWaterMarkType;
    @Bind(R.id.tv_water_mark_location)
    TextView tvWaterMarkLocation;


    @Bind(R.id.rl_pic_type)
    View rlPicType;

    /**
     * 选择照片
     */
    private SelvetroAnimationDialog mSelectPhotoDialog;
    /**
     * 选择水印类型
     */
    private Dialog mSelectWaterMarkTypeDialog;
    /**
     * 选择水印位置
     */
    private Dialog mSelectWaterMarkLocationDialog;

    /**
     * Set only in onActivityResult. While it is null, save in picture mode sends nothing, even
     * when an existing picture watermark is shown.
     */
    private String mWaterMarkPicPath;

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private static final int SELECT_WATERMARK_PIC = 65360;

    @Bind(R.id.et_water_mark_des)
    EditText etWaterMarkDes;
    @Bind(R.id.iv_water_mark)
    ImageView ivWaterMark;

    @Override
    protected void initView() {
        // The @Bind fields resolve only after the layout is set, so ButterKnife.bind must follow
        // setContentView and precede any use of a bound view.
        setContentView(R.layout.water_mark_setting_activity_layout);
        ButterKnife.bind(this);
        mImageLoader = ImageLoader.getInstance();
        Intent intent = getIntent();
        mGalleryId = intent.getLongExtra("galleryId", -1);
        mWaterMarkObjectId = intent.getLongExtra("watermarkObjectId",-1);
        // A missing position keeps the leftTop default. An unknown one matches nothing in
        // refreshWaterMarkLocationString and the label keeps the top-left default set at field init.
        String watermarkPos = intent.getStringExtra("watermarkPos");
        if (watermarkPos != null) {
            mWaterLocationValue = watermarkPos;
        }
        // Null when the caller passes no text.
        mWaterMarkText = intent.getStringExtra("watermarkText");
        // Must run after the position key is read from the intent. It also writes the label into
        // tvWaterMarkLocation, which therefore must already be bound.
        refreshWaterMarkLocationString();
        // The 16 is filled into the formatted hint string shown in the empty text box.
        etWaterMarkDes.setHint(String.format(ResourceUtil.getString(R.string
                        .joopic_string_discover_words_limit_up_to),
                16));
        //初始化界面
        if(mWaterMarkObjectId > 0){
            // Address of the existing watermark picture, built from the domain, the album id, the
            // object id and the current user's token. ImageLoader fetches it asynchronously into
            // ivWaterMark.
            String url = ClientController.getURLTheDomainName() + "v3/gallery/" + mGalleryId +
                    "/object/" + mWaterMarkObjectId + "/mid?access_token=" +
                    UserInfoManager.getmUserInfo().getmSelvetroToken();
            // the access token is left out of the log
            MyLog.i("WaterMarkSetting", "   watermark pic url:" + url.substring(0, url.indexOf("?access_token=")));
            mImageLoader.displayImage(url,ivWaterMark,ImageOptionsUtil.optSelectPage);
            // Picture mode shows the picture row and hides the text box. The else branch does the
            // reverse.
            mWaterType = ResourceUtil.getString(R.string.joopic_string_title_water_mark_type_pic);
            rlPicType.setVisibility(View.VISIBLE);
            etWaterMarkDes.setVisibility(View.GONE);
        }else{
            mWaterType = ResourceUtil.getString(
                    R.string.joopic_string_title_water_mark_type_text);
            if(!TextUtils.isEmpty(mWaterMarkText)){
                etWaterMarkDes.setText(mWaterMarkText);
                // Moves the cursor to the end of the restored text.
                etWaterMarkDes.setSelection(mWaterMarkText.length());
            }
            rlPicType.setVisibility(View.GONE);
            etWaterMarkDes.setVisibility(View.VISIBLE);
        }
        tvWaterMarkType.setText(mWaterType);
        tvWaterMarkLocation.setText(mWaterLocation);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleBar() {
        tvTitleRight.setText(R.string.joopic_string_common_save);
        tvTitle.setText(R.string.joopic_string_title_water_mark);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({ R.id.tv_title_right, R.id.iv_title_bar_left_arraw,R.id
            .rl_water_mark_type,R.id.rl_select_photo,R.id.rl_water_mark_location})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right://完成
                // Save. Mode is decided by comparing the label with the text-type resource string.
                if(TextUtils.equals(mWaterType,ResourceUtil.getString(
                        R.string.joopic_string_title_water_mark_type_text))){
                    String text = etWaterMarkDes.getText().toString();
                    // Blank or whitespace-only input ends the click with no request and no
                    // message. Input such as "  hi " is sent as "hi".
                    if (TextUtils.isEmpty(text.trim())) {
                        break;
                    }
                    mWaterMarkText = text.trim();
                    // No waiting dialog is opened for text, and the text branch of the listener
                    // has none to close.
                    CommentClientController.setTextWaterMark(mGalleryId,mWaterLocationValue,mWaterMarkText,
                            mHttpResultListener);
                }else{
                    // no picture selected yet
                    if (mWaterMarkPicPath == null) {
                        break;
                    }
                    // Closed again in the picture branch of mHttpResultListener, on the UI thread.
                    WaitingSimpleDialog.openWaitingDlg(WaterMarkSettingActivity.this);
                    // The first seven characters of the selected path are dropped before upload,
                    // so a path shorter than seven characters would make substring throw.
                    CommentClientController.setPicWaterMark(mGalleryId,mWaterLocationValue,
                            mWaterMarkPicPath.substring(7),mHttpResultListener);
                }
                break;
            case R.id.iv_title_bar_left_arraw:
                // Leaving by the arrow, like the back key, discards any unsaved change.
                finish();
                break;
            case R.id.rl_water_mark_type:
                showSelectWaterMarkTypeDialog();
                break;
            case R.id.rl_select_photo://选择照片
                showSelectPhotoDialog();
                break;
            case R.id.rl_water_mark_location:
                showSelectWaterMarkLocationDialog();
                break;
        }

    }

    @Override
    public void onBackPressed() {
        finish();
    }

    private void showSelectWaterMarkTypeDialog() {
        // A new dialog is built on each tap and kept in the field so the button listeners can
        // dismiss it.
        mSelectWaterMarkTypeDialog = new Dialog(WaterMarkSettingActivity.this, R.style.Theme_Transparent);
        mSelectWaterMarkTypeDialog.setCanceledOnTouchOutside(true);
        // Reuses a general picker layout; only its picker view and its two buttons are used.
        View view = View.inflate(WaterMarkSettingActivity.this, R.layout
                .dialog_select_bluetooth_device, null);
        final VerticalPickerView pv = (VerticalPickerView) view.findViewById(R.id
                .pv_bluetooth_device);
        pv.setmCustomTextSize(getResources().getDimension(R.dimen.joopic_text_xxl_s30));
        final ArrayList<String> data = new ArrayList<String>();
        data.add(ResourceUtil.getString(R.string.joopic_string_title_water_mark_type_text));
        data.add(ResourceUtil.getString(R.string.joopic_string_title_water_mark_type_pic));
        pv.setData(data);
        // Preselects the current mode by its label.
        pv.setSelected(mWaterType);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectWaterMarkTypeDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data.get(0) is the text label, so choosing it shows the text box. Switching mode
                // clears neither the typed text nor a picked picture path.
                mWaterType = pv.getSelected();
                if(TextUtils.equals(mWaterType,data.get(0))){
                    rlPicType.setVisibility(View.GONE);
                    etWaterMarkDes.setVisibility(View.VISIBLE);
                }else{
                    rlPicType.setVisibility(View.VISIBLE);
                    etWaterMarkDes.setVisibility(View.GONE);
                }
                tvWaterMarkType.setText(mWaterType);
                mSelectWaterMarkTypeDialog.dismiss();
            }
        });
        // Full-width, wrap-height window pinned to the top with no decor padding. The attributes
        // are applied before show.
        Window win = mSelectWaterMarkTypeDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        win.setAttributes(lp);
        mSelectWaterMarkTypeDialog.setContentView(view);
        mSelectWaterMarkTypeDialog.show();
    }

    private void showSelectWaterMarkLocationDialog() {
        mSelectWaterMarkLocationDialog = new Dialog(WaterMarkSettingActivity.this, R.style
                .Theme_Transparent);
        mSelectWaterMarkLocationDialog.setCanceledOnTouchOutside(true);
        View view = View.inflate(WaterMarkSettingActivity.this, R.layout
                .dialog_select_bluetooth_device, null);
        final VerticalPickerView pv = (VerticalPickerView) view.findViewById(R.id
                .pv_bluetooth_device);
        pv.setmCustomTextSize(getResources().getDimension(R.dimen.joopic_text_xxl_s30));
        // Five labels in fixed order. Each one has a matching key in initWaterMarkLocationValue.
        final ArrayList<String> data = new ArrayList<String>();
        data.add(ResourceUtil.getString(R.string.joopic_string_title_water_mark_location_top_left));
        data.add(ResourceUtil.getString(R.string.joopic_string_title_water_mark_location_top_right));
        data.add(ResourceUtil.getString(R.string.joopic_string_title_water_mark_location_bottom_left));
        data.add(ResourceUtil.getString(R.string.joopic_string_title_water_mark_location_bottom_right));
        data.add(ResourceUtil.getString(R.string.joopic_string_title_water_mark_location_center));
        pv.setData(data);
        // Preselects the current label. mWaterLocation must hold one of these five strings for the
        // picker to match it.
        pv.setSelected(mWaterLocation);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectWaterMarkLocationDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label is stored and shown first, then turned into the server key. For
                // example, choosing the bottom-right label sets "rightBottom".
                mWaterLocation = pv.getSelected();
                tvWaterMarkLocation.setText(mWaterLocation);
                mSelectWaterMarkLocationDialog.dismiss();
                initWaterMarkLocationValue();
            }
        });
        Window win = mSelectWaterMarkLocationDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        win.setAttributes(lp);
        mSelectWaterMarkLocationDialog.setContentView(view);
        mSelectWaterMarkLocationDialog.show();
    }

    private void showSelectPhotoDialog(){
        mSelectPhotoDialog = new SelvetroAnimationDialog(WaterMarkSettingActivity.this, R.style
                .Theme_Transparent);
        // Overridden by the later setCanceledOnTouchOutside(true) before show, so a touch outside
        // does cancel the dialog.
        mSelectPhotoDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(WaterMarkSettingActivity.this, R.layout.dialog_bottom, null);
        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        View btnCancel = view.findViewById(R.id.btn_cancel);

        btn1.setText(R.string.joopic_string_common_select_from_joopic_albums);
        btn2.setText(R.string.joopic_string_common_select_from_system_albums);

        Window win = mSelectPhotoDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Unlike the two picker dialogs, this sheet sits at the bottom of the screen.
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);

        // All three buttons share one listener, which tells them apart by view id.
        btn1.setOnClickListener(selectPhotoDialogClickListener);
        btn2.setOnClickListener(selectPhotoDialogClickListener);
        btnCancel.setOnClickListener(selectPhotoDialogClickListener);

        mSelectPhotoDialog.setAnimationView(view);
        mSelectPhotoDialog.setContentView(view);
        mSelectPhotoDialog.setCanceledOnTouchOutside(true);
        mSelectPhotoDialog.setCancelable(true);
        mSelectPhotoDialog.show();
    }

    /**
     * Both source buttons configure SelectPhotosActivity through static setters and a static field
     * before starting it. That state must be set before startActivityForResult, because the
     * started screen is not given it in the intent.
     */
    View.OnClickListener selectPhotoDialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_1://进入选择照片界面 不是多选
                    SelectPhotosActivity.setImportSource(Macro.ALBUM_JOOPIC);
                    SelectPhotosActivity.setShowSelectAllBtn(false);
                    // Single selection, so the result list is expected to hold one photo.
                    SelectPhotosActivity.selectMulti = false;
                    Intent intent = new Intent(WaterMarkSettingActivity.this, SelectPhotosActivity.class);
                    startActivityForResult(intent, SELECT_WATERMARK_PIC);
                    mSelectPhotoDialog.dismiss();
                    break;
                case R.id.btn_2://选择系统相册
                    // Differs from the first case only in the import source.
                    SelectPhotosActivity.setImportSource(Macro.ALBUM_SYSTEM);
                    SelectPhotosActivity.setShowSelectAllBtn(false);
                    SelectPhotosActivity.selectMulti = false;
                    Intent intentSelectFromSystem = new Intent(WaterMarkSettingActivity.this, SelectPhotosActivity.class);
                    startActivityForResult(intentSelectFromSystem, SELECT_WATERMARK_PIC);
                    mSelectPhotoDialog.dismiss();
                    break;
                case R.id.btn_cancel:
                    mSelectPhotoDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result with data is taken, whatever resultCode is. Only the first photo in the
        // returned list is used.
        if (requestCode == SELECT_WATERMARK_PIC && data != null) {
            ArrayList<PhotoItem> selectedPhotos = data.getParcelableArrayListExtra("selected_photo_item_list");
            if(selectedPhotos!=null && selectedPhotos.size()>0){
                mWaterMarkPicPath = selectedPhotos.get(0).getPhotoOrgi();
                // Preview of the chosen picture. The path is kept for the later upload on save.
                mImageLoader.displayImage(mWaterMarkPicPath,ivWaterMark, ImageOptionsUtil.optSelectPage);
            }
        }
    }

    private CommentClientController.HttpResultListener mHttpResultListener = new CommentClientController
            .HttpResultListener() {

        @Override
        public void onHttpResult(final HttpRequestBaseResult result) {
            // A null result, or a command id other than the two handled below, is ignored.
            if(result != null){
                switch (result.getCmdId()){
                    case CommentClientController.HTTP_RESULT_ID_SET_WATER_MARK_TEXT:
                        // A return code of 0 means success. The shared album bean gets the new
                        // position and text, and -1 as object id marks that it no longer has a
                        // picture watermark. The bean is then saved before the screen closes.
                        if (0 == result.getRetCode()) {
                            ShareAlbumConfigActivity.getAlbumBean().setWatermarkPos(mWaterLocationValue);
                            ShareAlbumConfigActivity.getAlbumBean().setWatermarkText(mWaterMarkText);
                            ShareAlbumConfigActivity.getAlbumBean().setWatermarkObjectId(-1L);
                            PhotoManager.updateShareAlbumDataBase(ShareAlbumConfigActivity.getAlbumBean
                                    (),false);
                            finish();
                        }else {
                            // On failure the server message is shown and the screen stays open, so
                            // the user can edit and save again.
                            ToastUtil.longToast(result.getRetMsg());
                        }
                        break;
                    case CommentClientController.HTTP_RESULT_ID_SET_WATER_MARK_PIC:
                            // Runs on the UI thread because it closes the waiting dialog and
                            // touches views.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    WaitingSimpleDialog.closeWaitingDlg();
                                    if (0 == result.getRetCode()) {
                                        ShareAlbumConfigActivity.getAlbumBean().setWatermarkPos(mWaterLocationValue);
                                        ShareAlbumConfigActivity.getAlbumBean().setWatermarkText("");
                                        // The cast takes the picture reply to be a
                                        // SetWaterMarkResult. The server's new object id replaces
                                        // the old one, and the text is cleared, so the album holds
                                        // a picture watermark only.
                                        ShareAlbumConfigActivity.getAlbumBean().setWatermarkObjectId(((SetWaterMarkResult)result).data.getWatermarkObjectId());
                                        PhotoManager.updateShareAlbumDataBase(ShareAlbumConfigActivity
                                                .getAlbumBean(),false);
                                        finish();
                                    }else {
                                        ToastUtil.longToast(result.getRetMsg());
                                    }
                                }
                            });


                        break;
                }
            }
        }
    };

    /**
     * Maps the displayed label to its server key by comparing it with each localized string. A
     * label that matches none of the five leaves the previous key unchanged.
     */
    private void initWaterMarkLocationValue(){
        if(TextUtils.equals(ResourceUtil.getString(R.string.joopic_string_title_water_mark_location_top_left),
                mWaterLocation)){
            mWaterLocationValue = "leftTop";
        }else if(TextUtils.equals(ResourceUtil.getString(R.string.joopic_string_title_water_mark_location_top_right),
                mWaterLocation)){
            mWaterLocationValue = "rightTop";
        }else if(TextUtils.equals(ResourceUtil.getString(R.string.joopic_string_title_water_mark_location_bottom_left),
                mWaterLocation)){
            mWaterLocationValue = "leftBottom";
        }else if(TextUtils.equals(ResourceUtil.getString(R.string.joopic_string_title_water_mark_location_bottom_right),
                mWaterLocation)){
            mWaterLocationValue = "rightBottom";
        }else if(TextUtils.equals(ResourceUtil.getString(R.string.joopic_string_title_water_mark_location_center),
                mWaterLocation)){
            mWaterLocationValue = "center";
        }
    }
    /**
     * Reverse of initWaterMarkLocationValue, from key to label. An unknown key leaves the label as
     * it was, which at start is the top-left default. The label is also written to
     * tvWaterMarkLocation.
     */
    private void refreshWaterMarkLocationString(){
        if(TextUtils.equals("leftTop",mWaterLocationValue)){
            mWaterLocation = ResourceUtil.getString(R.string.joopic_string_title_water_mark_location_top_left);
        }else if(TextUtils.equals("rightTop",mWaterLocationValue)){
            mWaterLocation =ResourceUtil.getString(R.string.joopic_string_title_water_mark_location_top_right);
        }else if(TextUtils.equals("leftBottom",mWaterLocationValue)){
            mWaterLocation = ResourceUtil.getString(R.string.joopic_string_title_water_mark_location_bottom_left);
        }else if(TextUtils.equals("rightBottom",mWaterLocationValue)){
            mWaterLocation = ResourceUtil.getString(R.string.joopic_string_title_water_mark_location_bottom_right);
        }else if(TextUtils.equals("center",mWaterLocationValue)){
            mWaterLocation = ResourceUtil.getString(R.string.joopic_string_title_water_mark_location_center);
        }
        tvWaterMarkLocation.setText(mWaterLocation);
    }

}
