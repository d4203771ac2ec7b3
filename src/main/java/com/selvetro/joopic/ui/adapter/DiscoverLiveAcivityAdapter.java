/*
 * Lists shared albums in a RecyclerView, each card showing the gallery name and a picture.
 * setDatas replaces the list, and binding stores the album on its holder and loads its picture or
 * a bundled default. A tap passes that album to a listener whose interface is declared in
 * DiscoverPCAdapter. Each holder sizes itself from the window width once, when it is built.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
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
import com.selvetro.joopic.sharealbumv2.bean.GetShareAlbumProfileResultData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DiscoverLiveAcivityAdapter extends RecyclerView.Adapter<DiscoverLiveAcivityAdapter.DiscoverDSHolder> {
    private Context mContext;
    private List<GetShareAlbumProfileResultData> mAlbums;
    private ImageLoader mImageLoader;
    private int type =  0;

    /**
     * Optional; while it is unset, a tap only logs.
     */
    private DiscoverPCAdapter.DiscoverAdapterItemLinsener linsener;

    public DiscoverLiveAcivityAdapter(Context context) {
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        // Starts empty so getItemCount works before setDatas is called.
        mAlbums = new ArrayList<>();
    }

    public void setDAItemItemLinsener(DiscoverPCAdapter.DiscoverAdapterItemLinsener linsener){
        this.linsener = linsener;
    }

    public void setType(int type){
        this.type = type;
    }

    /**
     * Every new list replaces the shown albums and the adapter is notified. The caller's list is
     * stored, not copied.
     */
    public void  setDatas(List<GetShareAlbumProfileResultData> datas){
        mAlbums = datas;
        notifyDataSetChanged();
    }

    @Override
    public DiscoverDSHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(mContext).inflate(R.layout.discover_liveactivity_recycler_item, parent, false);
        return new DiscoverDSHolder(view);
    }

    @Override
    public void onBindViewHolder(DiscoverDSHolder holder, int position) {
        GetShareAlbumProfileResultData bean = mAlbums.get(position);
        holder.descText.setText(bean.getGalleryName());
        holder.bean = bean;
        Log.d("dbg", "DiscoverPCAdapter -------------- url:"+bean.getMidPicUrl());
        // An album without a picture URL gets a bundled default image, chosen by
        // UserAuthManager.isAbroad; otherwise the URL is loaded through the shared ImageLoader.
        if(TextUtils.isEmpty(bean.getMidPicUrl())){
            if(UserAuthManager.isAbroad()) {
                holder.mPic.setImageResource(R.drawable.def_bg_colorful_albums_en);
            }else{
                holder.mPic.setImageResource(R.drawable.def_bg_colorful_albums);
            }
        }else {
            mImageLoader.displayImage(bean.getMidPicUrl(), holder.mPic, ImageOptionsUtil.optDefault);
        }
    }

    @Override
    public int getItemCount() {
        return mAlbums.size();
    }

    public class DiscoverDSHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView mPic;
        private TextView  descText;
        private GetShareAlbumProfileResultData bean;

        public DiscoverDSHolder(View itemView) {
            super(itemView);
            mPic = (ImageView) itemView.findViewById(R.id.item_pic);
            descText = (TextView) itemView.findViewById(R.id.item_text);

            itemView.setOnClickListener(this);
            // Three cards fit across the window less 20dp; for 1080px with 20dp as 60px each is
            // 340px wide, and the picture is (340 - 30) * 74 / 111 = 206px tall when 10dp is 30px.
            itemView.getLayoutParams().width = (ResourceUtil.getWindowWidth()
                    - PixelUtil.dip2px(mContext, 20)) / 3;
            mPic.getLayoutParams().width = (ResourceUtil.getWindowWidth()
                    - PixelUtil.dip2px(mContext, 20)) / 3;
            mPic.getLayoutParams().height = (mPic.getLayoutParams().width
                    - PixelUtil.dip2px(mContext, 10)) * 74/111;
        }

        @Override
        public void onClick(View v) {
            // bean is set on every bind, so the listener receives the album this holder shows now.
            if(linsener != null){
                linsener.onItemClik(bean);
            }

            Log.d("dbg", "  onclick .......");
        }
    }


}
