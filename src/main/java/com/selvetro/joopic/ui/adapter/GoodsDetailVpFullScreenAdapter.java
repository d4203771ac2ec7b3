/*
 * Creates one PhotoView per URL as the pager asks for pages, fills it through ImageLoader with the
 * same mallGoodsDetail options as the carousel, and removes it again in destroyItem. Each
 * PhotoView gets its own tap listener that finishes the host, so closing works only if the Context
 * given at construction is an Activity; with any other Context a tap does nothing.
 */
package com.selvetro.joopic.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvetro.joopic.Util.ImageOptionsUtil;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Full-screen goods pictures, one zoomable PhotoView per URL. A single tap on a picture closes
 * the browsing activity.
 */
public class GoodsDetailVpFullScreenAdapter extends PagerAdapter {
    private ArrayList<String> mUrls;
    private Context mContext;
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    public GoodsDetailVpFullScreenAdapter(ArrayList<String> urls, Context context) {
        mUrls = urls;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Built in code with the container's context, so no layout is inflated, and the
        // MATCH_PARENT sizes given to addView make it fill the pager.
        PhotoView photoView = new PhotoView(container.getContext());
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        mImageLoader.displayImage(mUrls.get(position), photoView, ImageOptionsUtil.mallGoodsDetail);
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return photoView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
