/*
 * Shows daily-selection photos in a RecyclerView, each with a rank value, a tip value, a star
 * rating and an image. setData swaps in a new list and clears the cached PhotoItem list, and
 * binding records the position and item on the holder. A tap on a holder's root view converts the
 * whole list once, caches it, and passes it with the tapped position to the click listener, while
 * long presses are left unconsumed. Holders look up many overlay views, but binding here fills
 * only the picture, tip text, like text and stars.
 */
package com.selvetro.joopic.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.discover2.DiscoverUtils;
import com.selvetro.joopic.sharealbumv2.bean.GetSharePhotoItemResultData;
import com.selvetro.joopic.sharealbumv2.widget.JoopicStartView;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.RoundProgressBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DiscoverDailySelectionAdapter extends RecyclerView.Adapter<DiscoverDailySelectionAdapter.MyHolder> {

    private boolean mSelectMode = false;

    public boolean isSelectMode() {
        return mSelectMode;
    }

    public void setSelectMode(boolean selectMode) {
        this.mSelectMode = selectMode;
    }

    private String coverObjectId = "";

    /**
     * Starts empty so counting and binding work before setData; setData can replace it with null,
     * which getItemCount treats as zero items.
     */
    private List<GetSharePhotoItemResultData> mList = new ArrayList<>();
    private List<PhotoItem> sharePhotoItems;
    private OnItemClickListener mItemClickListener;
    private ImageLoader mImageLoader;

    public DiscoverDailySelectionAdapter(){
        mImageLoader = ImageLoader.getInstance();
    }

    public void setData(List<GetSharePhotoItemResultData> list){
        // The caller's list is kept, not copied, and getData returns this same reference, so
        // changes made through either one are what the adapter shows after a notify.
        mList = list;
        sharePhotoItems = null;
        notifyDataSetChanged();
    }

    public List<GetSharePhotoItemResultData> getData(){
        return mList;
    }

    @Override
    public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the application context and no parent, so the root's XML layout parameters
        // are not resolved against the RecyclerView here.
        View content = View.inflate(AppContext.context,R.layout.discover_daily_selection_photo_item,null);
        return new MyHolder(content);
    }
    @Override
    public void onBindViewHolder(MyHolder holder, int position) {

        GetSharePhotoItemResultData item = mList.get(position);
        holder.position = position;
        holder.item = item;

        // Concatenating with an empty string turns the rank and tip into text whatever their
        // numeric type.
        holder.tvLike.setText("" + item.getRank());
        holder.tvTip.setText(""+ item.getTip());
        holder.joopicStartView.setRateStar(item.getRank());
        // Uses the mallMain display options, unlike the optDefault options used by the other
        // discover adapters.
        mImageLoader.displayImage(item.getMidPicUrl(),holder.imageView,ImageOptionsUtil.mallMain);

    }

    @Override
    public int getItemCount() {
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, List<PhotoItem> photos);
    }

    public class MyHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        View root;
        String imageId;
        int position;
        GetSharePhotoItemResultData item;
        ImageView imageView;
        ImageView theMask;
        ImageView ivCheckBox;
        ImageView ivGrayLayer;
        TextView tvBottomNumber;
        ImageView ivDownload;
        ImageView ivUpload;
        RoundProgressBar mProgressBar;
        ImageView ivRaw;
        TextView tvCover;
        TextView tvTip;
        TextView tvLike;
        ImageView ivTip;
        ImageView ivLike;
        JoopicStartView joopicStartView;

        public MyHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.root);
            imageView = (ImageView) itemView.findViewById(R.id.iv_picture);
            theMask = (ImageView) itemView.findViewById(R.id.the_mask);
            ivCheckBox = (ImageView) itemView.findViewById(R.id.iv_check);
            ivGrayLayer = (ImageView) itemView.findViewById(R.id.iv_graylayer);
            tvBottomNumber = (TextView) itemView.findViewById(R.id.dtv_item_number);
            ivDownload = (ImageView) itemView.findViewById(R.id.download);
            ivUpload = (ImageView) itemView.findViewById(R.id.upload);
            mProgressBar = (RoundProgressBar) itemView.findViewById(R.id.progress);
            ivRaw = (ImageView) itemView.findViewById(R.id.iv_raw);
            tvCover = (TextView) itemView.findViewById(R.id.tv_cover);

            tvTip = (TextView) itemView.findViewById(R.id.tv_tip);
            tvLike = (TextView) itemView.findViewById(R.id.tv_like);
            ivTip = (ImageView) itemView.findViewById(R.id.iv_tip);
            ivLike = (ImageView) itemView.findViewById(R.id.iv_like);
            joopicStartView = (JoopicStartView)itemView.findViewById(R.id.view_joopic_start_view);

            // Taps and long presses are taken on the root view, not on the picture alone.
            root.setOnClickListener(this);
            root.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (mItemClickListener != null) {
                // Converted once per list and reused until setData clears it; in-place changes to
                // mList are not reflected until then.
                if(sharePhotoItems == null){
                    sharePhotoItems = DiscoverUtils.coverDiscoverList2PhotoItemList(mList);
                }
                mItemClickListener.onItemClick(position, sharePhotoItems);
            }

        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed, so it is not treated as handled.
            return false;
        }



        /**
         * Two holders count as equal when they are the same class and their picture views are
         * equal or both null; no other field is compared.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            MyHolder myHolder = (MyHolder) o;

            if (imageView != null ? !imageView.equals(myHolder.imageView) : myHolder.imageView != null)
                return false;
            return true;
        }
    }
}
