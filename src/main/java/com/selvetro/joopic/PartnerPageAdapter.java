package com.selvetro.joopic;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Endless banner carousel of the CamBuddy partner page. Its callers start the pager at item
 * 1000000 and turn it one page every two seconds, so the count is practically unbounded and each
 * position shows banner (position % number of banners).
 */
public class PartnerPageAdapter extends PagerAdapter {

    private static final int[] BANNERS = {R.drawable.link_banner_first, R.drawable.link_banner_second};

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(AppContext.context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(BANNERS[position % BANNERS.length]);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
