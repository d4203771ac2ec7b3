/*
 * Runs the first step of share-album creation: it lists the share-album types and routes to the
 * next step for the one tapped. The type list is built once in onCreate, with two types always
 * present and three more when the user is not abroad. The inner adapter reads that same list to
 * draw each row. Tapping a row stores the chosen type on the host activity, resetting earlier
 * input when the type changes, and then pushes the next fragment for that type.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.sharealbumv2.bean.ShareAlbumType;
import com.selvetro.joopic.ui.fragment.ShareAlbumPwd;

import java.util.ArrayList;

public class SelectShareAlbumTypeFragment extends CreateShareAlbumBaseFragment implements AdapterView.OnItemClickListener {

    @Bind(R.id.lv_types)
    ListView mLvTypes;
    MyTypesAdapter mTypesAdapter;
    /**
     * The adapter shares this list, so the order of the add calls sets each row's position.
     */
    ArrayList<ShareAlbumType> mShareTypes=new ArrayList<>();
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is built in onCreate rather than onCreateView, so when the view is recreated on
        // return from the back stack no duplicate rows are added.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView= View.inflate(getActivity(), R.layout.select_share_album_type_fragment_layout,null);
        ButterKnife.bind(this,contentView);
        // This must run after the bind call, because it uses mLvTypes.
        iniView();
        return contentView;
    }

    private void iniView() {
        mTypesAdapter=new MyTypesAdapter();
        mLvTypes.setAdapter(mTypesAdapter);
        mLvTypes.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_title_share_album_type));
        mActivity.setTitleLeftArrawBtnVisiable(View.VISIBLE);
        // The right button is hidden because this step advances by tapping a row.
        mActivity.setTitleRightBtnVisiable(View.GONE);
    }

    private void initData() {
        mShareTypes.add(new ShareAlbumType(ShareAlbumType.SHARE_ALBUM_TYPE_SHARE_PHOTOS_AMON_FRIENDS,R.drawable.share_album,ResourceUtil.getString(R.string.joopic_string_share_type_share_photos_among_friends),ResourceUtil.getString(R.string.joopic_string_share_type_comment_share_photos_among_friends)));
        mShareTypes.add(new ShareAlbumType(ShareAlbumType.SHARE_ALBUM_TYPE_LIVE_BROADCAST,R.drawable.live_broadcast,ResourceUtil.getString(R.string.joopic_string_share_type_live_broadcast),ResourceUtil.getString(R.string.joopic_string_share_type_comment_live_broadcast)));
        // The next three types are added only for users who are not abroad, so those users see
        // five rows and the others see two.
        if(!UserAuthManager.isAbroad()) {
            /** 商用限制国外用户使用权限 */
            mShareTypes.add(new ShareAlbumType(ShareAlbumType.SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_PERSONAL, R.drawable.rewardable_personal, ResourceUtil.getString(R.string.joopic_string_share_type_rewardable_collection_personal), ResourceUtil.getString(R.string.joopic_string_share_type_comment_rewardable_collection_personal)));
            mShareTypes.add(new ShareAlbumType(ShareAlbumType.SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_BUSINESS, R.drawable.rewardable_business, ResourceUtil.getString(R.string.joopic_string_share_type_rewardable_collection_business), ResourceUtil.getString(R.string.joopic_string_share_type_comment_rewardable_collection_business)));
            mShareTypes.add(new ShareAlbumType(ShareAlbumType.SHARE_ALBUM_TYPE_PHOTO_CONTEST_BUSINESS, R.drawable.photo_contest, ResourceUtil.getString(R.string.joopic_string_share_type_photo_contest_business), ResourceUtil.getString(R.string.joopic_string_share_type_comment_photo_contest_business)));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mShareTypes!=null &&
                position<mShareTypes.size()){
            // The activity's earlier input is reset only when a different type is chosen. Picking
            // the same type again keeps the input, and the first pick, with a null type, resets
            // nothing.
            if(mActivity.mCreateShareAlbumType!=null
                    && mActivity.mCreateShareAlbumType.type!=mShareTypes.get(position).type){
                mActivity.resetParms();
            }
            // The choice is stored before navigating so that later fragments can read it from the
            // activity.
            mActivity.mCreateShareAlbumType=mShareTypes.get(position);
            // For example, live broadcast goes straight to name input, the three rewardable and
            // contest types go to the protocol fragment first, and sharing among friends goes to
            // ShareAlbumPwd.
            switch (mActivity.mCreateShareAlbumType.type) {
                case ShareAlbumType.SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_PERSONAL:
                case ShareAlbumType.SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_BUSINESS:
                case ShareAlbumType.SHARE_ALBUM_TYPE_PHOTO_CONTEST_BUSINESS:
                    CreateShareAlbumProtocalFragment protocalFragment=new CreateShareAlbumProtocalFragment();
                    mActivity.popNextStack(protocalFragment);
                    break;
                case ShareAlbumType.SHARE_ALBUM_TYPE_LIVE_BROADCAST:
                    InputAlbumNameFragment inputAlbumNameFragment=new InputAlbumNameFragment();
                    mActivity.popNextStack(inputAlbumNameFragment);
                    break;
                case ShareAlbumType.SHARE_ALBUM_TYPE_SHARE_PHOTOS_AMON_FRIENDS:
                    ShareAlbumPwd shareAlbumPwd=new ShareAlbumPwd();
                    mActivity.popNextStack(shareAlbumPwd);
                    break;
            }
        }
    }

    class MyTypesAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShareTypes!=null?mShareTypes.size():0;
        }

        @Override
        public Object getItem(int position) {
            return mShareTypes!=null?mShareTypes.get(position):null;
        }

        @Override
        public long getItemId(int position) {
            // Each row's id is simply its position in the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row inflates its view once and keeps its holder in the tag. A recycled row
            // reuses that holder and only rebinds the data.
            if(convertView==null){
                convertView=View.inflate(mActivity,R.layout.share_album_type_item_layout,null);
                holder=new ViewHolder(convertView);
                convertView.setTag(holder);
            }else {
                holder= (ViewHolder) convertView.getTag();
            }
            holder.bind(mShareTypes.get(position));
            return convertView;
        }
        class ViewHolder {
            @Bind(R.id.iv_icon)
            ImageView ivIcon;
            @Bind(R.id.tv_title)
            TextView tvTitle;
            @Bind(R.id.tv_desc)
            TextView tvDescription;
            @Bind(R.id.line)
            View bottomLine;

            ViewHolder(View view) {
                ButterKnife.bind(this, view);
            }

            /**
             * Sets the icon, title and description from the type. The bottom divider is not
             * changed here.
             */
            void bind(ShareAlbumType shareAlbumType) {
                ivIcon.setImageResource(shareAlbumType.iconRes);
                tvTitle.setText(shareAlbumType.title);
                tvDescription.setText(shareAlbumType.desciption);
            }
        }
    }
}
