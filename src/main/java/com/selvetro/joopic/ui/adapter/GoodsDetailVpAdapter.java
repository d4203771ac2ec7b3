/*
 * Builds each carousel page on demand: instantiateItem inflates vp_item_mall, starts the rotate
 * animation on its loading view, asks ImageLoader for the URL at that position and adds the page
 * to the pager, and destroyItem removes the page again. Each page gets its own MyLoadListener,
 * which holds that page's loading view and stops the spinner when the load completes, fails or is
 * cancelled. All pages share this adapter as their click listener, so onClick reads the ViewPager
 * given at construction to find the picture the browser starts on.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.ui.activity.GoodsDetailPhotoBrowseActivity;

import java.util.ArrayList;

/**
 * Picture carousel at the top of the goods detail page, one page per image URL, each with a
 * spinner until its image has loaded. Tapping a picture opens all of them full screen at the one
 * the pager shows.
 */
public class GoodsDetailVpAdapter extends PagerAdapter implements View.OnClickListener {
    private ImageLoader mImageLoader;
    private Context mContext;
    private ArrayList<String> mUrls;
    private ViewPager mVp;
    /**
     * A single Animation instance is started on every page's loading view, so all spinners share
     * it.
     */
    private Animation mAnimation = AnimationUtils.loadAnimation(AppContext.context, R.anim.anim_rotate);

    public GoodsDetailVpAdapter(Context context, ArrayList<String> urls, ViewPager vp) {
        // Linear interpolation keeps the rotation at a steady rate.
        mAnimation.setInterpolator(new LinearInterpolator());
        mContext = context;
        mUrls = urls;
        mVp = vp;
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the inflated view itself, so identity is the whole check.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(container.getContext(), R.layout.vp_item_mall, null);
        // The whole page takes the tap, not only the ImageView, so a tap on the spinner also opens
        // the browser.
        view.setOnClickListener(this);
        ImageView pic = (ImageView) view.findViewById(R.id.ad_pic);
        View loading = view.findViewById(R.id.loading);
        loading.startAnimation(mAnimation);
        mImageLoader.displayImage(mUrls.get(position), pic, ImageOptionsUtil.mallGoodsDetail, new MyLoadListener(loading));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onClick(View v) {
        // The browser opens at the pager's current page; these extras are what it reads.
        Intent intent = new Intent(mContext, GoodsDetailPhotoBrowseActivity.class);
        intent.putStringArrayListExtra("urls", mUrls);
        // One listener serves every page and does not know which one was tapped, so the pager's
        // current item is used as the tapped picture.
        intent.putExtra("position", mVp.getCurrentItem());
        mContext.startActivity(intent);
    }

    /**
     * Stops and hides the page's spinner once its picture is in or its load ends without one.
     */
    private class MyLoadListener implements ImageLoadingListener {
        private View mView;

        public MyLoadListener(View view) {
            mView = view;
        }

        /**
         * Nothing to do here, because instantiateItem has already started the spinner before the
         * load is requested.
         */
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
