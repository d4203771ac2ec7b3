/*
 * Shows a guide dialog as a full-screen activity whose content comes from static fields rather
 * than from the intent. openMyDialog must run first: it stores the page list, message text and
 * "more" click listener, then starts the activity. initView reads those fields, fills a ViewPager
 * with one image page per item, and keeps a row of dots in step with the visible page. finish
 * clears the fields again, so each opening needs a fresh openMyDialog call.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.bean.DialogItemBean;
import com.selvetro.joopic.ui.widget.PointsView;

import java.util.ArrayList;

/**
 * Description: 设置引导界面的弹窗,通过静态方法的形式来传入要展示的数据
 */
@SuppressWarnings("all")
public class JoopicHelpDialog extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private ViewPager mVp;
    private PointsView mPoints;
    /**
     * Shared between openMyDialog and the activity instance it starts; while this is null,
     * initView stops right after inflating the layout.
     */
    private static ArrayList<DialogItemBean> sItemBeen;
    private static View.OnClickListener sMoreListener;
    private static String sMsg = "";

    /**
     * 设置引导界面提示对话框
     *
     * @param appCompatActivity Activity
     * @param Descriptions      需要展示的数据
     * @param msg               提示信息
     * @param moreListener      更多信息的点击事件
     */
    public static void openMyDialog(Activity appCompatActivity, ArrayList<DialogItemBean> Descriptions, String msg, View.OnClickListener moreListener) {
        // The statics are assigned before startActivity because the new activity reads them in
        // initView, which runs after this method returns.
        sItemBeen = Descriptions;
        sMsg = msg;
        sMoreListener = moreListener;
        Intent intent = new Intent(appCompatActivity, JoopicHelpDialog.class);
        appCompatActivity.startActivity(intent);
        // Passing 0 for both animations makes the dialog appear without a transition; finish does
        // the same on close.
        appCompatActivity.overridePendingTransition(0, 0);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        setContentView(R.layout.help_dialog_layout);
        // Returning here leaves the close button, pager, dots and texts without listeners or data.
        if (null == sItemBeen) {
            Log.e("GuideDialog", "数据集合为空!!!");
            return;
        }

        findViewById(R.id.dialog_close).setOnClickListener(this);

        mVp = (ViewPager) findViewById(R.id.dialog_vp);
        mPoints = (PointsView) findViewById(R.id.points_container);
        int count = sItemBeen.size();
        // The dots are hidden for a single page; for example, three items give three dots, and one
        // item gives none.
        mPoints.setVisibility(count == 1 ? View.GONE : View.VISIBLE);
        mPoints.setCount(count);
        mVp.setAdapter(new MyPagerAdapter(sItemBeen));
        mVp.addOnPageChangeListener(this);

        mTvMsg = (TextView) findViewById(R.id.tv_msg);
        mTvMore = (TextView) findViewById(R.id.tv_more);
        // The "more" text is the localized string with ">>" appended, and its click goes to the
        // listener given to openMyDialog.
        mTvMore.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_knowen_more) + ">>");
        mTvMore.setOnClickListener(sMoreListener);
        mTvMsg.setText(sMsg);
    }

    private TextView mTvMsg;
    private TextView mTvMore;

    @Override
    protected void initTitleBar() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the highlighted dot to the page the pager has just settled on.
        mPoints.setSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Only the close button registers this activity as its click listener, so any click here
        // closes the dialog.
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
        // The static references are dropped after the activity finishes so the list and listener
        // do not stay reachable once the dialog is gone.
        sItemBeen = null;
        sMoreListener = null;
        sMsg = null;
    }

    /**
     * Description: vp 的适配器
     */
    private class MyPagerAdapter extends PagerAdapter {
        private ArrayList<DialogItemBean> mItems;

        public MyPagerAdapter(ArrayList<DialogItemBean> mItems) {
            this.mItems = mItems;
        }

        @Override
        public int getCount() {
            // Reports zero pages when the list is null.
            return null != mItems ? mItems.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the root view returned by instantiateItem, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent and added to the container below, which
            // destroyItem later undoes.
            View view = View.inflate(container.getContext(), R.layout.dialog_help_item_layout, null);
            ImageView pic = (ImageView) view.findViewById(R.id.pic);
            DialogItemBean bean = mItems.get(position);
            pic.setImageResource(bean.picResId);

            //手动开启动画
            Drawable drawable = pic.getDrawable();
            mLogger.e("drawable:" + drawable);
            // An AnimationDrawable set as an image resource does not play by itself, so animated
            // pictures are started here; static images are left as they are.
            if (null != drawable && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }

            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
