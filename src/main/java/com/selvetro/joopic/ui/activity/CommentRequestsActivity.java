/*
 * Shows comment requests as a pull-to-refresh single-column list and opens a photo page when one
 * is tapped. Each resume and each pull-down starts a UserInfoManager sync with mHandler registered
 * as its UI handler. A reply with what 1026 stops the spinner and reloads the list from
 * PhotoManager into the adapter. A tapped request with status 0 opens CommentPhotoActivity. Any
 * other status looks up the shared photo and, on the UI thread, opens ShareAlbumPagerActivity with
 * a one-item list.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.ui.adapter.CommentRequestsAdapter;
import com.selvetro.joopic.ui.bean.CommentRequestBean;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.PublishPhotoItem;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.widget.RefreshViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommentRequestsActivity extends BaseActivity implements CommentRequestsAdapter.OnItemClickListener, BGARefreshLayout.BGARefreshLayoutDelegate {
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivLeftArrawBtn;
    private GridLayoutManager gridLayoutManager;
    @Bind(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @Bind(R.id.refresh_details)
    BGARefreshLayout mRefreshShareMain;
    private CommentRequestsAdapter mAdapter;
    /**
     * Created with the no-argument Handler constructor while the activity is constructed, so
     * messages are handled on the main thread's looper, where touching the views is allowed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            data.getInt("Code");
            switch (msg.what) {
                case 1026:
                    mRefreshShareMain.endRefreshing();
                    initData();
                    Log.d("dbg", "--------ata :" + data);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDataFromService();
    }

    @Override
    protected void initData() {
       List<CommentRequestBean> list = PhotoManager.getCommentRequestList();
        refreshData(list);
    }

    /**
     * Builds the adapter on the first call and wires this activity in as its item listener; later
     * calls only hand it the new list. Nothing happens while the RecyclerView field is still
     * unbound.
     */
    private void refreshData(List<CommentRequestBean> list) {
        if (mRecyclerView != null) {
            if (mAdapter == null) {
                mAdapter = new CommentRequestsAdapter(list);
                mAdapter.setActivity(this);
                mAdapter.setOnItemClickListener(this);
                mRecyclerView.setAdapter(mAdapter);
            } else {
                mAdapter.setDatas(list);
            }
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.comment_requests_activity);
        ButterKnife.bind(this);
        // One span with vertical orientation lays the requests out as a plain vertical list.
        gridLayoutManager = new GridLayoutManager(this, 1);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRefreshShareMain.setDelegate(this);
        RefreshViewHolder refreshViewHolder = new RefreshViewHolder(AppContext.context, false);
        mRefreshShareMain.setRefreshViewHolder(refreshViewHolder);
        mRefreshShareMain.setPullDownRefreshEnable(true);
    }

    /**
     * Shows the refresh indicator, then points UserInfoManager's UI handler at mHandler before
     * sync, so the reply is delivered here.
     */
    private void getDataFromService() {
        mRefreshShareMain.beginRefreshing();
        UserInfoManager mUserManager = UserInfoManager.getmUserInfo();
        mUserManager.setUIHandler(mHandler);
        mUserManager.sync();
    }

    @Override
    protected void initTitleBar() {
        tvTitle.setText(R.string.joopic_string_comment_requests);
        tvTitleRight.setText("");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters mHandler so a late sync reply no longer reaches this destroyed activity's
        // views.
        UserInfoManager.getmUserInfo().removeUIHandler(mHandler);
    }


    @OnClick({R.id.tv_title_right, R.id.iv_title_bar_left_arraw})
    public void onClick(View view) {
        // Only the left arrow is handled; a tap on the right title text reaches this method but
        // matches no case.
        switch (view.getId()) {
            case R.id.iv_title_bar_left_arraw:
                finish();
                break;
        }
    }


    @Override
    public void onClick(final CommentRequestBean bean) {
        // Status 0 goes to the comment screen with the bean itself as an extra, which putExtra
        // allows only for a Serializable or Parcelable value.
        if (bean.getRequestStatus() == 0){
            Intent intent = new Intent(CommentRequestsActivity.this,CommentPhotoActivity.class);
            intent.putExtra("CommentRequestBean", bean);
            startActivity(intent);
        }else {
            // The gallery id is turned into a string by concatenation. The listener's result is
            // posted to the UI thread before goPhotoPage starts an activity.
            CommentClientController.getSharePhotoItemByObjectId(bean.getGalleryId() + "",bean.getObjectId(), new CommentClientController.GetSharePhotoItemListener() {
                @Override
                public void onGetSharePhotoItemResult(final SharePhotoItem sharePhotoItem) {
                    CommentRequestsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            goPhotoPage(bean,sharePhotoItem);
                        }
                    });

                }
            });
        }
    }

    /**
     * When no shared item was found, builds a PublishPhotoItem from the request's gallery id,
     * requester id and object id, so the pager still has an item to show. Assigning it to
     * sharePhotoItem and adding that to a List<PhotoItem> compiles because PublishPhotoItem is a
     * SharePhotoItem and SharePhotoItem is a PhotoItem.
     */
    private void goPhotoPage(CommentRequestBean bean,SharePhotoItem sharePhotoItem){
        Intent intent = null;
        if (sharePhotoItem == null){
            PublishPhotoItem item = new PublishPhotoItem();
            item.setAlbumId(bean.getGalleryId() + "");
            item.setOwnerId(bean.getRequestUserId() + "");
            item.setOid(Long.valueOf(bean.getObjectId()));
            item.setImageId(bean.getObjectId());
            item.setObjectId(bean.getObjectId());
            // The last argument is 2, 1 and 0 for the thumbnail, normal and original setters; the
            // download URL reuses 0.
            item.setPhotoThumbURL(ClientController.gerObjRemoteUrl(bean.getGalleryId()+"", bean.getObjectId(), 2));
            item.setPhotoNorURL(ClientController.gerObjRemoteUrl(bean.getGalleryId()+"", bean.getObjectId(), 1));
            item.setPhotoOrgiURL(ClientController.gerObjRemoteUrl(bean.getGalleryId()+"", bean.getObjectId(), 0));
            item.setDownloadUrl(ClientController.gerObjRemoteUrl(bean.getGalleryId()+"", bean.getObjectId(),0));
            // Local paths are a directory constant followed by the image id, which was set to the
            // object id above.
            item.setPhotoThumb(PhotoManager.JOOPIC_ALBUM_DIR_THUMB + item.getImageId());
            item.setPhotoOrgi(PhotoManager.JOOPIC_ALBUM_DIR_ORGI + item.getImageId());
            item.setPhotoNor(PhotoManager.JOOPIC_ALBUM_DIR_PIC + item.getImageId());

            sharePhotoItem = item;
        }
        intent = new Intent(CommentRequestsActivity.this, ShareAlbumPagerActivity.class);
        intent.putExtra("photoitem", sharePhotoItem);
        intent.putExtra("position", 0);
        intent.putExtra("from_where", "share_discover");
        // The pager reads its photos from the static AlbumPagerModel list, so that list is
        // replaced with this single item, and position 0 in the extras points at it.
        List<PhotoItem> datas = new ArrayList<PhotoItem>();
        datas.add(sharePhotoItem);
        AlbumPagerModel.setPhotoList(datas);
        startActivity(intent);
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout bgaRefreshLayout) {
        getDataFromService();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout bgaRefreshLayout) {
        return false;
    }

}
