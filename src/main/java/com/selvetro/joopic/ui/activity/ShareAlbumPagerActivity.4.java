package com.selvetro.joopic.ui.activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageUtil;
import com.selvetro.joopic.Util.SelvetroAnimationDialog;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.cbpro.pushback.PushBackExifInfoView;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.presenter.impl.AlbumPagerPresenter;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.PersonalPageActivity;
import com.selvetro.joopic.sharealbumv2.SharePhotoCommentDetailsActivity;
import com.selvetro.joopic.sharealbumv2.bean.GetSnsMediasResult;
import com.selvetro.joopic.sharealbumv2.bean.SnsCommentResult;
import com.selvetro.joopic.sharealbumv2.widget.SelvetroPhotoPageMoreDialog;
import com.selvetro.joopic.sharealbumv2.widget.SharePhotoPagerTopToolbarView;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.bean.ShareMemberBean;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.view.IAlbumPagerView;
import com.selvetro.joopic.ui.widget.PhotoViewPager;
import com.selvetro.joopic.ui.widget.PlayRewardPhotoDialog;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;
import java.util.concurrent.ConcurrentHashMap;
import permissions.dispatcher.RuntimePermissions;
import uk.co.senab.photoview.PhotoViewAttacher;

@RuntimePermissions
public class ShareAlbumPagerActivity extends UMBaseActivity implements
        PhotoViewAttacher.OnViewTapListener, View.OnLongClickListener, View.OnClickListener,
        ViewPager.OnPageChangeListener,
        IAlbumPagerView
                                                                  ,SharePhotoPagerTopToolbarView.SharePhotoPagerTopToolbarViewListener
        ,SelvetroPhotoPageMoreDialog.SelvetroPhotoPageMoreDialogListener
{

    private MyRecyclerAdapter mRecyclerAdapter;
    private AlphaAnimation mShowAction;
    private AlphaAnimation mHiddenAction;
    private View mLayoutThumRecyclerview;

    private ImageView ivCheck;

    private PushBackExifInfoView mPushBackExifInfoView;
    private SelvetroAnimationDialog moreDialog, commentDialog ,setAlbumCoverDialog;
    private PlayRewardPhotoDialog playRewardDialog;
    private String inputComment;

    private PhotoViewPager vpPictures;

    /**
     * Static, so the 500 ms click window is shared by every instance of this activity, not kept
     * per screen.
     */
    private static long prevClickTime;
    private Handler handler = new Handler();
    private View albumSelectBar, albumTitleBar;

    private ShareAlbumBean sAlbumBean;

    private AlbumPagerPresenter presenter;
    private ShareMemberBean mCurrentPhotoUserBean;
    /**
     * Cached SNS media results keyed by image id. A comment is sent only after an entry exists,
     * and showPlayRewardDialog drops the entry for the current photo.
     */
    private ConcurrentHashMap<String, GetSnsMediasResult> snsMediasResults = new ConcurrentHashMap<>();

    /**
     * Last scroll state reported by the ViewPager. It starts idle until the first state change
     * arrives.
     */
    int pageScrollingState = ViewPager.SCROLL_STATE_IDLE;

    @Override
    public void onPageSelected(int position) {
        // With a null or empty list there is no photo to bind, so nothing below runs.
        if (presenter.getList() == null || presenter.getList().size() <= 0)
            return;
        initTitleBar(presenter.getPageIndex());
        // Stays -1 when the current photo is unselected or is not in the thumbnail list. That
        // value goes to setCurrentItem unchanged.
        int selectPicIndex = -1;
        // find the current photo among the selected thumbnails

        if (((PhotoItem)presenter.getList().get(position)).isSelected() &&
                null != mRecyclerAdapter && null != mRecyclerAdapter.getData()) {
            for (int i = 0; i < mRecyclerAdapter.getData().size(); i++) {
                if (TextUtils.equals(((PhotoItem)presenter.getList().get(position)).getImageId(), ((PhotoItem)mRecyclerAdapter.getData().get(i)).getImageId())) {
                    selectPicIndex = i;
                    break;
                }
            }
        }
        mRecyclerAdapter.setCurrentItem(selectPicIndex);
        refreshTopToolBarView(presenter.getPageIndex());

        // Page indices 6, 8 and 9 rebuild the bottom bar. Every other index downloads the photo at
        // the new position instead.
        if (6 == presenter.getPageIndex() || 9 == presenter.getPageIndex()) {
            initShareBottomBar(presenter.getPageIndex());
        } else if (8 == presenter.getPageIndex()) {
            initShareBottomBarPublish();
        } else {
            presenter.downloadPhoto(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        pageScrollingState = state;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        PhotoItem iii = (PhotoItem) presenter.getList().get(vpPictures.getCurrentItem());
        Log.d("PagerDebug", " onViewTap x:" + x + " presenter.getPageIndex():" + presenter.getPageIndex() + " id:" + iii.getImageId());
        // On page index 4 the tap area is split by the select bar's size. Taps lower than its
        // height toggle both bars. Taps within its height only toggle the check when they fall in
        // the right fifth, e.g. width 1080 gives 1080 * 4 / 5 = 864, so x > 864.
        if (presenter.getPageIndex() == 4) {
            int w = albumSelectBar.getWidth();
            int h = albumSelectBar.getHeight();
            if (y > h) { // below the select bar: toggle the bars
                if (albumSelectBar.getVisibility() != View.VISIBLE) {
                    albumSelectBar.startAnimation(mShowAction);
                    albumSelectBar.setVisibility(View.VISIBLE);
                    mLayoutThumRecyclerview.startAnimation(mShowAction);
                    mLayoutThumRecyclerview.setVisibility(View.VISIBLE);
                } else {
                    albumSelectBar.startAnimation(mHiddenAction);
                    albumSelectBar.setVisibility(View.GONE);
                    mLayoutThumRecyclerview.startAnimation(mHiddenAction);
                    mLayoutThumRecyclerview.setVisibility(View.GONE);
                }
            } else if (x > w * 4 / 5) { // tapped the check box area
                PhotoItem item = getCurrentItem();
                if (item != null) {
                    item.setSelected(!item.isSelected());
                    if (item.isSelected()) {
                        ivCheck.setImageResource(R.drawable.checkbox_album_golden_checked);
                        mRecyclerAdapter.addItem(item);
                    } else {
                        ivCheck.setImageResource(R.drawable.checkbox_album_white);
                        mRecyclerAdapter.removeItem(item);
                    }
                }
            }
        } else if (presenter.getPageIndex() != 1) {
            int titleHeight = albumTitleBar.getHeight();
            if (y > titleHeight) {
                if (albumTitleBar.getVisibility() != View.VISIBLE) {
                    showViewMenu(true);
                } else {
                    showViewMenu(false);
                }
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Always returns false, so the long press is never reported as consumed.
        if(presenter.getPageIndex() == 6){
            String curId = UserInfoManager.getmUserInfo().getmUserId();
            String mgrId = sAlbumBean.getAlbumManagerId();
            // Without both user ids there is nothing to compare, so no dialog is shown.
            if(mgrId==null || curId==null){
                return false;
            }

            // only the album manager may change the cover
            if (TextUtils.equals(curId, mgrId)) {
                initSetAlbumCoverDialog();
            }
        }
        return false;
    }

    /**
     * Builds a new bottom dialog on every call. The first button reads as "cancel cover" when the
     * current photo already is the album cover, and as "set cover" otherwise. The second button is
     * hidden.
     */
    public void initSetAlbumCoverDialog(){
        setAlbumCoverDialog = new SelvetroAnimationDialog(this, R.style.Theme_Transparent);
        setAlbumCoverDialog.setCanceledOnTouchOutside(true);
        setAlbumCoverDialog.setCancelable(true);

        View view = View.inflate(MainActivity.getActivity(), R.layout.dialog_bottom, null);
        TextView btn1 = (TextView) view.findViewById(R.id.btn_1);
        TextView btn2 = (TextView) view.findViewById(R.id.btn_2);
        View btnCancel = view.findViewById(R.id.btn_cancel);
        btn2.setText(ResourceUtil.getString(R.string.joopic_string_common_undo));
        btn2.setVisibility(View.GONE);
        if(getCurrentItem().getImageId().equals(sAlbumBean.getCoverObjectId())){
            btn1.setText(ResourceUtil.getString(R.string.joopic_string_share_album_cancel_as_album_cover));
        }else {
            btn1.setText(ResourceUtil.getString(R.string.joopic_string_share_album_set_as_album_cover));
        }

        Window win = setAlbumCoverDialog.getWindow();
        // Zero decor padding together with MATCH_PARENT width and BOTTOM gravity makes the dialog
        // span the full screen width along the bottom edge.
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        setAlbumCoverDialog.setAnimationView(view);

        btn1.setOnClickListener(onClickSetAlbumCoverListener);
        btn2.setOnClickListener(onClickSetAlbumCoverListener);
        btnCancel.setOnClickListener(onClickSetAlbumCoverListener);

        setAlbumCoverDialog.setContentView(view);
        setAlbumCoverDialog.show();
    }
    /**
     * When cancel is true the cover id is sent as -1. Otherwise the image id is parsed with
     * Long.valueOf, which throws NumberFormatException for a non-numeric id.
     */
    private void patchToServerSetConver(boolean cancel){
        Bundle bundle = new Bundle();
        bundle.putLong("GalleryId", sAlbumBean.getAlbumID());
        bundle.putInt("Protocol Version", 2);
        if(cancel){
            bundle.putLong("coverObjectId",-1);
        }else {
            bundle.putLong("coverObjectId", Long.valueOf(getCurrentItem().getImageId()));
        }
        bundle.putString("joopic_cmd", "/v2/joopic/galleries/{galleryId}/profile/patch");
        UserInfoManager userInfo = UserInfoManager.getmUserInfo();
        // mHandler is set as the UI handler before the message is obtained and sent to the client
        // handler.
        userInfo.setUIHandler(mHandler);
        Message msgs = userInfo.getmClientHandler().obtainMessage();
        msgs.setData(bundle);
        msgs.sendToTarget();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        Log.d("PagerDebug", "onActivityResult  ========== requestCode " + requestCode);
        // The edited bitmap is turned into a thumbnail before it is recycled. Reversing those two
        // calls would hand a recycled bitmap to generateThumbnail.
        if (258 == requestCode && RESULT_OK == resultCode) {
            Bitmap resultBmp = PicEditActivity.getResultPicture();
            boolean isEdited = PicEditActivity.getEditStatus();
            PhotoItem item = getCurrentItem();
            if (item != null) {
                // One MD5 name, derived from the original file name, serves as both the thumbnail
                // and the normal picture name. The original path keeps the image id instead.
                String md5Name = PhotoManager.generateMD5Name(item.getPhotoOrgiName());
                item.clearThumbnail();
                PhotoManager.generateThumbnail(resultBmp, md5Name, md5Name);
                ImageUtil.recycleBitmap(resultBmp);
                item.setPhotoEditStatus(isEdited,md5Name, md5Name);

                item.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + item.getImageId());
                item.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_PIC + md5Name);
                item.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_THUMB + md5Name);

                item.setModified(true);
                // Marks the result so the calling screen is told this photo was modified.
                setResult(516);
                notifyDataSetChanged(vpPictures.getCurrentItem());
            }
        } else if (requestCode == 65296) {
            if (mPushBackExifInfoView != null) {
                mPushBackExifInfoView.refreshExifInfo();
            }
        } else if (requestCode == 6893 &&
                resultCode == RESULT_OK) {
            Log.d("PagerDebug","onActivityResult  ========== ok ");
            notifyDataSetChanged(vpPictures.getCurrentItem());
        } else if (requestCode == 6894 &&
                resultCode == 2) {
            Log.d("PagerDebug","onActivityResult  ========== ok ");
            String gidBuy = data.getStringExtra("galleryId");
            String oidBuy = data.getStringExtra("objectId");
            Log.d("PagerDebug","onActivityResult  ========== ok gidBuy gidBuy:"+gidBuy+" oidBuy:"+oidBuy);
        }
    }

    @Override
    public void onClick(View v) {

        // ignore clicks that come within 500 ms of the previous one
        long timeNow = System.currentTimeMillis();
        if(timeNow - prevClickTime < 500){
            return;
        }else{
            prevClickTime = System.currentTimeMillis();
        }

        switch (v.getId()) {

            case R.id.save_album:
                if (!presenter.isValidItem(vpPictures.getCurrentItem())) {
                         ShareAlbumPagerActivityPermissionsDispatcher.saveToSystemGalleryWithCheck(this);
                }
                break;
            case R.id.portrait: {
                Log.d("PagerDebug","-------------------------------点击头像了....");
                Intent intent = new Intent(this, PersonalPageActivity.class);
                intent.putExtra("user_id",
                        ((SharePhotoItem) presenter.getList().get(vpPictures.getCurrentItem()))
                                .getOwnerId());
                startActivity(intent);
                break;
            }
            case R.id.ll_edit: // 编辑
                editObject();
                break;
            case R.id.ll_addto: // 加入到其他相册
                addObjectToOtherAlbum();
                break;
            case R.id.iv_title_bar_left_arraw:
            case R.id.tv_btn_left:
                finish();
                break;
            case R.id.btn_cancel:
                moreDialog.dismiss();
                break;
            case R.id.btn_1:
                moreDialog.dismiss();
                if (!presenter.isValidItem(vpPictures.getCurrentItem())) {
                        ShareAlbumPagerActivityPermissionsDispatcher.saveToSystemGalleryWithCheck(this);
                }
                break;
            case R.id.btn_2: // 删除
                deleteObject();
                break;
            case R.id.btn_comment_cancel: {// 取消评论框
                Log.d("PagerDebug","cancel comment....");
                commentDialog.dismiss();
                // Only this button clears the saved text. Closing the dialog any other way keeps
                // it for the next showCommentUI.
                inputComment="";
                break;
            }
            case R.id.btn_send: // 发送评论数据
                sendComment2Service(true);
                break;
            case R.id.ll_share_pic_comment_details:
            case R.id.iv_share_pic_comment_details:
                if(presenter.getList()==null){
                    break;
                }

                // When no album bean exists yet, one is built from the item's album id alone. Its
                // manager id is therefore unset when passed in the bundle, and Long.valueOf throws
                // on a non-numeric album id.
                SharePhotoItem item = getCurrentItem();
                if(sAlbumBean == null){
                    sAlbumBean = new ShareAlbumBean();
                        sAlbumBean.setAlbumID(Long.valueOf(item.getAlbumId()));
                }


                Intent intent = new Intent(this, SharePhotoCommentDetailsActivity.class);
                MyLog.i("CommentDebug", "    salbumbean:"+ sAlbumBean.getAlbumID() + "    "+ sAlbumBean.getAlbumManagerId());
                MyLog.i("CommentDebug", "    item:"+ item.getImageId() + "    "+ item.getPublishTime());
                Bundle bundle = new Bundle();
                bundle.putString("share_album_id", item.getAlbumId());
                bundle.putString("share_album_manager_id", sAlbumBean.getAlbumManagerId());
                bundle.putString("share_photo_id", item.getImageId());
                intent.putExtra("data", bundle);
                startActivity(intent);
                break;
            case R.id.ll_share_pic_play_reward://打赏
            case R.id.iv_share_pic_play_reward:
                Log.d("PagerDebug","iv_share_pic_play_reward....");
                showPlayRewardDialog();
                break;
            case R.id.ll_share_pic_comment:
            case R.id.iv_share_pic_comment: {//打开评论框

                showCommentUI();
                break;
            }
            case R.id.ll_share_pic_praise:
            case R.id.iv_share_pic_praise: {//点赞
                praiseObject(true);
                break;
            }

            default:
                break;
        }
    }


    /**
     * Flips the local selected flag as soon as the request is sent, without waiting for the
     * server's answer. A missing item or album returns before the waiting dialog opens.
     */
    private void setObject2Selected() {
        PhotoItem item = getCurrentItem();
        if (item == null) {
            return;
        }
        if (sAlbumBean == null) {
            return;
        }
        WaitingSimpleWhiteDialogUtil.showDialog(ShareAlbumPagerActivity.this, null, null);

        UserInfoManager userInfo = UserInfoManager.getmUserInfo();
        userInfo.setUIHandler(mHandler);
        Handler userInfoHandler = userInfo.getmClientHandler();
        Message msg = userInfoHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("Protocol Version", 3);
        data.putString("galleryId", sAlbumBean.getAlbumID() + "");
        data.putString("objectId", item.getImageId());
        // toggle the selected state of the current photo
        if (item.getSelected() == 1) {
            data.putString("joopic_cmd",
                    "v3/joopic/galleries/galleryId/objects/{objectId}/selected");
            item.setSelected(0);
        } else {
            data.putString("joopic_cmd",
                    "v3/joopic/galleries/{galleryId}/objects/{objectId}/selected");
            item.setSelected(1);
        }
        msg.setData(data);
        msg.sendToTarget();
    }


    /**
     * Refused for the photo's own owner. Before showing, mHandler is unregistered from the user
     * info manager and the cached SNS media for this photo is dropped.
     */
    private void showPlayRewardDialog() {
        SharePhotoItem item = getCurrentItem();
        if(item == null){
            Log.d("PagerDebug"," showPlayRewardDialog item == null return");
            return;
        }

        // the owner cannot reward their own photo
        if (TextUtils.equals(item.getOwnerId(), UserInfoManager.getmUserInfo().getmUserId())) {
            ToastUtil.longToast(getString(R.string.joopic_string_share_photo_cant_reward_self));
            return;
        }

        if (playRewardDialog == null) {
            playRewardDialog = new PlayRewardPhotoDialog(this);
        }
        playRewardDialog.setObjetId(item.getImageId());
        UserInfoManager.getmUserInfo().removeUIHandler(mHandler);
        playRewardDialog.show(mCurrentPhotoUserBean);
        snsMediasResults.remove(item.getImageId());

    }

    /**
     * Empty text only closes any waiting dialog. Text over 2048 characters, the same limit as the
     * input filter, shows a toast instead.
     */
    private void sendComment2Service(boolean canGetSns) {
        if (inputComment == null || TextUtils.isEmpty(inputComment)) {
            WaitingSimpleDialog.closeWaitingDlg();
            return;
        }
        if(inputComment.length() >2048){
            WaitingSimpleDialog.closeWaitingDlg();
            ToastUtil.shortToast(getString(R.string.joopic_string_comment_limit_max_msg));
            return;
        }
        // The waiting dialog opens with 30000, i.e. 30 seconds, as its time value.
        WaitingSimpleDialog.openWaitingDlg(ShareAlbumPagerActivity.this,30000,false);
        Log.d("PagerDebug","send comment....inputComment:"+inputComment);
        final SharePhotoItem item = getCurrentItem();
        GetSnsMediasResult snsResult = snsMediasResults.get(item.getImageId());
        // fetch the sns media first when it is not cached yet
        if (snsResult == null && canGetSns) {
            getSnsMedias(item, 1);
        } else {
            Log.d("PagerDebug","send comment....result.data.getId():"+snsResult.data.getId());
            CommentClientController.commentMedia(snsResult.data.getId(), inputComment,
                    new CommentClientController.HttpResultListener() {
                        @Override
                        public void onHttpResult(HttpRequestBaseResult result) {
                            // With no handler the result is not forwarded. The dialogs are closed
                            // through runOnUiThread, since the listener is not assumed to be
                            // called on the UI thread.
                            if (mHandler == null) {
                                ShareAlbumPagerActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        WaitingSimpleDialog.closeWaitingDlg();
                                        commentDialog.dismiss();
                                    }
                                });
                            } else {
                                Message msg = mHandler.obtainMessage(
                                        65463);
                                Bundle data = new Bundle();
                                // Only a SnsCommentResult carries the image id and command id. A
                                // null result or any other type is reported with code 4004.
                                if (result != null &&
                                        SnsCommentResult.class.isInstance(result)) {
                                    data.putString("imageid", item.getImageId());
                                    data.putString("cmdid", "" + result.getCmdId());
                                    data.putInt("Code", result.getRetCode());
                                } else {
                                    data.putInt("Code", 4004);
                                }

                                msg.setData(data);
                                msg.sendToTarget();
                            }
                        }
                    });
            // The dialog is dismissed right after the request is issued, not when the reply
            // arrives. inputComment is left as it was.
            commentDialog.dismiss();
        }

    }

    /**
     * A new dialog is built on each call, and any text typed earlier is restored from
     * inputComment.
     */
    private void showCommentUI() {
        commentDialog = new SelvetroAnimationDialog(this, R.style.Theme_Transparent);
        // Overridden by the setCanceledOnTouchOutside(true) call just before show, so outside taps
        // do cancel this dialog.
        commentDialog.setCanceledOnTouchOutside(false);

        View view = View.inflate(this, R.layout.dialog_input_comment, null);
        TextView btnCancel = (TextView) view.findViewById(R.id.btn_comment_cancel);
        TextView btnSend = (TextView) view.findViewById(R.id.btn_send);
        EditText etComment = (EditText) view.findViewById(R.id.et_comment);

        Window win = commentDialog.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        win.setWindowAnimations(R.style.alpha_anim_style);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);
        commentDialog.setAnimationView(view);

        // Caps typed input at 2048 characters, matching the check in sendComment2Service.
        etComment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2048)});
        // restore the text typed before the dialog was closed
        if (!TextUtils.isEmpty(inputComment)) {
            etComment.setText(inputComment);
            etComment.requestFocus();
            etComment.setSelection(etComment.length());
        }

        btnCancel.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        etComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Saved on every edit so the text survives the dialog being dismissed and can be
                // sent later.
                inputComment = editable.toString();
            }
        });

        commentDialog.setContentView(view);
        commentDialog.setCanceledOnTouchOutside(true);
        commentDialog.setCancelable(true);
        commentDialog.show();
    }

}
