/*
 * Feeds a two-page ViewPager on a goods detail screen: page 0 lists the image URLs of the bean
 * with type 0, page 1 those of the bean with type 1. Each page inflates one image view per URL
 * into a LinearLayout, sized to the window width, and loads it asynchronously with a spinning
 * loader. As each bitmap arrives, its listener adds the scaled height to that page's running total
 * in mHeight and resizes the pager to the total of the page currently shown; getHeight returns
 * these totals. URL entries of type 1 show a video icon and open VideoActivity when tapped.
 */
package com.selvetro.joopic.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.activity.VideoActivity;
import com.selvetro.joopic.ui.bean.GoodsDetailBean2;
import com.selvetro.joopic.ui.bean.UrlBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class GoodsDetailAdapter2 extends PagerAdapter {
    GoodsDetailBean2 mDetail;
    GoodsDetailBean2 mIntro;
    private ImageLoader mImageLoader;
    private int mWindowWidth;
    private Context mContext;
    /**
     * Running content height of page 0 and page 1; each starts at 138dp and grows by every image
     * that finishes loading on that page.
     */
    private int[] mHeight = new int[2];
    /**
     * A single Animation instance is started on every spinner of both pages.
     */
    private Animation animation = AnimationUtils.loadAnimation(AppContext.context, R.anim.anim_rotate);

    /**
     * If several beans share a type, the last one wins; both beans must be present before a page
     * is instantiated, because instantiateItem reads their urls.
     */
    public GoodsDetailAdapter2(Context context, ArrayList<GoodsDetailBean2> mDatas) {
        animation.setInterpolator(new LinearInterpolator());
        if (mDatas != null) {
            for (GoodsDetailBean2 bean :
                    mDatas) {
                if (bean.type == 0) {
                    mDetail = bean;
                }
                if (bean.type == 1) {
                    mIntro = bean;
                }
            }
        }
        mImageLoader = ImageLoader.getInstance();
        mWindowWidth = ResourceUtil.getWindowWidth();
        mContext = context;
        // Both pages begin from the same 138dp base before any image height is added.
        mHeight[0] += ResourceUtil.dp2px(138);
        mHeight[1] = mHeight[0];
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        Log.e("container", "1121212--<" + container.toString());
        View view = View.inflate(container.getContext(), R.layout.layout_goods_detail2, null);
        LinearLayout img_container = view.findViewById(R.id.img_container);
        ArrayList<UrlBean> urls;
        // Every position other than 0 takes the intro bean.
        if (position == 0) {
            urls = mDetail.urls;
        } else {
            urls = mIntro.urls;
        }
        for (int i = 0; i < urls.size(); i++) {
            View pic_view = View.inflate(container.getContext(), R.layout.layout_pic, null);
            ImageView iv_pic = pic_view.findViewById(R.id.iv_pic);
            View iv_loading_wrapper = pic_view.findViewById(R.id.iv_loading_wrapper);
            View iv_loading = pic_view.findViewById(R.id.iv_loading);
            View video_icon = pic_view.findViewById(R.id.video_icon);

            // The cast requires iv_pic's parent in layout_pic to be a RelativeLayout.
            RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) iv_pic.getLayoutParams();
            ll.width = mWindowWidth;
            ll.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            iv_pic.setLayoutParams(ll);
            iv_pic.setMaxWidth(mWindowWidth);
            // Caps the height at 25 window widths, e.g. 27000 px on a 1080 px wide window.
            iv_pic.setMaxHeight(mWindowWidth * 25);
            final UrlBean bean = urls.get(i);
            // onLoadingComplete and onLoadingFailed stop and hide this spinner.
            iv_loading.startAnimation(animation);
            // The listener receives the pager container rather than this page, so loaded heights
            // resize the ViewPager itself.
            mImageLoader.displayImage(bean.url, iv_pic, ImageOptionsUtil.mallGoodsDetail, new ImageDownloadListener(container, iv_loading, position, iv_loading_wrapper));
            final boolean isVideo = bean.type == 1;
            video_icon.setVisibility(isVideo ? View.VISIBLE : View.GONE);
            if (isVideo) {
                pic_view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, VideoActivity.class);
                        // Every "jpg" in the URL is replaced with "mp4", so ".../a.jpg" becomes
                        // ".../a.mp4".
                        intent.putExtra("url", bean.url.replace("jpg", "mp4"));
                        mContext.startActivity(intent);
                    }
                });
            }
            img_container.addView(pic_view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position == 0) {
            return ResourceUtil.getString(R.string.joopic_string_mall_product_details_img_title);
        } else if (position == 1) {
            return ResourceUtil.getString(R.string.joopic_string_mall_product_details_params_title);
        }
        return super.getPageTitle(position);
    }


    /**
     * Returns -1 for any position other than 0 or 1.
     */
    public int getHeight(int position) {
        int height = -1;
        switch (position) {
            case 0:
                height = mHeight[0];
                break;
            case 1:
                height = mHeight[1];
                break;
        }
        return height;
    }

    /**
     * One listener per image, holding its page index so the image's height goes to the right
     * mHeight slot.
     */
    private class ImageDownloadListener implements ImageLoadingListener {
        private View mLoading;
        private View mView;
        private int mPage;
        private View mWrapper;

        public ImageDownloadListener(View view, View loading, int page, View wrapper) {
            mLoading = loading;
            mView = view;
            mPage = page;
            mWrapper = wrapper;
        }

        @Override
        public void onLoadingStarted(String s, View view) {

        }

        @Override
        public void onLoadingFailed(String s, View view, FailReason failReason) {
            // A failed image only removes its spinner and adds nothing to the page height.
            Log.e("onLoadingFailed", "onLoadingFailed");
            mWrapper.setVisibility(View.GONE);
            mLoading.clearAnimation();
            mLoading.setVisibility(View.GONE);
        }

        @Override
        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
            mWrapper.setVisibility(View.GONE);
            mLoading.clearAnimation();
            mLoading.setVisibility(View.GONE);
            // Example: on a 1080 px window a 540 x 800 bitmap gives realH = ceil(2.0 * 800) =
            // 1600, added to mHeight[mPage].
            int imgW = bitmap.getWidth();
            int imgH = bitmap.getHeight();
            // Height of the image once scaled to the window width
            int realH = (int) Math.ceil((1f * mWindowWidth / imgW) * imgH);
            mHeight[mPage] += realH;
            // mView must be the ViewPager passed to instantiateItem, or the cast below throws.
            ViewGroup.LayoutParams lp = mView.getLayoutParams();
            // The pager takes the height of the page it shows, which need not be this image's page.
            lp.height = mHeight[((ViewPager) mView).getCurrentItem()];
            mView.setLayoutParams(lp);
        }

        @Override
        public void onLoadingCancelled(String s, View view) {

        }
    }
}
