/*
 * Binds share-album profiles into cards that show campaign type, a date line, attendance, name,
 * brief description, cover and creator nickname. Each bind fills the text fields from the album
 * alone and then asks CommentClientController for the creator's profile. The reply is checked
 * against the album the holder shows at that moment, and the nickname is written on the UI thread
 * through the activity given to the constructor. A tap on the cover picture passes the album to
 * the listener set with setDAItemItemLinsener, and setDatas swaps the whole list and redraws.
 */
package com.selvetro.joopic.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.GetUserProfileResultV3;
import com.selvetro.joopic.sharealbumv2.bean.GetShareAlbumProfileResultData;
import com.selvetro.joopic.ui.fragment.DiscoverFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class DiscoverPhotoContestsAdapter extends RecyclerView.Adapter<DiscoverPhotoContestsAdapter.MyViewHolder> {
    /**
     * Replaced wholesale by setDatas and may become null, which getItemCount treats as an empty
     * list.
     */
    private List<GetShareAlbumProfileResultData> mList;
    /**
     * Used only to post nickname updates onto the UI thread.
     */
    private Activity mActivity;
    private  ImageLoader mImageLoader;
    private SimpleDateFormat dateformat;
    private  DiscoverAdapterItemLinsener linsener;
    public void setDAItemItemLinsener(DiscoverAdapterItemLinsener l){
        this.linsener = l;
    }
    public interface DiscoverAdapterItemLinsener{
         void onItemClik(GetShareAlbumProfileResultData contact);
    }

    private final static Drawable GOLD_POINT = ResourceUtil.getDrawable(R.drawable.shape_gold_point);



    public DiscoverPhotoContestsAdapter(Activity activity) {
        mActivity = activity;
        mList = new ArrayList<GetShareAlbumProfileResultData>();
        mImageLoader = ImageLoader.getInstance();
        dateformat = new SimpleDateFormat("yyyy.MM.dd");
    }
    
    /**
     * The given list itself is kept, so later changes to it show after the next notify.
     */
    public void setDatas(List<GetShareAlbumProfileResultData>list){
    	mList = list;
    	notifyDataSetChanged();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.discover_photo_contests_item, parent, false);
        return new MyViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder,int position) {

        final GetShareAlbumProfileResultData bean = mList.get(position);
        holder.position = position;
        holder.bean = bean;
        // The label is the campaign-type title, a full-width colon, then a type name. Any gallery
        // type other than live, contest or personal reward is labelled as a business rewardable
        // collection.
        String type = ResourceUtil.getString(R.string.joopic_string_title_campaign_type) + "：";

        if(bean.getGalleryType() == DiscoverFragment.SHARE_AlBUM_TYPE_LIVE_ACT) {
            type += ResourceUtil.getString(R.string.joopic_string_share_type_live_broadcast);
        }else if(bean.getGalleryType() == DiscoverFragment.SHARE_AlBUM_TYPE_PHOTO_CONTESTS) {
            type += ResourceUtil. getString(R.string.joopic_string_share_type_photo_contest_business);
        } else if(bean.getGalleryType() == DiscoverFragment.SHARE_AlBUM_TYPE_PERSONAL_REWARD) {
            type += ResourceUtil.getString(R.string.joopic_string_share_type_rewardable_collection_personal);
        } else{
            type += ResourceUtil.getString(R.string.joopic_string_share_type_rewardable_collection_business);
        }


        holder.mType.setText(type);
        String timMsg ;
        // Live albums show their creation date. All others show the campaign's start-end range,
        // both as year.month.day.
        if(bean.getGalleryType() == DiscoverFragment.SHARE_AlBUM_TYPE_LIVE_ACT) {
            String time = dateformat.format(bean.getCreatedAtMs());
            timMsg = ResourceUtil.getString(R.string.joopic_string_title_create_time) + "："+time;
        } else{
            String time = dateformat.format(bean.getStartedAtMs()) + "-" + dateformat.format(bean.getEndedAtMs());
            timMsg = ResourceUtil.getString(R.string.joopic_string_discover_active_time) + "："+time;
        }

        holder.mTime.setText(timMsg);

        // The attended count is appended as is after a plain colon.
        holder.tv_atended.setText(ResourceUtil.getString(R.string.joopic_string_discover_attended) + ":" + bean.getAttended());
        Log.d("ljx"," onBindViewHolder  bean ======: " + bean.toString());
        String  name = bean.getGalleryName();
        // The literal text null is treated like a missing value: an empty or null-text name shows
        // the unnamed-album string, and a null or null-text description shows nothing.
        holder.mAlbumName.setText(TextUtils.isEmpty(name) || TextUtils.equals(name,"null") ? ResourceUtil.getString(R.string.joopic_string_common_unnamed_album) : name);
        holder.mBriefDescription.setText((bean.getBriefDesc() != null)&&(!TextUtils.equals(bean.getBriefDesc(),"null"))  ? bean.getBriefDesc() : "");
        // This request runs for every album, including those without a URL, before the default
        // drawable below is applied.
        mImageLoader.displayImage(bean.getMidPicUrl(),holder.mCoverPic, ImageOptionsUtil.optAlbumsList);
        // Defaults are picked by the album's gallery type, compared with both the discover-type
        // and share-album-type constants, and by region, using English artwork when abroad. A type
        // matching none leaves the image as set above.
        if(TextUtils.isEmpty(bean.getMidPicUrl())){
            if(UserAuthManager.isAbroad()) {
                if (bean.getGalleryType() == DiscoverFragment.DISCOVER_TYPE_PHOTO_CONTEST) {
                    holder.mCoverPic.setImageResource(R.drawable.def_bg_photography_campaign_en);
                } else if (bean.getGalleryType() == DiscoverFragment.DISCOVER_TYPE_REWARD_COLLECTION
                        || bean.getGalleryType() == DiscoverFragment.SHARE_AlBUM_TYPE_PERSONAL_REWARD) {
                    holder.mCoverPic.setImageResource(R.drawable.def_bg_rewardable_collections_en);
                } else if (bean.getGalleryType() == DiscoverFragment.SHARE_AlBUM_TYPE_LIVE_ACT) {
                    holder.mCoverPic.setImageResource(R.drawable.def_bg_colorful_albums_en);
                }
            }else{
                if (bean.getGalleryType() == DiscoverFragment.DISCOVER_TYPE_PHOTO_CONTEST) {
                    holder.mCoverPic.setImageResource(R.drawable.def_bg_photography_campaign);
                } else if (bean.getGalleryType() == DiscoverFragment.DISCOVER_TYPE_REWARD_COLLECTION
                        || bean.getGalleryType() == DiscoverFragment.SHARE_AlBUM_TYPE_PERSONAL_REWARD ) {
                    holder.mCoverPic.setImageResource(R.drawable.def_bg_rewardable_collections);
                }  else if (bean.getGalleryType() == DiscoverFragment.SHARE_AlBUM_TYPE_LIVE_ACT) {
                    holder.mCoverPic.setImageResource(R.drawable.def_bg_colorful_albums);
                }
            }
        }else{
            mImageLoader.displayImage(bean.getMidPicUrl(),holder.mCoverPic,ImageOptionsUtil.optAlbumsList);
        }

        // A profile request goes out on every bind, even when this holder or creator was bound
        // before; the creator id is sent as a decimal string.
        CommentClientController.getUserProfileV3("" + bean.getCreatorId(), new CommentClientController.HttpResultListener() {
            @Override
            public void onHttpResult(HttpRequestBaseResult result) {
                // A null reply or one of another result type is dropped, and mUserMsg keeps its
                // current text.
                if (result != null && result instanceof GetUserProfileResultV3) {
                    final GetUserProfileResultV3 rs = (GetUserProfileResultV3) result;
                    // The holder may have been rebound to another album while the request was out.
                    // Comparing the reply's user id with the holder's current creator keeps a late
                    // reply from labelling the wrong card.
                    if (rs.getData().getUserId() == holder.bean.getCreatorId()) {
                        // The view is only touched inside a runnable posted through the activity,
                        // so the text is set on the UI thread.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // Reward albums format the nickname into the reward-from string;
                                // others prefix the common from string and a space.
                                if(holder.bean.getGalleryType() == DiscoverFragment.SHARE_AlBUM_TYPE_PERSONAL_REWARD
                                        || holder.bean.getGalleryType() == DiscoverFragment.SHARE_AlBUM_TYPE_BUSINESS_REWARD){
                                    String msg = String.format(ResourceUtil.getString(R.string.joopic_string_discover_reword_from),rs.getData().getNickname());
                                    holder.mUserMsg.setText(msg);
                                }else{
                                    String msg = ResourceUtil.getString(R.string.joopic_string_common_from) + " " + rs.getData().getNickname() ;
                                    holder.mUserMsg.setText(msg);
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return mList!=null?mList.size():0;
    }

    /**
     * Holds the card's views and the album last bound into it. Only the cover picture listens for
     * clicks, not the whole card.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        public  TextView mUserMsg ;
        public  TextView mAlbumName ;
        public  ImageView mCoverPic ;
        public  TextView mBriefDescription ;
        public TextView mType;
        public TextView mTime;
        public View view;
        public TextView tv_atended;
        private int position;
        /**
         * Set on each bind and read by the click handler and by profile replies.
         */
        private GetShareAlbumProfileResultData bean;
        
		public MyViewHolder(View convertView) {

			super(convertView);
			view = convertView;
			mUserMsg = (TextView) convertView
					.findViewById(R.id.user_msg);
			mAlbumName = (TextView) convertView
					.findViewById(R.id.tv_album_name);
			mCoverPic = (ImageView) convertView
					.findViewById(R.id.pic);
			mBriefDescription = (TextView) convertView
					.findViewById(R.id.tv_brief_description);
			mType = (TextView) convertView
					.findViewById(R.id.tv_conpaign);
			mTime = (TextView) convertView
					.findViewById(R.id.tv_time);
            tv_atended = (TextView) convertView
                    .findViewById(R.id.tv_atended);
            mCoverPic.setOnClickListener(this);
		}

        @Override
        public void onClick(View v) {
            // The id check means only the cover picture fires the listener, and only when one is
            // set.
            if(v.getId() == R.id.pic ){
                if(linsener != null) {
                    linsener.onItemClik(bean);
                }
            }
        }
    }
}
