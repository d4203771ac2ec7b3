/*
 * Hosts a user's personal page as a fragment container. The profile user id is read from the
 * launching intent's "user_id" extra during initTitleBar, and initView then pushes a
 * PersonalPageFragment. Profile, created-album and published-photo results are kept here behind
 * public getters and setters, so hosted fragments can share them; nothing in this class fills
 * them, so they stay null until a setter runs.
 */
package com.selvetro.joopic.sharealbumv2;

import android.content.Intent;
import android.os.Bundle;

import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.sharealbumv2.bean.GetPersonalCreatedAlbumsResult;
import com.selvetro.joopic.sharealbumv2.bean.GetPersonalPublishedPhotosResult;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonalPageActivity extends BaseTitleFragmentActivity {

    /**
     * Shared image loader, public so hosted fragments can use the same instance.
     */
    public ImageLoader mImageLoader;

    //用户信息
    private GetUserProfileResultV3 mGetUserProfileResultV3;

    //创建的相册
    private GetPersonalCreatedAlbumsResult mGetPersonalCreatedAlbumsResult;

    //贡献的图片
    private GetPersonalPublishedPhotosResult mGetPersonalPublishedPhotosResult;

    public GetUserProfileResultV3 getmGetUserProfileResultV3() {
        return mGetUserProfileResultV3;
    }

    public void setmGetUserProfileResultV3(GetUserProfileResultV3 mGetUserProfileResultV3) {
        this.mGetUserProfileResultV3 = mGetUserProfileResultV3;
    }

    public GetPersonalCreatedAlbumsResult getmGetPersonalCreatedAlbumsResult() {
        return mGetPersonalCreatedAlbumsResult;
    }

    public void setmGetPersonalCreatedAlbumsResult(GetPersonalCreatedAlbumsResult mGetPersonalCreatedAlbumsResult) {
        this.mGetPersonalCreatedAlbumsResult = mGetPersonalCreatedAlbumsResult;
    }

    public GetPersonalPublishedPhotosResult getmGetPersonalPublishedPhotosResult() {
        return mGetPersonalPublishedPhotosResult;
    }

    public void setmGetPersonalPublishedPhotosResult(GetPersonalPublishedPhotosResult mGetPersonalPublishedPhotosResult) {
        this.mGetPersonalPublishedPhotosResult = mGetPersonalPublishedPhotosResult;
    }

    /**
     * Id of the user whose page is shown; null when the activity was started without an intent.
     */
    private String mUserId;

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so it is already set when any step of the base creation
        // runs.
        mImageLoader = ImageLoader.getInstance();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initTitleBar() {
        Intent intent = getIntent();
        if(intent != null){
            // Read before super.initTitleBar, so the id is set when the base title setup runs; a
            // missing extra leaves it null.
            mUserId = intent.getStringExtra("user_id");
        }
        super.initTitleBar();
    }

    @Override
    protected void initView() {
        super.initView();
        PersonalPageFragment personalPageFragment = new PersonalPageFragment();
        // The page's content is this fragment, which reaches the shared results through the
        // getters above.
        popNextStack(personalPageFragment);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
