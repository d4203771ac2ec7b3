/*
 * Activity shown as a paged guide dialog. openMyDialog stores the pages in a static field and
 * starts the activity with no transition. initView reads that field to build a MyPagerAdapter and
 * a PointsView indicator, and finish clears the field again, so the pages are available only
 * between those two calls. Each page is built from a DialogItemBean as either a title and subtitle
 * (type 1) or a list of description lines (type 2).
 */
package com.selvetro.joopic.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.bean.DialogItemBean;
import com.selvetro.joopic.ui.widget.PointsView;

import java.util.ArrayList;

public class GuideDialog extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Pages are handed over through this static field rather than the Intent; a second
     * openMyDialog before finish overwrites the first caller's pages.
     */
    private static ArrayList<DialogItemBean> sItemBeen;
    private ViewPager mVp;
    private PointsView mPoints;

    public static void openMyDialog(Activity context, ArrayList<DialogItemBean> itemBeen) {
        sItemBeen = itemBeen;
        Intent intent = new Intent(context, GuideDialog.class);
        context.startActivity(intent);
        // Zero animation ids remove the open transition so the activity appears like a dialog.
        context.overridePendingTransition(0, 0);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_my_dialog2);
        // Without pages the layout stays visible, but no pager adapter is set and the close button
        // gets no listener.
        if (sItemBeen == null) {
            Log.e("GuideDialog", "数据集合为空!!!");
            return;
        }

        mVp = (ViewPager) findViewById(R.id.dialog_vp);
        mPoints = (PointsView) findViewById(R.id.points_container);

        findViewById(R.id.dialog_close).setOnClickListener(this);
        int count = sItemBeen.size();
        // A single page hides the indicator; any other count, zero included, leaves it visible.
        mPoints.setVisibility(count == 1 ? View.GONE : View.VISIBLE);
        mPoints.setCount(count);
        mVp.setAdapter(new MyPagerAdapter(sItemBeen));
        mVp.addOnPageChangeListener(this);
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        mPoints.setSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // The close button is the only view using this listener, so any click here closes the
        // guide.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        // Clearing the static list releases the beans; the adapter keeps its own reference for the
        // pages already shown.
        sItemBeen = null;
    }

    /**
     * Builds each page from its DialogItemBean when the pager asks for it and removes it in
     * destroyItem; the page view itself is the object returned to the pager.
     */
    private class MyPagerAdapter extends PagerAdapter {


        private ArrayList<DialogItemBean> mItems;

        public MyPagerAdapter(ArrayList<DialogItemBean> items) {
            this.mItems = items;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of failing.
            return mItems != null ? mItems.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Identity check works because instantiateItem returns the page view itself as its
            // key.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            Context context = parent.getContext();
            // Inflated without a parent; it is attached to the pager's container further down
            // before being returned.
            View container = View.inflate(context, R.layout.dialog_item_guide_layout, null);
            ImageView pic = (ImageView) container.findViewById(R.id.pic);
            LinearLayout titleContainer = (LinearLayout) container.findViewById(R.id.ll_title_container);
            LinearLayout itemsContainer = (LinearLayout) container.findViewById(R.id.items_container);

            TextView subtitle = (TextView) container.findViewById(R.id.subtitle);
            TextView title = (TextView) container.findViewById(R.id.title);

            DialogItemBean itemBean = mItems.get(position);
            pic.setImageResource(itemBean.picResId);
            Drawable drawable = pic.getDrawable();
            mLogger.e("drawable:" + drawable);
            // Frame animations set as the picture do not play by themselves, so they are started
            // here.
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
            int type = itemBean.type;
            String t = itemBean.title;
            String st = itemBean.subTitle;
            // Type 1 keeps the layout's default texts when title or subtitle is empty, and wires
            // the subtitle click only when the subtitle has text.
            switch (type) {
                case 1:
                    // 标题 + 副标题页
                    if (!TextUtils.isEmpty(t)) {
                        title.setText(t);
                    }
                    if (!TextUtils.isEmpty(st)) {
                        subtitle.setText(st);
                    }
                    if (itemBean.mOnClickListener != null && !TextUtils.isEmpty(st)) {
                        subtitle.setOnClickListener(itemBean.mOnClickListener);
                    }
                    break;
                case 2:
                    // 描述条目列表页
                    itemsContainer.setVisibility(View.VISIBLE);
                    titleContainer.setVisibility(View.GONE);
                    ArrayList<String> descStrings = itemBean.descStrings;
                    if (descStrings != null && descStrings.size() > 0) {
                        for (int i = 0; i < descStrings.size(); i++) {
                            final String text = descStrings.get(i);
                            View inflate = View.inflate(parent.getContext(),R.layout.layout_guide_item,null);
                            TextView itemText = (TextView) inflate.findViewById(R.id.item_text);
                            itemText.setText(text);
                            View myContainer = inflate.findViewById(R.id.container);
                            // The first row is added with its default parameters; each later row
                            // reuses its inner container's layout params with a top margin of 5
                            // pixels to space it from the one above.
                            if (i!=0){
                                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) myContainer.getLayoutParams();
                                params.topMargin = 5;
                                itemsContainer.addView(inflate,params);
                            }else{
                                itemsContainer.addView(inflate);
                            }
                        }
                    }
                    break;
                default:
                    // An unknown type still produces a page, showing just the picture and the
                    // layout's defaults.
                    mLogger.e("unknown page type...");
                    break;
            }

            parent.addView(container);
            return container;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added for this position.
            container.removeView((View) object);
        }
    }

}
