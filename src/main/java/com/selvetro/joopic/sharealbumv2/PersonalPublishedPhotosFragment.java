/*
 * Shows one user's page of published photos: avatar, nickname, account age, total tips and a
 * four-column photo grid. onCreate caches the host activity and builds the adapter, then
 * onCreateView inflates the layout, binds the views and calls initView, which sets up the title
 * bar and sends three requests for the user id given earlier. All three replies reach one shared
 * listener, which picks the case by command id and posts view updates to the UI thread. Tapping a
 * photo hands the adapter's whole list to the pager activity.
 */
package com.selvetro.joopic.sharealbumv2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.model.impl.AlbumPagerModel;
import com.selvetro.joopic.sharealbumv2.bean.GetPersonalPublishedPhotosResult;
import com.selvetro.joopic.sharealbumv2.bean.GetSnsTipsResult;
import com.selvetro.joopic.ui.activity.ShareAlbumPagerActivity;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.widget.SpacesItemDecoration;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 发现-发行作品 个人页面fragment
 *
 */
public class PersonalPublishedPhotosFragment extends Fragment {
    @Bind(R.id.iv_avatar)
    ImageView ivAvatar;
    @Bind(R.id.tv_nickname)
    TextView tvNickName;
    @Bind(R.id.tv_tips)
    TextView tvTips;
    @Bind(R.id.tv_account_create_time)
    TextView tvAccountCreateTime;
    @Bind(R.id.rv_photos)
    RecyclerView mRvPhotos;

    /**
     * Shared by the grid cells and the avatar.
     */
    private ImageLoader mImageLoader;
    private BaseTitleFragmentActivity mActivity;
    private String mUserId;
    private MyPhotosAdapter mPhotosAdapter;
    /**
     * Holds a published-photos result, either passed in before the view is built or the latest one
     * from the server.
     */
    private GetPersonalPublishedPhotosResult mGetPersonalPublishedPhotosResult;

    /**
     * Must be called before onCreateView for initView to show this list before the request
     * returns.
     */
    public void setmGetPersonalPublishedPhotosResult(GetPersonalPublishedPhotosResult getPersonalPublishedPhotosResult) {
        mGetPersonalPublishedPhotosResult = getPersonalPublishedPhotosResult;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mImageLoader = ImageLoader.getInstance();
        // The host activity must be a BaseTitleFragmentActivity, or this cast throws.
        mActivity = (BaseTitleFragmentActivity) getActivity();
        mPhotosAdapter = new MyPhotosAdapter(mActivity);
    }

    /**
     * 必须在onCreateView执行前调用此方法，传进个人页面的用户id
     * 以便获取个人页面信息
     *
     * @param userId 该个人页面用户的id
     */
    public void setUserId(String userId) {
        mUserId = userId;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(AppContext.context, R.layout.personal_published_photos_fragment_layout, null);
        // The @Bind fields stay null until this call, so initView must run after it.
        ButterKnife.bind(this, contentView);
        initView();
        return contentView;
    }

