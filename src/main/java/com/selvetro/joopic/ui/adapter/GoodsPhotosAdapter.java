/*
 * Shows each item of an order as a square thumbnail in a RecyclerView, sized so five fit across
 * the window. The item list is read from the order bean once, at construction. Thumbnail URLs
 * without "http:" or "https:" get "http:" prepended before loading, and tapping any thumbnail
 * opens OrderDetailsActivity with the whole order's id, whichever item was tapped.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.activity.OrderDetailsActivity;
import com.selvetro.joopic.ui.bean.OrderDetailsBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodsPhotosAdapter extends RecyclerView.Adapter<GoodsPhotosAdapter.GoodsPhotosHolder> {
    private List<OrderDetailsBean.ItemsBean> mItemsBeans;
    private ImageLoader mImageLoader;
    private int mWindowWidth;
    private Context mContext;
    private OrderDetailsBean mBean;

    public GoodsPhotosAdapter(Context context, OrderDetailsBean bean) {
        mBean = bean;
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        mWindowWidth = ResourceUtil.getWindowWidth();
        mItemsBeans = mBean.getItems();
    }

    @Override
    public GoodsPhotosHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(),
                R.layout.layout_my_order_pic, null);
        return new GoodsPhotosHolder(view);
    }

    @Override
    public void onBindViewHolder(GoodsPhotosHolder holder, int position) {
        OrderDetailsBean.ItemsBean bean = mItemsBeans.get(position);
        String photoUrl = bean.getThumbnailImgUrl();

        if (photoUrl != null && !photoUrl.contains("http:") && !photoUrl.contains("https:")) {
            photoUrl = "http:" + photoUrl;
        }
        mImageLoader.displayImage(photoUrl, holder.mPic, ImageOptionsUtil.myOrderPhotos);
    }

    @Override
    public int getItemCount() {
        return mItemsBeans.size();
    }

    /**
     * Not static, so onClick can reach the adapter's mContext and mBean.
     */
    public class GoodsPhotosHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView mPic;

        public GoodsPhotosHolder(View itemView) {
            super(itemView);
            mPic = itemView.findViewById(R.id.pic);
            // Five square thumbnails share the width left after 70dp of margins
            float width = (float) mWindowWidth - ResourceUtil.dp2px(70);
            ViewGroup.LayoutParams lp = mPic.getLayoutParams();
            // Example: if the window is 1080 px and 70dp is 210 px, each side is (1080 - 210) / 5
            // = 174 px.
            lp.width = (int) (width / 5);
            lp.height = (int) (width / 5);
            mPic.setLayoutParams(lp);
            // The holder itself handles taps on the whole item view, so the listener is set once
            // per holder, not on each bind.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, OrderDetailsActivity.class);
            intent.putExtra("id", mBean.getId());
            mContext.startActivity(intent);
        }
    }
}
