/*
 * Binds a list of share-album profiles into fixed-size cards that show the title, active date
 * range, total reward and creator, and loads each missing creator nickname asynchronously. When a
 * bound album has no creator name, onBindViewHolder parks the holder in onLoadUserNameList under
 * the creator id and posts a profile request to the client handler of UserInfoManager, registering
 * the handler given to setHandler as the current UI handler. handlerLoadUserName later takes the
 * holder back out by that id and fills in the name. The values from setHandler and setType are
 * read on every bind. A click on a card passes its album to the listener set through
 * setDAItemItemLinsener.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.selvetro.joopic.Util.PixelUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.bean.GetShareAlbumProfileResultData;
import com.selvetro.joopic.ui.bean.SyncAwardBean;
import com.selvetro.joopic.ui.fragment.DiscoverFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DiscoverPCAdapter extends RecyclerView.Adapter<DiscoverPCAdapter.DiscoverPhotoContestHolder> {

    private Context mContext;
    private List<GetShareAlbumProfileResultData> mAlbums;
    private ImageLoader mImageLoader;
    /**
     * A single formatter serves every row, printing four-digit year, month and day separated by
     * dots.
     */
    private SimpleDateFormat dateformat;
    private DiscoverAdapterItemLinsener linsener;
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    /**
     * Starts at 0 until setType is called. It is sent with each profile request and selects the
     * default cover.
     */
    private int type = 0;
    /**
     * Holders waiting for a creator nickname, keyed by creator id, with one holder per id. Because
     * of the containsKey check on bind, no second request for a creator goes out while one is
     * pending; handlerLoadUserName removes the entry.
     */
    private Map<Long,DiscoverPhotoContestHolder> onLoadUserNameList = new HashMap<>();
    /**
     * Handed to UserInfoManager as the current UI handler each time a profile request is sent.
     */
    private Handler mHandler ;
    public DiscoverPCAdapter(Context mContext) {
        this.mContext = mContext;
        mImageLoader = ImageLoader.getInstance();
        dateformat = new SimpleDateFormat("yyyy.MM.dd");
        mAlbums = new ArrayList<>();
    }


    public void setHandler(Handler handler){
        this.mHandler = handler;
    }
    /**
     * Reads UserId (0 when absent) and Nickname from the reply bundle. The entry is removed even
     * when the holder no longer matches, so a later bind of that album can ask again.
     */
    public void handlerLoadUserName(Bundle data){
        Long userId =  data.getLong("UserId", 0);
        String Nickname = data.getString("Nickname");
        DiscoverPhotoContestHolder holder = onLoadUserNameList.remove(userId);
        // The holder may show another album by now, if it was recycled while the request was out.
        if(holder != null && holder.bean.getCreatorId() == userId){
            // Storing the name on the album sends later binds down the name branch instead of
            // issuing another request.
            holder.bean.setCreatorName(Nickname);
            // Reward albums format the nickname into the reward-from string; every other type
            // prefixes the common from string and a space.
            if(holder.bean.getGalleryType() == DiscoverFragment.SHARE_AlBUM_TYPE_PERSONAL_REWARD
             || holder.bean.getGalleryType() == DiscoverFragment.SHARE_AlBUM_TYPE_BUSINESS_REWARD){
                String msg = String.format(ResourceUtil.getString(R.string.joopic_string_discover_reword_from),Nickname);
                holder.descText.setText(msg);
            }else{
                String msg = ResourceUtil.getString(R.string.joopic_string_common_from) + " " + Nickname ;
                holder.descText.setText(msg);
            }
        }
    }

    /**
     * Read at bind time, so rows bound before a change keep their old default cover until they are
     * rebound.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void  setDiscoverPhotos(List<GetShareAlbumProfileResultData> datas){
        Log.i("ljx" ,"setDiscoverPhotos datas:"+datas);
        // Every new list is shown. The caller's list is kept as is, not copied.
        mAlbums = datas;
        notifyDataSetChanged();
    }

    public void setDAItemItemLinsener(DiscoverAdapterItemLinsener l){
         this.linsener = l;
    }

    @Override
    public DiscoverPhotoContestHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.discover_pc_recycler_item,parent,false);
        return new DiscoverPhotoContestHolder(view);
    }

    @Override
    public void onBindViewHolder(final DiscoverPhotoContestHolder holder, int position) {
       // The holder keeps the album it now shows, so clicks and late nickname replies can tell
       // what it displays.
       final GetShareAlbumProfileResultData bean = mAlbums.get(position);
       holder.position = position;
       holder.bean = bean;

        holder.titleText.setText(bean.getGalleryName());
        // Both timestamps are formatted as epoch millis by the shared formatter and joined as
        // start-end.
        String time = dateformat.format(bean.getStartedAtMs()) + "-" + dateformat.format(bean.getEndedAtMs());


        String timMsg = ResourceUtil.getString(R.string.joopic_string_discover_active_time) + "："+time;
        holder.timeText.setText(timMsg);
        String reward = ResourceUtil.getString(R.string.joopic_string_discover_reward_tip);

        // Amounts are in hundredths. A contest sums price times count over its awards, and any
        // other type uses the album's own price. For awards 500x2 and 250x1, tPrice is 1250 and
        // shows as 12.50; a contest with a null award list shows 0.00.
        long tPrice = 0;
        if(bean.getGalleryType() == DiscoverFragment.SHARE_AlBUM_TYPE_PHOTO_CONTESTS) {
            if(bean.getAwardList() != null){
                for(SyncAwardBean awardBean: bean.getAwardList()){
                    tPrice += awardBean.getPrice() * awardBean.getCount();
                }
            }
        } else{
            tPrice = bean.getPrice();
        }

        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        String mouney = String.format("%.2f", (tPrice/ 100.0));
        holder.priceText.setText(String.format(reward,mouney));
        if(TextUtils.isEmpty(bean.getCreatorName())) {
            // A creator id of 0 sends no request. An id already waiting is not asked again, and in
            // both cases descText is left as it was.
            if (!onLoadUserNameList.containsKey(bean.getCreatorId()) && bean.getCreatorId() != 0) {
                    onLoadUserNameList.put(bean.getCreatorId(), holder);
                // The handler set through setHandler is registered again before every send, so a
                // handler replaced later is the one in place for the next request.
                userInfo.setmCurrentUiHandler(mHandler);
                Handler handler1 = userInfo.getmClientHandler();
                Message message = handler1.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("joopic_cmd", "v2/users/{userId}/profile");
                bundle.putInt("Protocol Version", 2);
                bundle.putLong("UserId", bean.getCreatorId());
                bundle.putInt("discoverType",type);
                message.setData(bundle);
                message.sendToTarget();
                }
        }else{
            if(holder.bean.getGalleryType() == DiscoverFragment.SHARE_AlBUM_TYPE_PERSONAL_REWARD
                    || holder.bean.getGalleryType() == DiscoverFragment.SHARE_AlBUM_TYPE_BUSINESS_REWARD){
                String msg = String.format(ResourceUtil.getString(R.string.joopic_string_discover_reword_from),bean.getCreatorName());
                holder.descText.setText(msg);
            }else{
                String msg = ResourceUtil.getString(R.string.joopic_string_common_from) + " " + bean.getCreatorName() ;
                holder.descText.setText(msg);
            }

        }
        // Without a cover URL, a bundled default is chosen by adapter type and by region, using
        // English artwork when abroad. If the adapter type matches neither constant, the image
        // view is not touched.
        if(TextUtils.isEmpty(bean.getMidPicUrl())) {
            if (UserAuthManager.isAbroad()) {
                if (type == DiscoverFragment.DISCOVER_TYPE_PHOTO_CONTEST) {
                    holder.mPic.setImageResource(R.drawable.def_bg_photography_campaign_en);
                } else if (type == DiscoverFragment.DISCOVER_TYPE_REWARD_COLLECTION) {
                    holder.mPic.setImageResource(R.drawable.def_bg_rewardable_collections_en);
                }
            }else{
                if (type == DiscoverFragment.DISCOVER_TYPE_PHOTO_CONTEST) {
                    holder.mPic.setImageResource(R.drawable.def_bg_photography_campaign);
                } else if (type == DiscoverFragment.DISCOVER_TYPE_REWARD_COLLECTION) {
                    holder.mPic.setImageResource(R.drawable.def_bg_rewardable_collections);
                }
            }
        }else{
            mImageLoader.displayImage(bean.getMidPicUrl(),holder.mPic, ImageOptionsUtil.optAlbumsList);
        }
    }

    @Override
    public int getItemCount() {
        return mAlbums.size();
    }

    /**
     * Views for one card. Their sizes are fixed once here from the window width, not on each bind.
     */
    public class DiscoverPhotoContestHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private ImageView mPic;
        private TextView descText;
        private TextView titleText;
        private TextView timeText;
        private TextView priceText;
        private View mRlItemPicCover;
        /**
         * position and bean are refreshed on each bind; bean is what clicks and nickname replies
         * check.
         */
        private int position;
        GetShareAlbumProfileResultData bean ;
        public DiscoverPhotoContestHolder(View itemView) {
            super(itemView);
            mPic = (ImageView) itemView.findViewById(R.id.item_pic);
            descText = (TextView) itemView.findViewById(R.id.item_text);
            titleText = (TextView) itemView.findViewById(R.id.item_title);
            timeText = (TextView) itemView.findViewById(R.id.item_activiy_time);
            priceText = (TextView) itemView.findViewById(R.id.item_activiy_money);
            mRlItemPicCover = itemView.findViewById(R.id.rl_item_pic_cover);
            itemView.setOnClickListener(this);
            // The card and picture span the window width less 35dp, and the picture height keeps a
            // 23:13 ratio on its width less 10dp. With a 1080 px window and 3 px per dp, the width
            // is 1080-105=975 and the height is (975-30)*13/23=534 after integer division.
            itemView.getLayoutParams().width = (ResourceUtil.getWindowWidth() - PixelUtil.dip2px(mContext,35));
            mPic.getLayoutParams().width = (ResourceUtil.getWindowWidth() - PixelUtil.dip2px(mContext,35));
            mPic.getLayoutParams().height = (mPic.getLayoutParams().width - PixelUtil.dip2px(mContext,10)) *13/23;

            // The cover overlay copies the picture's computed size so that it sits exactly over
            // it.
            mRlItemPicCover.getLayoutParams().width = (mPic.getLayoutParams().width );
            mRlItemPicCover.getLayoutParams().height = (mPic.getLayoutParams().height );


        }

        @Override
        public void onClick(View v) {
            // With no listener set, a click does nothing but log.
            if(linsener != null){
                linsener.onItemClik(bean);
            }
            Log.d("ljx","  onclick .......");
        }
    }

    /**
     * Receives the album of the clicked card.
     */
    public interface DiscoverAdapterItemLinsener{

        public void onItemClik(GetShareAlbumProfileResultData contact);
    }

}
