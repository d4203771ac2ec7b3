/*
 * Collects a description and a price for a photo, then passes them on to the next step of the host
 * activity. iniView wires the title bar, reads the photo URLs, tag, import source and PhotoItem
 * from the host activity's Intent, and sizes and loads the preview. Confirm opens a price dialog;
 * a whole-number price is converted to cents (分) and, with the description, source and photo, set
 * on a DiscoverListPhotoProtocalFragment passed to the activity's popNextStack.
 */
package com.selvetro.joopic.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.ui.activity.DiscoverListMePhotoActivity;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DiscoverListMePhotoFragment extends Fragment implements View.OnClickListener {

    private TextView mTitle;
    private TextView mTitleRight;
    private EditText mEditCommit;
    private ImageView mIv_showSharePic;
    private ImageView mIv_left_btn;
    private ImageLoader imageLoader;
    private int inportSource;
    private String photoNor;
    private String photoOri;
    private String jeTag;
    private PhotoItem mPhotoItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(),R.layout.discover_listme_photo_fragment,null);
        iniView(contentView);
        return contentView;
    }

    private void iniView(View view) {
        mTitle = (TextView) view.findViewById(R.id.tv_title);
        mTitle.setText(getResources().getString(R.string.joopic_string_discover_publish_photo));

        mEditCommit = (EditText) view.findViewById(R.id.et_describe);

        mTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
        mTitleRight.setText(getResources().getString(R.string.joopic_string_common_confirm));
        mTitleRight.setOnClickListener(this);

        mIv_left_btn = (ImageView) view.findViewById(R.id.iv_title_bar_left_arraw);
        mIv_left_btn.setOnClickListener(this);

        // Extras come from the host activity's Intent, not from fragment arguments; a missing
        // import_source becomes 0 and missing strings become null.
        Intent intent = getActivity().getIntent();
        photoNor = intent.getStringExtra("photo_Nor");
        photoOri = intent.getStringExtra("photo_Ori");
        jeTag = intent.getStringExtra("jetag");
        inportSource = intent.getIntExtra("import_source",0);

        Parcelable obj = intent.getParcelableExtra("photo_item");
        // isInstance is false for null, so mPhotoItem stays null unless a real PhotoItem was sent,
        // and the object id is later left unset.
        if (null != obj && PhotoItem.class.isInstance(obj)){
            mPhotoItem = (PhotoItem)obj;
            Log.d("ljx","DiscoverListMePhotoFragment objid:"+mPhotoItem.getImageId()+" inportSource:"+inportSource);
        }else {
            Log.d("ljx","DiscoverListMePhotoFragment iniView null == obj inportSource:"+inportSource);
        }
        imageLoader = ImageLoader.getInstance();
        mIv_showSharePic = (ImageView) view.findViewById(R.id.iv_show_sharepic);
        // The cast requires the preview's parent in the layout to be a LinearLayout.
        LinearLayout.LayoutParams  parm = (LinearLayout.LayoutParams)mIv_showSharePic.getLayoutParams();
        // For a 1080-pixel window the preview is 1080*4/5 = 864 wide and 864*3/5 = 518 high, since
        // integer division drops the .4.
        parm.width = ResourceUtil.getWindowWidth()*4/5;
        parm.height = parm.width*3/5;
        mIv_showSharePic.setLayoutParams(parm);
        // A null or empty URL leaves whatever the layout shows in the preview.
        if (!TextUtils.isEmpty(photoNor)){
            imageLoader.displayImage(photoNor,mIv_showSharePic,ImageOptionsUtil.optDefault);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                showSetPhotoPriceDialog();
                break;
            case R.id.iv_title_bar_left_arraw:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

   /**
    * desc:单价对话框
    *
    */
    private void showSetPhotoPriceDialog() {
        // The builder calls the two-argument onClick with the typed text; the one-argument version
        // does nothing.
        new MDialogBuilder()
                .setBtnType(8)
                .setTitle(ResourceUtil.getString(R.string.joopic_string_album_setting_set_photo_price))
                .setSubTitleVisible(false)
                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new MDialogBuilder.BtnOnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }

                    @Override
                    public void onClick(View v, String str) {
                        if (TextUtils.isEmpty(str)) {
                            ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_album_setting_set_photo_price));
                            return;
                        }
                        long inputString = 0;
                        try {
                            // Long.valueOf accepts only whole numbers, so although the field
                            // allows a decimal point, "9.5" throws, is caught, and shows the same
                            // prompt toast.
                            inputString = Long.valueOf(str);
                        } catch (Exception e) {
                            ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_album_setting_set_photo_price));
                            return;
                        }
                        // For example "12" becomes 1200; inputs above Long.MAX_VALUE / 100 wrap
                        // around without an error.
                        inputString *= 100; //转为 分
                        Log.d("ljx", "showSetPhotoPriceDialog inputString:" + str);
                        DiscoverListPhotoProtocalFragment protocalFragment = new DiscoverListPhotoProtocalFragment();
                        protocalFragment.setImportSource(inportSource);
                        // The description is read when the price is confirmed, so edits made while
                        // the dialog is open are included.
                        protocalFragment.setCommitStr(mEditCommit.getText().toString());
                        protocalFragment.setPrice(inputString);
                        // The object id is set only when a PhotoItem arrived, while setPhotoItem
                        // is called with null too.
                        if (null != mPhotoItem) {
                            protocalFragment.setObjectId(mPhotoItem.getImageId());
                        }
                        protocalFragment.setPhotoItem(mPhotoItem);
                        // The host must be DiscoverListMePhotoActivity, or this cast throws
                        // ClassCastException.
                        DiscoverListMePhotoActivity activity = (DiscoverListMePhotoActivity)getActivity();
                        activity.popNextStack(protocalFragment);
                    }
                })
                .setEvInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL)
                .setCanceledOnTouchOutside(false)
                .build(getActivity())
                .show();
    }
}
