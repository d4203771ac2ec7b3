/*
 * Hosts a shared photo's detail and comment screen and shows SharePhotoCommentDetailsFragment in
 * it. onCreate reads the album id, photo id and manager id from the launching intent's "data"
 * bundle before calling super, and builds the album bean from them. initView then pushes the
 * fragment. The remaining fields and accessors only hold results and items that other code stores
 * and reads here.
 */
package com.selvetro.joopic.sharealbumv2;

import android.content.Intent;
import android.os.Bundle;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.sharealbumv2.bean.GetCommentListResult;
import com.selvetro.joopic.sharealbumv2.bean.GetSnsActionResult;
import com.selvetro.joopic.sharealbumv2.bean.GetSnsMediasResult;
import com.selvetro.joopic.sharealbumv2.bean.GetSnsTipsResult;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片详情，评论列表
 */
public class SharePhotoCommentDetailsActivity extends BaseTitleFragmentActivity {

    private SharePhotoItem mSharePhotoItem;
    private ShareAlbumBean mShareAlbumBean;
    public GetCommentListResult mGetCommentListResult;
    private GetSnsMediasResult mGetSnsMediasResult;

    public GetSnsActionResult mGetSnsActionResult;
    public GetSnsTipsResult mGetSnsTipsResult;

    public String mShareAlbumId;
    public String mSharePhotoId;

    public ImageLoader mImageLoader;

    public void setmSharePhotoItem(SharePhotoItem sharePhotoItem) {
        mSharePhotoItem = sharePhotoItem;
    }

    public void setmShareAlbumBean(ShareAlbumBean shareAlbumBean) {
        mShareAlbumBean = shareAlbumBean;
    }

    public GetSnsMediasResult getGetSnsMediasResult() {
        return mGetSnsMediasResult;
    }

    public void setGetSnsMediasResult(GetSnsMediasResult sGetSnsMediasResult) {
        mGetSnsMediasResult = sGetSnsMediasResult;
    }

    public SharePhotoItem getSharePhotoItem() {
        return mSharePhotoItem;
    }

    public ShareAlbumBean getShareAlbumBean() {
        return mShareAlbumBean;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the library's shared ImageLoader instance in a field for callers of this activity.
        mImageLoader = ImageLoader.getInstance();
        Intent iIntent = getIntent();
        if (iIntent != null) {
            // All ids arrive inside one bundle under the key "data". If that bundle is missing, no
            // ids are read and the album bean stays unset.
            Bundle iBundle = iIntent.getBundleExtra("data");
            if (iBundle != null) {
                mShareAlbumId = iBundle.getString("share_album_id");
                mSharePhotoId = iBundle.getString("share_photo_id");
                // The manager id defaults to "0" when the bundle lacks it.
                String managerId = iBundle.getString("share_album_manager_id", "0");
                MyLog.i("ljp", "    mShareAlbumId:" + mShareAlbumId + "   mSharePhotoIdf:" + mSharePhotoId + "   managerId:" + managerId);

                mShareAlbumBean = new ShareAlbumBean();
                // The album id must be a decimal number: "42" becomes 42L. A missing or
                // non-numeric id throws NumberFormatException.
                mShareAlbumBean.setAlbumID(Long.valueOf(mShareAlbumId));
                mShareAlbumBean.setAlbumManagerId(managerId);
            }
        } else {
            // finish only marks the activity to close. super.onCreate below still runs.
            finish();
        }
        // The fields are filled before super.onCreate, so anything the base class runs during its
        // own creation already sees them.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();

        // Each initView call pushes a new fragment instance.
        SharePhotoCommentDetailsFragment sharePhotoCommentDetailsFragment = new SharePhotoCommentDetailsFragment();
        popNextStack(sharePhotoCommentDetailsFragment);

    }
}
