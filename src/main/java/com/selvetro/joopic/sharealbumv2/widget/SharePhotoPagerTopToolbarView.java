/*
 * Toolbar for the photo pager that inflates its layout into itself, binds five image buttons and
 * forwards each tap to one method of an optional listener. Both constructors run the same setup:
 * inflate, bind, then show or hide the request-comment button according to
 * UserAuthManager.isAbroad(). refreshButtons takes the current position and PhotoItem and updates
 * which buttons are enabled, while setBtnMoreSelected lets the owner mark the more button as
 * selected.
 */
package com.selvetro.joopic.sharealbumv2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.ui.bean.PhotoItem;

import java.io.File;

/**
 * Description:图片浏览页的标题栏, 处理标题栏上的相应事件
 */
public class SharePhotoPagerTopToolbarView extends LinearLayout {

    /**
     * May be left unset or set to null; every click branch checks for null, so taps do nothing
     * until a listener is set.
     */
    public void setSharePhotoPagerTopToolbarViewListener(SharePhotoPagerTopToolbarViewListener sharePhotoPagerTopToolbarViewListener) {
        mSharePhotoPagerTopToolbarViewListener = sharePhotoPagerTopToolbarViewListener;
    }

    private SharePhotoPagerTopToolbarViewListener mSharePhotoPagerTopToolbarViewListener;
    /**
     * These fields are filled by ButterKnife.bind in the constructors and are null before that.
     */
    @Bind(R.id.iv_toolbar_request_comment)
    ImageView mIvToolBarRequestComment;
    @Bind(R.id.iv_toolbar_share)
    ImageView mIvToolBarShare;
    @Bind(R.id.iv_toolbar_addto)
    ImageView mIvToolBarAddto;
    @Bind(R.id.iv_toolbar_exif_info)
    ImageView mIvToolBarExifInfo;
    @Bind(R.id.iv_toolbar_more)
    ImageView mIvToolBarMore;

    public SharePhotoPagerTopToolbarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.share_photo_pager_top_toolbar_view_layout, this);
        // Binding must follow inflation, because the views are looked up among the inflated
        // children, and the visibility check below needs the bound field.
        ButterKnife.bind(this);
        if(UserAuthManager.isAbroad()){
            // GONE rather than INVISIBLE, so the button takes no space in the row when isAbroad()
            // is true.
            mIvToolBarRequestComment.setVisibility(GONE);
        }else {
            mIvToolBarRequestComment.setVisibility(VISIBLE);
        }
    }

    /**
     * Used when the view is declared in XML; the setup matches the one-argument constructor.
     */
    public SharePhotoPagerTopToolbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.share_photo_pager_top_toolbar_view_layout, this);
        ButterKnife.bind(this);
        if(UserAuthManager.isAbroad()){
            mIvToolBarRequestComment.setVisibility(GONE);
        }else {
            mIvToolBarRequestComment.setVisibility(VISIBLE);
        }
    }

    /**
     * These setters change only the enabled state; refreshButtons drives the request-comment and
     * add-to buttons through them.
     */
    private void setBtnRequestCommentEnable(boolean b){
        mIvToolBarRequestComment.setEnabled(b);
    }
    private void setBtnShareH5Enable(boolean b){
        mIvToolBarShare.setEnabled(b);
    }
    private void setBtnAddToEnable(boolean b){
        mIvToolBarAddto.setEnabled(b);
    }
    private void setBtnExifInfoEnable(boolean b){
        mIvToolBarExifInfo.setEnabled(b);
    }
    private void setBtnMoreEnable(boolean b){
        mIvToolBarMore.setEnabled(b);
    }
    /**
     * Selected is a drawable state separate from enabled, so the more button still takes clicks
     * while selected.
     */
    public void setBtnMoreSelected(boolean b){
        mIvToolBarMore.setSelected(b);
    }

    /**
     * Each bound id maps to exactly one listener method; any other id falls through and does
     * nothing.
     */
    @OnClick({R.id.iv_toolbar_request_comment, R.id.iv_toolbar_share, R.id.iv_toolbar_addto, R.id.iv_toolbar_exif_info, R.id.iv_toolbar_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_toolbar_request_comment:
                if(mSharePhotoPagerTopToolbarViewListener != null){
                    mSharePhotoPagerTopToolbarViewListener.onBtnRequestCommentClick();
                }
                break;
            case R.id.iv_toolbar_share:
                if(mSharePhotoPagerTopToolbarViewListener != null){
                    mSharePhotoPagerTopToolbarViewListener.onBtnShareClick();
                }
                break;
            case R.id.iv_toolbar_addto:
                if(mSharePhotoPagerTopToolbarViewListener != null){
                    mSharePhotoPagerTopToolbarViewListener.onBtnAddtoClick();
                }
                break;
            case R.id.iv_toolbar_exif_info:
                if(mSharePhotoPagerTopToolbarViewListener != null){
                    mSharePhotoPagerTopToolbarViewListener.onBtnExifInfoClick();
                }
                break;
            case R.id.iv_toolbar_more:
                if(mSharePhotoPagerTopToolbarViewListener != null){
                    mSharePhotoPagerTopToolbarViewListener.onBtnMoreClick();
                }
                break;
        }
    }

    /**
     * 根据位置和PhotoItem对象刷新按钮点击情况
     * @param position 打开项目的Position
     * @param photoItem PhotoItem对象
     */
    public void refreshButtons(int position, PhotoItem photoItem) {
        // Request comment is enabled only for positions 8 and 9; every other position disables it.
        if (position == 9 || position == 8) {
            setBtnRequestCommentEnable(true);
        } else {
            setBtnRequestCommentEnable(false);
        }
        if(photoItem.getPhotoOrgi() != null){
            // 去掉路径前缀后检查本地原图是否存在
            String strPath = photoItem.getPhotoOrgi().substring(7);
            File file = new File(strPath);
            if (file.exists()) {
                setBtnAddToEnable(true);
            } else {
                setBtnAddToEnable(false);
            }
        }else {
            setBtnAddToEnable(false);
        }
    }

    /**
     * One callback per toolbar button, each called from onClick on the UI thread.
     */
    public interface SharePhotoPagerTopToolbarViewListener {
        public void onBtnRequestCommentClick();
        public void onBtnShareClick();
        public void onBtnAddtoClick();
        public void onBtnExifInfoClick();
        public void onBtnMoreClick();


    }
}
