/*
 * Builds a row of photo action buttons from an inflated layout and turns taps on them into calls
 * on a single PushBackMoreViewCallBack listener. The host first registers the listener, then calls
 * refreshButtons (or one of the refresh methods directly) whenever the shown photo changes.
 * Visibility comes from the photo's owner, a page index, the ShareMemberBean permission flags, and
 * whether a local file exists. setBtnEnable and setBtnChecked adjust clickability and the check
 * icon's drawable. All visibility and clickability changes go to the container views, while the
 * icons are only reached for drawables and enabled state.
 */
package com.selvetro.joopic.cbpro.pushback;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvetro.joopic.R;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;

import java.io.File;

public class PushBackMoreView extends RelativeLayout implements View.OnClickListener  {

    /**
     * Of these icons, only mIvCheck (drawable) and mIvDelte (enabled state) are changed after
     * lookup; the rest are only looked up.
     */
    private ImageView mIvCheck;
    private ImageView mIvExifInfo;
    private ImageView mIvEdit;
    private ImageView mIvAddto;
    private ImageView mIvDelte;
    private ImageView mIvRequestComment;

    /**
     * Containers that receive the click listener and every visibility or clickability change;
     * onClick tells them apart by id.
     */
    private View mBtnCheck;
    private View mBtnExifInfo;
    private View mBtnEdit;
    private View mBtnAddto;
    private View mBtnDelete;
    private View mBtnRequestComment;

    /**
     * May be null, in which case onClick drops every tap until a listener is set.
     */
    private PushBackMoreViewCallBack mListener;

    public PushBackMoreView(Context context) {
        super(context);
        // The layout must be inflated before initView, because its findViewById calls search the
        // children added here.
        LayoutInflater.from(context).inflate(R.layout.cbpro_push_back_more_layout, this);
        initView();
    }