    private void initView() {
        mActivity.setTitle("");
        mActivity.setTitleLeftArrawBtnVisiable(View.VISIBLE);
        mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
            @Override
            public void onLeftArrawClick() {
                // The back arrow pops this fragment off the back stack instead of finishing the
                // activity.
                mActivity.getSupportFragmentManager().popBackStack();
            }
        });
        mActivity.setTitleRightBtnVisiable(View.GONE);
        // Three requests for mUserId share mHttpResultListener, so their replies may arrive in any
        // order.
        CommentClientController.getUserProfileV3(mUserId, mHttpResultListener);
        CommentClientController.getPersonalPublishedPhotos(mUserId, mHttpResultListener);
        if (mGetPersonalPublishedPhotosResult != null) {
            // The cached list is shown at once. It is replaced when the published-photos reply lands.
            mPhotosAdapter.setDatas(mGetPersonalPublishedPhotosResult.getData().getSharePhotoList());
            mPhotosAdapter.notifyDataSetChanged();
        }
        CommentClientController.getSnsUserTips(mUserId, mHttpResultListener);
        // Grid of four columns, with 2 passed to SpacesItemDecoration as the spacing between
        // cells.
        mRvPhotos.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRvPhotos.addItemDecoration(new SpacesItemDecoration(2));
        mRvPhotos.setAdapter(mPhotosAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    class MyPhotoHolder extends RecyclerView.ViewHolder {

        ImageView ivPhoto;

        public MyPhotoHolder(View itemView) {
            super(itemView);
            ivPhoto = (ImageView) itemView.findViewById(R.id.iv_image);
        }
    }

    /**
     * Backs the photo grid. datas stays null until setDatas, and setDatas replaces the reference
     * without copying, so callers must call notifyDataSetChanged afterwards.
     */
    class MyPhotosAdapter extends RecyclerView.Adapter<MyPhotoHolder> {
        ArrayList<PhotoItem> datas;
        Context context;

        void setDatas(ArrayList<PhotoItem> datas) {
            this.datas = datas;
        }

        MyPhotosAdapter(Context context) {
            this.context = context;
        }

        @Override
        public MyPhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(context).inflate(R.layout.personal_publish_photo_item, null);
            return new MyPhotoHolder(itemView);
        }

        @Override
        public void onBindViewHolder(MyPhotoHolder holder, final int position) {
            // Each item is cast to SharePhotoItem, so the list must hold only that type.
            mImageLoader.displayImage(((SharePhotoItem) datas.get(position)).getPhotoNorURL(), holder.ivPhoto, ImageOptionsUtil.optAlbumsList);
            holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhotoItem item = datas.get(position);
                    Intent intent = new Intent(getActivity(),
                            ShareAlbumPagerActivity.class);
                    intent.putExtra("photoitem", item);
                    intent.putExtra("position", position);
                    intent.putExtra("from_where", "share_discover");
                    // The pager gets the whole list here and the tapped item and its index in the
                    // extras, so it can open at this photo and page through the rest.
                    AlbumPagerModel.setPhotoList(datas);
                    // Started through the activity, so the pager result reaches the activity's
                    // onActivityResult, not this fragment's.
                    mActivity.startActivityForResult(intent, Macro.REQUEST_CODE_PAGER_ACTIVITY);
                }
            });

        }

        @Override
        public int getItemCount() {
            // With no data set yet the grid shows zero cells.
            return datas != null ? datas.size() : 0;
        }
    }

    /**
     * The callback may run off the UI thread, so each case posts its view changes through
     * runOnUiThread.
     */
    private CommentClientController.HttpResultListener mHttpResultListener = new CommentClientController.HttpResultListener() {
        @Override
        public void onHttpResult(final HttpRequestBaseResult result) {
            if (result != null) {
                switch (result.getCmdId()) {
                    case CommentClientController.HTTP_RESULT_ID_GET_USER_PROFILE:
                        // A reply of another type or with no data is ignored, and the profile
                        // views keep their layout defaults.
                        if (GetUserProfileResultV3.class.isInstance(result)
                                && ((GetUserProfileResultV3) result).getData() != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // An empty head image URL falls back to the default headshot
                                    // drawable.
                                    if (TextUtils.isEmpty(((GetUserProfileResultV3) result).getData().getHeadImageUrl())) {
                                        ivAvatar.setImageResource(R.drawable.me_def_headshot);
                                    } else {
                                        mImageLoader.displayImage(((GetUserProfileResultV3) result).getData().getHeadImageUrl(), ivAvatar, ImageOptionsUtil.optAlbumsUserIcon);
                                    }
                                    mActivity.setTitle(R.string.joopic_string_common_published);
                                    tvNickName.setText((((GetUserProfileResultV3) result).getData().getNickname()));
                                    tvAccountCreateTime.setText(formatCreateTime(((GetUserProfileResultV3) result).getData().getCreatedAtMs()));
                                }
                            });
                        }
                        break;
                    case CommentClientController.HTTP_RESULT_ID_GET_PERSONAL_PUBLISHED_PHOTOS:
                        // Only a reply whose data and object list are both present replaces the
                        // grid; otherwise the current list stays.
                        if (GetPersonalPublishedPhotosResult.class.isInstance(result)
                                && ((GetPersonalPublishedPhotosResult) result).getData() != null
                                && ((GetPersonalPublishedPhotosResult) result).getData().getObjectList() != null) {

                            mActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mGetPersonalPublishedPhotosResult = (GetPersonalPublishedPhotosResult) result;
                                    mPhotosAdapter.setDatas(mGetPersonalPublishedPhotosResult.getData().getSharePhotoList());
                                    mPhotosAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                        break;
                    case CommentClientController.HTTP_RESULT_ID_GET_SNS_USER_TIPS:
                        // The label is set even when the reply is not a GetSnsTipsResult or has no
                        // data, and then it shows ¥0.0.
                        long tips = 0;
                        if (GetSnsTipsResult.class.isInstance(result) && ((GetSnsTipsResult) result).data != null) {
                            for (GetSnsTipsResult.GetSnsTipsData d : ((GetSnsTipsResult) result).data) {
                                // Each amount is cast to long before it is added; for example,
                                // amounts of 150 and 250 sum to 400 and show as ¥4.0.
                                tips += (long) d.getMoney();
                            }
                        }
                        // amounts are in cents
                        final float tipsCount = tips / 100f;
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvTips.setText("¥" + tipsCount);
                            }
                        });
                        break;
                }
            }
        }
    };

    /**
     * Returns the account-created label for how many days have passed since accountCreateTimeMs,
     * counted up to whole days.
     */
    private String formatCreateTime(long accountCreateTimeMs) {
        String time = null;
        long cTime = System.currentTimeMillis();
        long sTime = cTime - accountCreateTimeMs;
        // One day in seconds, because sTime is turned from milliseconds into seconds before it is
        // divided.
        long day = 24 * 60 * 60;
        // A creation time now or in the future, such as one from a clock that is behind, is shown
        // as 1 day.
        if (sTime <= 0) {
            time = String.format(ResourceUtil.getString(R.string.joopic_string_joopic_account_created_time), 1);
        } else {
            sTime = sTime / 1000;
            // For example, 36 hours is 129600 seconds: 43200 seconds are left over, the division
            // gives 1 day, and the round-up makes it 2.
            long partDaySeconds = sTime % day;
            sTime = sTime / day;
            // a started day counts as a full day
            if (partDaySeconds > 0)
                sTime += 1;

            time = String.format(ResourceUtil.getString(R.string.joopic_string_joopic_account_created_time), sTime);
        }
        return time;
    }

}
