/*
 * Hosts the share-album creation flow, showing one step fragment at a time in a single container.
 * It keeps every value the steps collect in public fields and an award list, so each fragment
 * reads and writes the same state as steps are replaced. initView pushes the type-selection step
 * first, and resetParms returns all of that state to its starting values.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.support.v4.app.Fragment;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.sharealbumv2.bean.AwardBean;
import com.selvetro.joopic.sharealbumv2.bean.CreateAlbumResult;
import com.selvetro.joopic.sharealbumv2.bean.ShareAlbumType;

import java.util.ArrayList;

public class CreateShareAlbumActivity extends BaseTitleFragmentActivity {

    private ArrayList<AwardBean> mAwardList = new ArrayList<>();
    /**
     * -10000 lies outside every valid latitude (±90) and longitude (±180), so it cannot be
     * confused with a real coordinate.
     */
    public static final double LOCATION_NULL_VALUE = -10000;

    //        全局创建共享相册资料
    public final float ALBUM_FEES = 0.05f;//共享相册费用
    public ShareAlbumType mCreateShareAlbumType = null;
    public String mShareAlbumName = "";
    public double mCustomLocationLatitude = LOCATION_NULL_VALUE;
    public double mCustomLocationLongitude = LOCATION_NULL_VALUE;
    public String mAlbumCoverPath = "";
    public String mAlbumBannerPath = "";
    public String mAlbumBriefDescription = "";
    public String mAlbumDetailedDescription = "";
    public long mCollectionCount = 0;
    public long mStartTime = -1;
    public long mEndTime = -1;
    public double mAlbumExpenses = 0;
    public double mTotalExpenses = 0;
    public double mAffordablePrice = 0;
    public CreateAlbumResult mCreateAlbumResult; //返回的创建共享相册内容

	//    返回至第一步
    public void resetParms(){
        mCreateShareAlbumType = null;
        mShareAlbumName = "";
        mCustomLocationLatitude = LOCATION_NULL_VALUE;
        mCustomLocationLongitude = LOCATION_NULL_VALUE;
        mAlbumCoverPath = "";
        mAlbumBannerPath = "";
        mAlbumBriefDescription = "";
        mAlbumDetailedDescription = "";
        mCollectionCount = 0;
        mStartTime = -1;
        mEndTime = -1;
        mAlbumExpenses = 0;
        mTotalExpenses = 0;
        mAffordablePrice = 0;
        mCreateAlbumResult = null;

        mAwardList.clear();
    }

    @Override
    protected void initTitleBar() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        super.initView();
        SelectShareAlbumTypeFragment selectShareAlbumTypeFragment = new SelectShareAlbumTypeFragment();
        popNextStack(selectShareAlbumTypeFragment);

    }

    @Override
    protected void initData() {

    }


    @Override
    public void popNextStack(Fragment frag) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, frag, frag.getClass().getSimpleName())
                .addToBackStack(frag.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    private void createShareAlbum() {//创建共享相册
    }

    public void addAward(AwardBean awardBean){
        mAwardList.add(awardBean);
    }


    /**
     * Returns the list itself, not a copy, so callers' changes show up in the activity's state.
     */
    public ArrayList<AwardBean> getAwardList(){
        return mAwardList;
    }

}
