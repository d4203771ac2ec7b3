/*
 * Full-screen photo browser for goods pictures. initData reads a url list and a start position
 * from the launching intent and shows the urls in a PhotoViewPager through
 * GoodsDetailVpFullScreenAdapter. It keeps the PointsView indicator in step by selecting the
 * matching point in onPageSelected. With a missing or empty url list the pager gets no adapter and
 * no listener.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.adapter.GoodsDetailVpFullScreenAdapter;
import com.selvetro.joopic.ui.widget.PhotoViewPager;
import com.selvetro.joopic.ui.widget.PointsView;

import java.util.ArrayList;

public class GoodsDetailPhotoBrowseActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @Bind(R.id.vp_goods_detail)
    PhotoViewPager mVpGoodsDetail;
    @Bind(R.id.ll_points)
    PointsView mLlPoints;

    @Override
    protected void initData() {

        Intent intent = getIntent();
        // Defaults to the first picture when the extra is absent; the position is not checked
        // against the url count here.
        int position = intent.getIntExtra("position", 0);
        ArrayList<String> urls = intent.getStringArrayListExtra("urls");
        if (urls != null && !urls.isEmpty()) {
            mLlPoints.setCount(urls.size());
            // Keeps up to five pages on each side of the current one in memory, so swiping back
            // and forth avoids reloading pictures.
            mVpGoodsDetail.setOffscreenPageLimit(5);
            mVpGoodsDetail.setAdapter(new GoodsDetailVpFullScreenAdapter(urls, this));

            // The indicator is also set directly below, because the pager reports onPageSelected
            // only when the item changes, which does not happen when starting at position 0.
            mVpGoodsDetail.addOnPageChangeListener(this);
            mVpGoodsDetail.setCurrentItem(position);
            mLlPoints.setSelected(position);
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_goods_detail_photo_browse);
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the highlighted point equal to the page the user swiped to.
        mLlPoints.setSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
