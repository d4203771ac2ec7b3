/*
 * Feeds a RecyclerView with discover photo cards, picking one of two layouts and one of two size
 * formulas by the type value. The fragment sets the type and the photo list, onCreateViewHolder
 * inflates the layout for that type, and each holder sizes itself once from the window width when
 * it is built. Binding fills the tip text, star rating and image for one position. A tap on a
 * picture converts the whole list to PhotoItem objects on first use, caches them until the next
 * setDiscoverPhotos, and hands them to the click listener with the tapped position and the type.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.selvetro.joopic.discover2.DiscoverUtils;
import com.selvetro.joopic.sharealbumv2.bean.GetSharePhotoItemResultData;
import com.selvetro.joopic.sharealbumv2.widget.JoopicStartView;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.fragment.DiscoverFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DiscoverDSAdapter extends RecyclerView.Adapter<DiscoverDSAdapter.DiscoverDSHolder>{

    private Context mContext;
    private List<GetSharePhotoItemResultData> mDiscoverPhotos;
    private List<PhotoItem> sharePhotoItems;
    private ImageLoader mImageLoader;
    private OnItemClickListener mItemClickListener;
    /**
     * Read when a holder is created as well as on click, so setType must run before the
     * RecyclerView creates holders; holders built earlier keep the layout and size of the old
     * type.
     */
    private int type= DiscoverFragment.DISCOVER_TYPE_DAILY_SELECTION;



    public void setType(int type){
        this.type = type;
    }

    public DiscoverDSAdapter(Context context) {
        mContext = context;
        mDiscoverPhotos = new ArrayList<>();
        mImageLoader = ImageLoader.getInstance();
    }


    /**
     * Every new list replaces the shown photos and drops the cached click list. The caller's list
     * is stored, not copied.
     */
    public void setDiscoverPhotos(List<GetSharePhotoItemResultData> datas){
        mDiscoverPhotos = datas;
        sharePhotoItems = null;
        notifyDataSetChanged();
    }

    @Override
    public DiscoverDSHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int resid = R.layout.discover_ds_recycler_item;
        // Only the monthly type gets its own layout; every other value, including the default
        // daily type, uses the general item layout.
        if(DiscoverFragment.DISCOVER_TYPE_MONTHLY_SELECTION ==type){
            resid = R.layout.discover_monthly_select_recycler_item;
        }
        View view =  LayoutInflater.from(mContext).inflate(resid, parent, false);
        return new DiscoverDSHolder(view);
    }

    @Override
    public void onBindViewHolder(DiscoverDSHolder holder, int position) {
        // Stored on each bind because holders are reused; a click reports the position this holder
        // was last bound to.
        holder.mPostion = position;
        GetSharePhotoItemResultData photoBean = mDiscoverPhotos.get(position);

        holder.mTips.setText(DiscoverUtils.formatMoney(photoBean.getTip()));
        holder.joopicStartView.setRateStar(photoBean.getRank());


        mImageLoader.displayImage(photoBean.getMidPicUrl(), holder.mPic, ImageOptionsUtil.optDefault);


    }

    @Override
    public int getItemCount() {
        return mDiscoverPhotos.size();
    }

    public class DiscoverDSHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mPic;
        private TextView mTips;
        private View itemView;
        JoopicStartView joopicStartView;
        int mPostion;

        public DiscoverDSHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            mPic = (ImageView) itemView.findViewById(R.id.item_pic);
            joopicStartView = (JoopicStartView) itemView.findViewById(R.id.view_joopic_start_view);
            mTips = (TextView) itemView.findViewById(R.id.item_text);
            setWidthHeight();
            // Only the picture reacts to taps, not the whole card.
            mPic.setOnClickListener(this);
        }



        private void setWidthHeight(){
            if(DiscoverFragment.DISCOVER_TYPE_MONTHLY_SELECTION== type){
                // Monthly cards span the window width less 35dp. For example, a 1080px window with
                // 35dp as 105px gives 975px, and with 10dp as 30px the picture height is (975 -
                // 30) * 13 / 23 = 534 in integer math.
                itemView.getLayoutParams().width = (ResourceUtil.getWindowWidth()
                        - PixelUtil.dip2px(mContext, 35));
                mPic.getLayoutParams().width = (ResourceUtil.getWindowWidth()
                        - PixelUtil.dip2px(mContext, 35));
                mPic.getLayoutParams().height = (mPic.getLayoutParams().width
                        - PixelUtil.dip2px(mContext, 10)) * 13 / 23;
            }else{
                // Other types fit three cards across the window less 20dp. With 1080px and 20dp as
                // 60px each is (1080 - 60) / 3 = 340px wide, and the picture is (340 - 30) * 74 /
                // 111 = 206px tall; multiplying before dividing loses less to integer truncation.
                itemView.getLayoutParams().width = (ResourceUtil.getWindowWidth()
                        - PixelUtil.dip2px(mContext, 20)) / 3;
                mPic.getLayoutParams().width = (ResourceUtil.getWindowWidth()
                        - PixelUtil.dip2px(mContext, 20)) / 3;
                mPic.getLayoutParams().height = (mPic.getLayoutParams().width
                        - PixelUtil.dip2px(mContext, 10)) * 74 / 111;
            }
        }

        @Override
        public void onClick(View v) {
            Log.d("dbg", " onClik v: "+ v);
           if(mItemClickListener != null){

               // Built only on the first tap after each new list, so later taps reuse the same
               // PhotoItem list; changes made to the stored list in place are not seen until
               // setDiscoverPhotos is called again.
               if(sharePhotoItems == null){
                   sharePhotoItems = DiscoverUtils.coverDiscoverList2PhotoItemList(mDiscoverPhotos);
               }

               mItemClickListener.onItemClick(mPostion, type, sharePhotoItems);
           }

        }
    }
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public  interface OnItemClickListener {
        /**
         * Receives the tapped index, the adapter's current type and the full converted list, so
         * the receiver can open the photo at that index among all of them.
         */
        void onItemClick(int position, int type, List<PhotoItem> photos);
    }


}
