/*
 * Runs the share-album creation step where the user picks a cover image and, for some album types,
 * a banner image, then goes on to the next step. onResume takes over the host activity's title bar
 * and shows images whose paths the activity already holds. A tap on an image stores which image is
 * being picked in mCurrentSelectPicRequestCode and opens a bottom dialog, whose buttons configure
 * SelectPhotosActivity and start it for a result with that code. onActivityResult saves the edited
 * bitmap under a new temp name, deletes the previous file and writes a file URI back to the
 * activity. toNext requires a cover path and chooses the next fragment by album type.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.sharealbumv2.bean.ShareAlbumType;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.ui.activity.PicEditActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Random;

import org.apache.commons.io.FileUtils;

public class SelectAlbumCoverFragment extends CreateShareAlbumBaseFragment {
    /**
     * These two request codes tell the cover pick from the banner pick, both when the picker is
     * started and when its result arrives in onActivityResult.
     */
    private final static int SELECT_ALBUM_COVER = 0xff01;
    private final static int SELECT_ALBUM_BANNER = 0xff31;
    @Bind(R.id.iv_upload_cover)
    ImageView mIvCover;

    @Bind(R.id.iv_upload_banner)
    ImageView mIvBanner;
    @Bind(R.id.tv_upload_banner)
    TextView mTvUploadBanner;
    @Bind(R.id.tv_skip)
    TextView mTvSkip;
    /**
     * A single shared loader instance is used for all three image displays in this fragment.
     */
    private ImageLoader imageLoader =ImageLoader.getInstance();
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated without a parent, and the fields marked with Bind are filled by
        // the ButterKnife call that follows.
        View contentView=View.inflate(getActivity(), R.layout.select_album_cover_fragment_layout,null);
        ButterKnife.bind(this,contentView);
        return  contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so the shared title bar is set up again for this step when
        // the user comes back from a later step.
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_title_album_cover));
        mActivity.setTitleLeftArrawBtnVisiable(View.VISIBLE);
        mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
            @Override
            public void onLeftArrawClick() {
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });
        mActivity.setTitleRightBtnVisiable(View.VISIBLE);
        mActivity.setTitleRightBtnText(ResourceUtil.getString(R.string.joopic_string_common_next));
        mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener() {
            @Override
            public void onTitleRightBtnClick() {
                toNext();
            }
        });
        // The banner is loaded whenever a path is set, even for types where the view is hidden
        // further down.
        if(!TextUtils.isEmpty(mActivity.mAlbumBannerPath)){
            imageLoader.displayImage(mActivity.mAlbumBannerPath,mIvBanner,ImageOptionsUtil.optSelectPage);
        }
        // With no album type set, banner visibility and the skip button stay as the layout defines
        // them.
        if(mActivity.mCreateShareAlbumType!=null){
            switch (mActivity.mCreateShareAlbumType.type) {
                case ShareAlbumType.SHARE_ALBUM_TYPE_LIVE_BROADCAST:
                case ShareAlbumType.SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_BUSINESS:
                // For these three types the banner row is shown, and Skip is enabled only once a
                // cover path exists, which matches the cover check in toNext.
                case ShareAlbumType.SHARE_ALBUM_TYPE_PHOTO_CONTEST_BUSINESS:
                    mIvBanner.setVisibility(View.VISIBLE);
                    mTvUploadBanner.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(mActivity.mAlbumCoverPath)){
                        imageLoader.displayImage(mActivity.mAlbumCoverPath,mIvCover,ImageOptionsUtil.optSelectPage);
                        mTvSkip.setEnabled(true);
                    }else {
                        mTvSkip.setEnabled(false);
                    }
                    break;
                // Every other type hides the banner row and keeps Skip enabled. toNext still
                // refuses to advance without a cover.
                default:
                    if(!TextUtils.isEmpty(mActivity.mAlbumCoverPath)){
                        imageLoader.displayImage(mActivity.mAlbumCoverPath,mIvCover,ImageOptionsUtil.optSelectPage);
                    }
                    mIvBanner.setVisibility(View.GONE);
                    mTvUploadBanner.setVisibility(View.GONE);
                    mTvSkip.setEnabled(true);
                    break;
            }
        }
    }

    @OnClick({R.id.iv_upload_cover,R.id.iv_upload_banner,R.id.tv_skip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_upload_cover:
                // The code is stored before the dialog opens because the dialog's listener and
                // onActivityResult both read it later.
                mCurrentSelectPicRequestCode=SELECT_ALBUM_COVER;
                showSelectPicDialog();
                break;
            case R.id.iv_upload_banner:
                mCurrentSelectPicRequestCode=SELECT_ALBUM_BANNER;
                showSelectPicDialog();
                break;
            case R.id.tv_skip:
                toNext();
                break;
        }
    }

    /**
     * Advances only when a cover path exists. Otherwise a toast is shown and the user stays on
     * this step. If no album type is set, nothing happens. For example, the personal
     * rewardable-collection type goes to the price-setting fragment, and every other type goes to
     * the location fragment.
     */
    private void toNext() {
        if(TextUtils.isEmpty(mActivity.mAlbumCoverPath)){
            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_prompt_not_set_cover));
        }else {
            if(mActivity.mCreateShareAlbumType!=null){
                CreateShareAlbumBaseFragment fragment=null;
                switch (mActivity.mCreateShareAlbumType.type) {
                    case ShareAlbumType.SHARE_ALBUM_TYPE_LIVE_BROADCAST:
                    case ShareAlbumType.SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_BUSINESS:
                    case ShareAlbumType.SHARE_ALBUM_TYPE_PHOTO_CONTEST_BUSINESS:
                        fragment = new SelectAlbumLocationFragment();
                        break;
                    case ShareAlbumType.SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_PERSONAL:
                        fragment = new RewardableCollectionPersonalPriceSettingFragment();
                        break;
                    default:
                        fragment = new SelectAlbumLocationFragment();
                        break;
                }
                if(fragment!=null){
                    mActivity.popNextStack(fragment);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result is accepted only if it carries the code of the last pick started and RESULT_OK.
        // For example, after tapping the banner the stored code is SELECT_ALBUM_BANNER, so a
        // result carrying the cover code is ignored.
        if(mCurrentSelectPicRequestCode==requestCode &&
                Activity.RESULT_OK==resultCode){
            try {
                Random random=new Random();
                // The prefix is three random numbers from 0 to 999, for example "12_503_7_". This
                // gives each pick a new file name that differs from the file about to be deleted.
                String strPre=random.nextInt(1000)+"_"+random.nextInt(1000)+"_"+ random.nextInt(1000)+"_";
                if(requestCode==SELECT_ALBUM_COVER){
                    String picTempPath = PhotoManager.JOOPIC_ALBUM_DIR_TMP +strPre+"share_album_cover_tmp.jpg";
                    // The edited picture is read from PicEditActivity's static getter, not from
                    // the result intent.
                    Bitmap bitmapEdited = PicEditActivity.getResultPicture();
                    ImageUtil.saveBitmapToFile(bitmapEdited,picTempPath,95);
                    if (mActivity.mAlbumCoverPath != null && mActivity.mAlbumCoverPath.length() > 7) {
                        File f = new File(mActivity.mAlbumCoverPath.substring(7));
                        if (f.exists()) {
                            FileUtils.forceDelete(f);
                        }
                    }
                    // The prefix lets the image loader treat the value as a file URI, and it is
                    // what the substring(7) above strips on the next pick.
                    mActivity.mAlbumCoverPath = "file://" + picTempPath;
                    imageLoader.displayImage(mActivity.mAlbumCoverPath,mIvCover,ImageOptionsUtil.optSelectPage);
                    Log.d("dbg"," 1 onActivityResult bitmapEdited:"+bitmapEdited+" mActivity.mAlbumCoverPath:"+mActivity.mAlbumCoverPath +" picTempPath:"+picTempPath);
                }else if(requestCode==SELECT_ALBUM_BANNER){
                    String picTempPath =  PhotoManager.JOOPIC_ALBUM_DIR_TMP +strPre+"share_album_banner_tmp.jpg";
                    Bitmap bitmapEdited = PicEditActivity.getResultPicture();
                    ImageUtil.saveBitmapToFile(bitmapEdited,picTempPath,95);
                    if (mActivity.mAlbumBannerPath != null && mActivity.mAlbumBannerPath.length() > 7) {
                        File f = new File(mActivity.mAlbumBannerPath.substring(7));
                        if (f.exists()) {
                            FileUtils.forceDelete(f);
                        }
                    }
                    // The banner branch mirrors the cover branch, but it writes to its own temp
                    // name and to the activity's banner path.
                    mActivity.mAlbumBannerPath = "file://" + picTempPath;
                    imageLoader.displayImage(mActivity.mAlbumBannerPath,mIvBanner, ImageOptionsUtil.optSelectPage);
                    Log.d("dbg"," 2 onActivityResult bitmapEdited:"+bitmapEdited+" mActivity.mAlbumCoverPath:"+mActivity.mAlbumCoverPath +" picTempPath:"+picTempPath);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("dbg"," onActivityResult IOException e :"+e.getMessage());
            }
        }else {
            Log.d("dbg"," onActivityResult mCurrentSelectPicRequestCode != requestCode || Activity.RESULT_OK != resultCode");
        }
    }

    /**
     * The dialog is kept in a field so the shared button listener can dismiss it.
     */
    private SelvetroAnimationDialog selectPicDialog;

    /**
     * A new dialog is built on each call. Its window is sized to full width with wrapped height
     * and anchored to the bottom of the screen.
     */
    private void showSelectPicDialog(){
        selectPicDialog = new SelvetroAnimationDialog(getActivity(), R.style.Theme_Transparent);
        selectPicDialog.setCanceledOnTouchOutside(false);
        View view = View.inflate(getActivity(), R.layout.dialog_bottom, null);
        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        View btnCancel = view.findViewById(R.id.btn_cancel);
        btn1.setText(R.string.joopic_string_common_select_from_joopic_albums);
        btn2.setText(R.string.joopic_string_common_select_from_system_albums);
        Window win = selectPicDialog.getWindow();
        // Clearing the decor padding together with MATCH_PARENT width lets the sheet span the
        // whole screen width.
        win.getDecorView().setPadding(0, 0, 0, 0);
        // 动画
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        btn1.setOnClickListener(importDialogClickListener);
        btn2.setOnClickListener(importDialogClickListener);
        btnCancel.setOnClickListener(importDialogClickListener);
        selectPicDialog.setAnimationView(view);
        selectPicDialog.setContentView(view);
        selectPicDialog.setCanceledOnTouchOutside(true);
        selectPicDialog.setCancelable(true);
        selectPicDialog.show();
    }
    /**
     * The default is the cover code. A tap on either image overwrites it before the dialog opens.
     */
    private int mCurrentSelectPicRequestCode=SELECT_ALBUM_COVER;
    /**
     * One listener serves the dialog's three buttons and tells them apart by view id.
     */
    View.OnClickListener importDialogClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_1:
                    //从乔派相册选择
                    SelectPhotosActivity.setImportSource(Macro.ALBUM_JOOPIC);
                    // SelectPhotosActivity is configured through static setters before the intent
                    // is built. The photo use type is 1 for a cover pick and 2 for a banner pick.
                    SelectPhotosActivity.setShowSelectAllBtn(false);
                    SelectPhotosActivity.setPhotoUseType(SelectAlbumCoverFragment.this.mCurrentSelectPicRequestCode==SELECT_ALBUM_COVER?1:2);
                    Intent intent = new Intent(getActivity(), SelectPhotosActivity.class);
                    // The activity is started through the fragment with the stored code, so its
                    // result comes back to this fragment's onActivityResult.
                    startActivityForResult(intent,SelectAlbumCoverFragment.this.mCurrentSelectPicRequestCode);
                    mActivity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                    selectPicDialog.dismiss();
                    break;
                case R.id.btn_2:
                    //从系统相册选择
                    SelectPhotosActivity.setImportSource(Macro.ALBUM_SYSTEM);
                    SelectPhotosActivity.setShowSelectAllBtn(false);
                    SelectPhotosActivity.setPhotoUseType(SelectAlbumCoverFragment.this.mCurrentSelectPicRequestCode==SELECT_ALBUM_COVER?1:2);
                    Intent intentSelectFromSystem = new Intent(getActivity(), SelectPhotosActivity.class);
                    startActivityForResult(intentSelectFromSystem, SelectAlbumCoverFragment.this.mCurrentSelectPicRequestCode);
                    mActivity.overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
                    selectPicDialog.dismiss();
                    break;
                case R.id.btn_cancel:
                    selectPicDialog.dismiss();
                    break;
            }
        }
    };
}
