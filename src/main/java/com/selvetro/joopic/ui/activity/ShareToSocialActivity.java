/*
 * Share-to-friend screen. It reads photo URLs, a tag and an optional PhotoItem from the intent and
 * shows a preview of one photo. A pager holds a GraphicPublishingFragement on page 0 and a
 * SendPhotoFragment on page 1. setTabSelect keeps the colour and selection of the two tab labels
 * in step with the current page. The tab row is hidden in both start branches, so the start picks
 * the page: page 0 for H5 shares or a PhotoItem of type 6, page 1 otherwise. The public getters
 * and setters expose the photo data to other code.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.fragment.GraphicPublishingFragement;
import com.selvetro.joopic.ui.fragment.SendPhotoFragment;
import com.selvetro.joopic.ui.widget.NoScallViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * PURPOSE : 分享给好友界面
 */
public class ShareToSocialActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index 0 is the publish page and 1 is the send page. This order must match TITLES in
     * MyPagerAdapter and the indexes used by setTabSelect.
     */
    private Fragment[] fragements = new Fragment[2];
    private ImageView mIv_showSharePic;
    private TextView mTitleRight;
    private TextView mTitle;
    private ImageView mIv_left_btn;
    private NoScallViewPager mShareViewpager;
    private GraphicPublishingFragement graphicPublishingFragement;
    private SendPhotoFragment sendPhotoFragment;
    private TextView mSendpic;
    private TextView mPublish;
    /**
     * photoNor feeds the preview image; photoOri is handed to the publish fragment as its photo
     * path.
     */
    private String photoNor;
    private String photoOri;
    private PhotoItem mPhotoItem;
    private String jeTag;
    private ImageLoader imageLoader;
    private LinearLayout mLlTab;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_sharetosocial);
        Intent intent = getIntent();

        photoNor = intent.getStringExtra("photo_Nor");
        photoOri = intent.getStringExtra("photo_Ori");
        jeTag = intent.getStringExtra("jetag");
        boolean shareH5 = getIntent().getBooleanExtra("share_h5", false);
        Parcelable obj = intent.getParcelableExtra("photo_item");
        // The type check keeps a Parcelable of any other class from causing a ClassCastException;
        // mPhotoItem then stays null.
        if (obj != null && PhotoItem.class.isInstance(obj)) {
            mPhotoItem = (PhotoItem) obj;
        }

        imageLoader = ImageLoader.getInstance();
        mTitle = (TextView) findViewById(R.id.tv_title);
        mLlTab = (LinearLayout) findViewById(R.id.ll_share_tab);
        mTitleRight = (TextView) findViewById(R.id.tv_title_right);
        mTitle.setText(getResources().getString(R.string.joopic_string_common_share_to_friend));
        mTitleRight.setText(getResources().getString(R.string.joopic_string_common_cancel));
        mTitleRight.setOnClickListener(this);
        mIv_left_btn = (ImageView) findViewById(R.id.iv_title_bar_left_arraw);
        mIv_left_btn.setVisibility(View.GONE);
        mIv_showSharePic = (ImageView) findViewById(R.id.iv_show_sharepic);


        LinearLayout.LayoutParams parm = (LinearLayout.LayoutParams) mIv_showSharePic.getLayoutParams();
        // The preview is 4/5 of the window width and 3/5 as tall as it is wide. A 1080 px window
        // gives 864 px wide and 864*3/5 = 518 px high, since integer division drops the fraction.
        parm.width = (ResourceUtil.getWindowWidth() * 4) / 5;
        parm.height = (parm.width * 3) / 5;
        mIv_showSharePic.setLayoutParams(parm);


        // With an empty or missing URL, the view keeps whatever the layout gives it.
        if (!TextUtils.isEmpty(photoNor)) {
            imageLoader.displayImage(photoNor, mIv_showSharePic, ImageOptionsUtil.optDefault);
        }
        mSendpic = (TextView) findViewById(R.id.send_pic);
        mPublish = (TextView) findViewById(R.id.publish);

        mShareViewpager = (NoScallViewPager) findViewById(R.id.share_viewpager);
        graphicPublishingFragement = new GraphicPublishingFragement();
        sendPhotoFragment = new SendPhotoFragment();
        fragements[0] = graphicPublishingFragement;
        fragements[1] = sendPhotoFragment;

        // The publish fragment gets its data through setters on the instance before the adapter
        // hands it to the pager.
        graphicPublishingFragement.setPhotopath(photoOri);
        graphicPublishingFragement.setJeTag(jeTag);
        graphicPublishingFragement.setPhotoItem(mPhotoItem);
        mShareViewpager.setScanScroll(false);
        MyPagerAdapter myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mShareViewpager.setAdapter(myPagerAdapter);


        // Both branches clear the title set above and hide the tab row; they differ only in the
        // starting page.
        if (shareH5 || (mPhotoItem != null && mPhotoItem.getType() == 6)){
            mTitle.setText("");
            mLlTab.setVisibility(View.GONE);
            setTabSelect(0);
        }else {
            setTabSelect(1);
            mTitle.setText("");
            mLlTab.setVisibility(View.GONE);
        }




        // Keeps the tab labels matched to the page whenever the pager changes page.
        mShareViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                setTabSelect(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The tab labels switch pages through setTabSelect, which also moves the pager.
        mSendpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelect(1);
            }
        });
        mPublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setTabSelect(0);
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitleBar() {
    }

    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * The length of this array sets the page count to 2, which must equal the size of
         * fragements.
         */
        private int[] TITLES = new int[]{R.string.joopic_string_common_publish_photo_with_text,
                R.string.joopic_string_common_share_send};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getResources().getString(TITLES[position]);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instances built in initView. FragmentPagerAdapter asks for an item only
            // when it has no fragment stored for that position.
            return fragements[position];
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            super.destroyItem(container, position, object);
        }
    }

    /**
     * Takes a string resource ID. The right title view starts as Cancel, and onClick finishes the
     * activity when it is tapped.
     */
    public void setTitleRightText(int id) {
        mTitleRight.setText(id);
    }


    /**
     * A value of 1 highlights the send label and 0 the publish label. Any other value clears both
     * labels and is still passed to setCurrentItem.
     */
    public void setTabSelect(int select) {
        mSendpic.setTextColor(select == 1 ? getResources().getColor(R.color.white)
                : getResources().getColor(R.color.btn_sharetosocial));
        mSendpic.setSelected(select == 1);
        mPublish.setTextColor(select == 0 ? getResources().getColor(R.color.white)
                : getResources().getColor(R.color.btn_sharetosocial));
        mPublish.setSelected(select == 0);
        mShareViewpager.setCurrentItem(select);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The original photo path, its counterpart, is the value the publish fragment receives as its
     * photo path.
     */
    public String getPhotoNor() {
        return photoNor;
    }

    public String getPhotoOri() {
        return photoOri;
    }

    public PhotoItem getmPhotoItem() {
        return mPhotoItem;
    }

    public void setPhotoNor(String photoNor) {
        this.photoNor = photoNor;
    }

    public void setPhotoOri(String photoOri) {
        this.photoOri = photoOri;
    }
}