    public PushBackMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cbpro_push_back_more_layout, this);
        initView();
    }

    private void initView(){

        mBtnCheck = findViewById(R.id.ll_toolbar_checck);
        mBtnExifInfo = findViewById(R.id.ll_toolbar_exif_info);
        mBtnEdit = findViewById(R.id.ll_toolbar_edit);
        mBtnAddto = findViewById(R.id.ll_toolbar_addto);
        mBtnDelete = findViewById(R.id.ll_toolbar_delete);
        mBtnRequestComment = findViewById(R.id.ll_request_comment);

        mIvCheck = (ImageView) findViewById(R.id.iv_toolbar_check);
        mIvExifInfo = (ImageView) findViewById(R.id.iv_toolbar_exif_info);
        mIvEdit = (ImageView) findViewById(R.id.iv_toolbar_edit);
        mIvAddto = (ImageView) findViewById(R.id.iv_toolbar_addto);
        mIvDelte = (ImageView) findViewById(R.id.iv_toolbar_delete);
        mIvRequestComment = (ImageView) findViewById(R.id.iv_request_comment);

        mBtnCheck.setOnClickListener(this);
        mBtnExifInfo.setOnClickListener(this);
        mBtnEdit.setOnClickListener(this);
        mBtnAddto.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
        mBtnRequestComment.setOnClickListener(this);

    }

    /**
     * Picks the fixed mark drawable when checked, and the selector drawable when unchecked.
     */
    public void setBtnChecked(boolean mChecked) {

        if(mChecked) {
            mIvCheck.setImageResource(R.drawable.share_photo_mark);
        } else {
            mIvCheck.setImageResource(R.drawable.selector_share_photo_mark);
        }

    }

    public void setPushBackMoreViewCallBackListener(PushBackMoreViewCallBack listener) {
        mListener = listener;
    }

    /**
     * The container views that hold the click listeners set in initView are toggled. The delete
     * icon is also toggled through enabled, and request-comment is left out.
     */
    public void setBtnEnable(boolean enable) {
        mBtnCheck.setClickable(enable);
        mBtnExifInfo.setClickable(enable);
        mBtnAddto.setClickable(enable);
        mBtnEdit.setClickable(enable);
        mBtnDelete.setClickable(enable);
        mIvDelte.setEnabled(enable);
    }

    /**
     * memberBean is not read here. Edit and delete are always shown and check is hidden. Add-to
     * depends on whether a local file exists, and exif and request-comment keep their current
     * visibility.
     */
    public void refreshButtonsVisibilityForSelfPic(ShareMemberBean memberBean,PhotoItem item){
        String strPath;
        mBtnEdit.setVisibility(VISIBLE);
        mBtnDelete.setVisibility(VISIBLE);
        mBtnCheck.setVisibility(GONE);
        // skip the 7-character URI prefix to get a local file path
        if(!TextUtils.isEmpty(item.getPhoto(0))){
            strPath = item.getPhoto(0).substring(7);
        }else{
            strPath = item.getPhoto(1).substring(7);
        }
        // The add-to button is shown only when the derived path exists on local storage.
        File file = new File(strPath);
        if(file.exists()){
            mBtnAddto.setVisibility(VISIBLE);
        }else{
            mBtnAddto.setVisibility(GONE);
        }
    }

    /**
     * Each button is shown only for a flag value of exactly 1, so 0 or any other value hides it; a
     * null bean leaves all four buttons as they were.
     */
    public void refreshButtonsVisibility(ShareMemberBean memberBean){
        if(memberBean != null){
            mBtnCheck.setVisibility(memberBean.getMarkAsSelected() == 1?VISIBLE : GONE);
            mBtnAddto.setVisibility(memberBean.getDownloadOriginal() == 1?VISIBLE : GONE);
            mBtnEdit.setVisibility(memberBean.getEditDesc() == 1?VISIBLE : GONE);
            mBtnDelete.setVisibility(memberBean.getRemove() == 1?VISIBLE : GONE);
        }
    }

    /**
     * The argument is never read, which is why refreshButtons can pass null; all four
     * permission-driven buttons are hidden.
     */
    public void refreshButtonsVisibilityDiscover(ShareMemberBean memberBean){
        mBtnCheck.setVisibility(GONE);
        mBtnEdit.setVisibility(GONE);
        mBtnDelete.setVisibility(GONE);
        mBtnAddto.setVisibility(GONE);
    }

    public void setAddToVisibility(int visibility){
        mBtnAddto.setVisibility(visibility);
    }

    /**
     * item must be a SharePhotoItem, since it is cast to read the owner id. Request-comment
     * visibility is set first, from the page index alone, for every photo. The owner check then
     * takes priority over the page index. For a page other than 9 and a photo owned by someone
     * else, the four permission buttons are left unchanged.
     */
    public void refreshButtons(int pageIndex,ShareMemberBean memberBean,PhotoItem item){
        String owerId = ((SharePhotoItem)item).getOwnerId();
        if (pageIndex == 9 || pageIndex == 8) {
            mBtnRequestComment.setVisibility(View.VISIBLE);
        }else {
            mBtnRequestComment.setVisibility(View.GONE);
        }
        if(TextUtils.equals(owerId, UserInfoManager.getmUserInfo().getmUserId())){
            refreshButtonsVisibilityForSelfPic(memberBean,item);
        }else  if (pageIndex == 9) {
            Log.d("PushBackMoreView"," shareDiscoverObject selfBean:" + memberBean + " ");
            if (memberBean != null) {
                refreshButtonsVisibilityDiscover(memberBean);
                Log.d("PushBackMoreView"," shareDiscoverObject selfBean.getDownloadOriginal():" +  memberBean.getDownloadOriginal() + " ");
                // Add-to is shown again only when the flag is 1, the original path is non-null,
                // and that file exists; otherwise it stays hidden from the call above.
                if(memberBean.getDownloadOriginal() == 1){
                    if(item.getPhotoOrgi() != null){
                        String strPath = item.getPhotoOrgi().substring(7);
                        File file = new File(strPath);
                        Log.d("PushBackMoreView"," shareDiscoverObject strPath:" +  strPath + " ");
                        if(file.exists()){
                            Log.d("PushBackMoreView"," shareDiscoverObject file.exists() strPath:" +  strPath + " ");
                            setAddToVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                refreshButtonsVisibilityDiscover(null);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_toolbar_checck:
                if (mListener != null) {
                    mListener.onCheckBtnClick();
                }
                break;
            case R.id.ll_toolbar_edit:
                if (mListener != null) {
                    mListener.onEditBtnClick();
                }
                break;
            case R.id.ll_toolbar_addto:
                if (mListener != null) {
                    mListener.onAddtoBtnClick();
                }
                break;
            case R.id.ll_request_comment:
                if (mListener != null) {
                    mListener.onRequestCommentBtnClick();
                }
                break;
            case R.id.ll_toolbar_exif_info:
                if (mListener != null) {
                    mListener.onExifBtnClick();
                }
                break;
            case R.id.ll_toolbar_delete:
                if (mListener != null) {
                    mListener.onDeleteBtnClick();
                }
                break;
            default:
                break;
        }

    }

    public interface PushBackMoreViewCallBack {

        void onCheckBtnClick();
        void onExifBtnClick();
        void onAddtoBtnClick();
        void onDeleteBtnClick();
        void onEditBtnClick();
        void onRequestCommentBtnClick();
    }

}
