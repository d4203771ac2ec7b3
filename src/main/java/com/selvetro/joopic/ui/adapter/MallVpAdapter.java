/*
 * Pages a ViewPager through AdsBean banners so they appear endless: the page count is
 * Integer.MAX_VALUE, and each page index maps to an ad by modulo. instantiateItem inflates a page,
 * starts its loading spinner and loads the ad image through the shared ImageLoader. It returns the
 * page view itself as the pager's key, which isViewFromObject and destroyItem rely on. Every page
 * uses this adapter as its click listener, and a click acts on the ad at the pager's current item
 * according to the ad's type.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.ui.activity.GoodsDetailActivity;
import com.selvetro.joopic.ui.bean.AdsBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class MallVpAdapter extends PagerAdapter implements View.OnClickListener {
    private ImageLoader mImageLoader;
    private Context mContext;
    private ArrayList<AdsBean> mAds;
    /**
     * Shared by every page's loading view; the constructor makes it rotate at constant speed.
     */
    private Animation mAnimation = AnimationUtils.loadAnimation(AppContext.context, R.anim.anim_rotate);
    private ViewPager mVp;

    public MallVpAdapter(Context context, ViewPager vp, ArrayList<AdsBean> ads) {
        mAnimation.setInterpolator(new LinearInterpolator());
        mContext = context;
        mVp = vp;
        mAds = ads;
        mImageLoader = ImageLoader.getInstance();
    }


    @Override
    public int getCount() {
        // An effectively unbounded page count lets the pager keep scrolling. The ad shown is
        // picked by modulo; with no ads there are no pages.
        return mAds.isEmpty() ? 0 : Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the very view that instantiateItem returned as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // mAds is not empty here (getCount gives no pages otherwise). With 3 ads, position 7 shows ad
        // 1.
        AdsBean ad = mAds.get(position % mAds.size());


        String url = ad.imgUrl;
        if (url != null && !url.contains("http:") && !url.contains("https:")) {
            url = "http:" + url;
        }
        View view = View.inflate(container.getContext(), R.layout.vp_item_mall, null);
        view.setOnClickListener(this);
        ImageView pic = (ImageView) view.findViewById(R.id.ad_pic);
        View loading = view.findViewById(R.id.loading);
        // The spin starts here because MyLoadListener.onLoadingStarted does nothing.
        loading.startAnimation(mAnimation);
        mImageLoader.displayImage(url, pic, ImageOptionsUtil.mallGoodsDetail, new MyLoadListener(loading));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        // The click is resolved from the pager's current item rather than from the clicked view,
        // so it acts on the ad on screen.
        int position = mVp.getCurrentItem();
        AdsBean bean = mAds.get(position % mAds.size());
        // Type 2 opens GoodsDetailActivity with value as the "id" extra, and type 3 opens value as
        // a URI through ACTION_VIEW. Types 1 and 4 only log, and any other type does nothing.
        switch (bean.type) {
            case 1:
                Log.e("广告位", "do nothing...");
                break;
            case 2://商品
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("id", bean.value);
                mContext.startActivity(intent);
                break;
            case 3://网页
                String url = bean.value;
                Intent intentWeb = new Intent(Intent.ACTION_VIEW);
                intentWeb.setData(Uri.parse(url));
                mContext.startActivity(intentWeb);
                break;
            case 4://app 界面
                Log.e("广告位", "app 界面");
                break;
        }
    }

    /**
     * Stops and hides the page's loading view when its image load fails, completes or is
     * cancelled.
     */
    private class MyLoadListener implements ImageLoadingListener {
        private View mView;

        public MyLoadListener(View view) {
            mView = view;
        }

        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            mView.clearAnimation();
            mView.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
            mView.clearAnimation();
            mView.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            mView.clearAnimation();
            mView.setVisibility(View.GONE);
        }
    }
}
