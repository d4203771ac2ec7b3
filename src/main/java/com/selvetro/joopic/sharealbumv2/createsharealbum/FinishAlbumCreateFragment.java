/*
 * Runs the last stage of share album creation as a chain of server calls, showing a progress bar
 * and then a completed view. createAlbum posts the album fields held by the hosting activity on a
 * worker thread, and each later step (cover upload, banner upload, creating awards and uploading
 * their product pictures, then submitting for review) reports back by posting a HANDLE_ message to
 * mHandler. handleMessage reads that message and, from the album type, picks and starts the next
 * step. The album id from the first call, kept in mActivity.mCreateAlbumResult, goes into every
 * later URL, so no step can run before it. A missing album or award result shows a toast and
 * finishes the activity, and a successful review submit shows the completed view.
 */
package com.selvetro.joopic.sharealbumv2.createsharealbum;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.WeakHandlerTemplate;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.sharealbumv2.DiscoverClientController;
import com.selvetro.joopic.sharealbumv2.bean.AddAwardResult;
import com.selvetro.joopic.sharealbumv2.bean.AwardBean;
import com.selvetro.joopic.sharealbumv2.bean.CreateAlbumResult;
import com.selvetro.joopic.sharealbumv2.bean.ShareAlbumType;

import java.io.File;

import org.json.JSONObject;

public class FinishAlbumCreateFragment extends CreateShareAlbumBaseFragment {

    /**
     * Message codes, one for each step of the chain. Each step's thread or callback posts its code
     * to mHandler when it ends.
     */
    public static final int HANDLE_CREATE_ALBUM_COMPLETE = 64181;
    public static final int HANDLE_UPLOAD_COVER_COMPLETE = 64182;
    public static final int HANDLE_UPLOAD_BANNER_COMPLETE = 64183;
    public static final int HANDLE_ADD_AWARD_COMPLETE = 64184;
    public static final int HANDLE_UPLOAD_PRODUCT_PIC_COMPLETE=64185;
    public static final int HANDLE_SUBMIT_AND_CHECK_COMPLETE=64186;

    /**
     * Path added to the host that is chosen by UserAuthManager.isAbroad().
     */
    public static final String CMD_CREATE_ALBUM = "v3/joopic/galleries";


    /**
     * Progress added per step, for types with three, four or six steps. For example, the personal
     * type goes 33, then 66, and its last step sets 100 through switchToCompleted.
     */
    private final int PROCESS_STEP_3 = 33;
    private final int PROCESS_STEP_4 = 25;
    private final int PROCESS_STEP_6 = 17;

    /**
     * Set only by switchToCompleted, and reset when the view is recreated. While false and no chain
     * has been started, onResume starts the chain.
     */
    private boolean createOk = false;
    /**
     * Set when createAlbum starts a chain, so a later onResume does not start another one.
     */
    private boolean mCreating = false;
    private Handler mHandler;
    /**
     * Index into mActivity.getAwardList() of the award now being created. addAward() resets it to
     * 0, and the product picture handler moves it on.
     */
    private int mCurrentUploadingAwardBeanIndex;

    /**
     * Bound by ButterKnife.bind in onCreateView, so these are null before the view exists.
     */
    @Bind(R.id.ll_process) View mLayoutProcess;
    @Bind(R.id.pb_create_album) ProgressBar mPbCreateAlbum;
    @Bind(R.id.ll_create_completed) View mLayoutCopleted;
    @Bind(R.id.tv_process) TextView mTvProcess;

    public FinishAlbumCreateFragment() {
        // The handler holds the fragment through a weak reference. Every step of the chain,
        // including the delayed sync after completion, goes through this one handler.
        mHandler = new MyWeakReferenceHandler(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View contentView = View.inflate(getActivity(), R.layout.finish_album_create_fragment_layout, null);
        ButterKnife.bind(this,contentView);

        // A new view starts on the progress layout, so completion must be shown again.
        createOk=false;
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_title_creation_process));
        mActivity.setTitleLeftArrawBtnVisiable(View.GONE);
        // An empty listener, so tapping the hidden back arrow does nothing while creation runs.
        mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
            @Override
            public void onLeftArrawClick() {
            }
        });
        mActivity.setTitleRightBtnVisiable(View.GONE);
        // Starts the chain only once per fragment. mCreating stays true even after the view is
        // recreated, so resuming never sends the album twice.
        if(!createOk && !mCreating)
            createAlbum();
    }

    @OnClick(R.id.tv_got_it)
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_got_it:
                mActivity.finish();
                break;
            default:
                break;
        }
    }

    private void createAlbum() {
        mCreating = true;
        // The progress layout is shown and the completed layout hidden before the request, so the
        // user sees progress while the thread runs.
        mTvProcess.setText(ResourceUtil.getString(R.string.joopic_string_creating_album));
        mLayoutProcess.setVisibility(View.VISIBLE);
        mLayoutCopleted.setVisibility(View.GONE);
        // If any step here throws, it is printed and the completion is posted without a result,
        // which ends the flow.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonRequest = new JSONObject();
                    // The signature header is built before the body, on this worker thread, and
                    // sent with the post.
                    String strV3Header = ClientController.addSignatureV3();
                    jsonRequest.put("galleryName", mActivity.mShareAlbumName);
                    jsonRequest.put("galleryType", mActivity.mCreateShareAlbumType.type);
                    jsonRequest.put("briefDesc",mActivity.mAlbumBriefDescription);
                    jsonRequest.put("detailedDesc",mActivity.mAlbumDetailedDescription);

                    // -10000.0 means no location was selected
                    if(mActivity.mCustomLocationLatitude!=-10000.0)
                        jsonRequest.put("latitude",mActivity.mCustomLocationLatitude);
                    if(mActivity.mCustomLocationLongitude!=-10000.0)
                        jsonRequest.put("longitude",mActivity.mCustomLocationLongitude);

                    // Only these two type codes send a start time, an end time and a collect
                    // count.
                    if(mActivity.mCreateShareAlbumType.type==2002
                            || mActivity.mCreateShareAlbumType.type==2004){
                        jsonRequest.put("startedAtMs",mActivity.mStartTime);
                        jsonRequest.put("endedAtMs",mActivity.mEndTime);
                        jsonRequest.put("collectCount",mActivity.mCollectionCount);
                    }

                    // Amounts go out as whole hundredths, rounded: 47.2499 (shown 47.25) becomes
                    // 4725.
                    jsonRequest.put("albumExpenses", Math.round(mActivity.mAlbumExpenses * 100));
                    // Uses the same hundredths rounding as albumExpenses.
                    jsonRequest.put("totalExpenses",Math.round(mActivity.mTotalExpenses*100));
                    if(mActivity.mCreateShareAlbumType.type==2003){
                        // Only type 2003 sends affordablePrice, also in hundredths.
                        jsonRequest.put("affordablePrice",Math.round(mActivity.mAffordablePrice*100));
                    }
                    String url;
                    if (UserAuthManager.isAbroad()) {
                        url = "https://api-int.service.example/";
                    } else {
                        url = "https://api.service.example/";
                    }
                    url += CMD_CREATE_ALBUM;
                    // Network call on the worker thread. The raw response text is passed in the
                    // message under "client_result" for the handler to parse.
                    String strRespond = HttpUtils.postV3(url,
                            jsonRequest.toString(),
                            strV3Header,
                            UserInfoManager.getmUserInfo().getmSelvetroToken());
                    Message msgToFragment = mHandler.obtainMessage();
                    msgToFragment.what = HANDLE_CREATE_ALBUM_COMPLETE;
                    Bundle data = new Bundle();
                    data.putString("client_result", strRespond);
                    msgToFragment.setData(data);
                    msgToFragment.sendToTarget();

                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(HANDLE_CREATE_ALBUM_COMPLETE);
                }
            }
        }).start();
    }

    private void uploadCover(){
        mTvProcess.setText(ResourceUtil.getString(R.string.joopic_string_uploading_cover));
        // With no cover path, or no file at it, completion is posted at once so the chain goes on
        // to the next step.
        if(!TextUtils.isEmpty(mActivity.mAlbumCoverPath)) {
            // substring(7) strips the "file://" prefix
            File file = new File(mActivity.mAlbumCoverPath.substring(7));
            if(file.exists()){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String url;
                        if (UserAuthManager.isAbroad()) {
                            url = "https://api-int.service.example/";
                        } else {
                            url = "https://api.service.example/";
                        }
                        // The URL uses the gallery id from the create result, which must already
                        // be set.
                        url += "v3/joopic/galleries/" +
                                mActivity.mCreateAlbumResult.getData().getGalleryId() + "/cover";

                        CommentClientController.upload(mActivity.mAlbumCoverPath.substring(7), url);
                        // Completion is posted whatever the upload returns, so a failed cover does
                        // not stop the chain.
                        mHandler.sendEmptyMessage(HANDLE_UPLOAD_COVER_COMPLETE);
                    }
                }).start();

                // Returns so the completion below is not posted a second time while the thread
                // runs.
                return;
             }
        }

        mHandler.sendEmptyMessage(HANDLE_UPLOAD_COVER_COMPLETE);
    }

    private void uploadBanner(){
        mTvProcess.setText(ResourceUtil.getString(R.string.joopic_string_uploading_banner));
        // Same as the cover: a missing path or file skips the upload and posts completion at once.
        if(!TextUtils.isEmpty(mActivity.mAlbumBannerPath)) {
            // The same seven-character prefix as the cover path is stripped here.
            File file =new File(mActivity.mAlbumBannerPath.substring(7));
            if(file.exists()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String url;
                        if (UserAuthManager.isAbroad()) {
                            url = "https://api-int.service.example/";
                        } else {
                            url = "https://api.service.example/";
                        }
                        url += "v3/joopic/galleries/" +
                                mActivity.mCreateAlbumResult.getData().getGalleryId() + "/banner";


                        CommentClientController.upload(mActivity.mAlbumBannerPath.substring(7), url);
                        mHandler.sendEmptyMessage(HANDLE_UPLOAD_BANNER_COMPLETE);
                    }
                }).start();
                return;
            }
        }
        mHandler.sendEmptyMessage(HANDLE_UPLOAD_BANNER_COMPLETE);
    }

    private void uploadAwardProductPic(final AwardBean awardBean){
        mTvProcess.setText(ResourceUtil.getString(R.string.joopic_string_uploading_reward_pic));
        // Sends one picture per call: the one at the bean's curretnUploadingProductPicIndex. The
        // handler moves the index on and calls again until the list runs out. An empty or null
        // list posts completion at once.
        if(awardBean.productPicList!=null && awardBean.productPicList.size()>0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String url;
                    if (UserAuthManager.isAbroad()) {
                        url = "https://api-int.service.example/";
                    } else {
                        url = "https://api.service.example/";
                    }
                    url += "v3/joopic/galleries/" +
                            mActivity.mCreateAlbumResult.getData().getGalleryId() + "/awards/"+awardBean.awardId+"/objects";

                    CommentClientController.upload(awardBean.productPicList.get(awardBean.curretnUploadingProductPicIndex).substring(7), url);
                    mHandler.sendEmptyMessage(HANDLE_UPLOAD_PRODUCT_PIC_COMPLETE);
                }
            }).start();
        }else {
            mHandler.sendEmptyMessage(HANDLE_UPLOAD_PRODUCT_PIC_COMPLETE);
        }
    }

    private void addAward(){
        // Awards are always processed from the first one.
        mCurrentUploadingAwardBeanIndex=0;
        if(mActivity.getAwardList()!=null && mActivity.getAwardList().size()>0){
            MyLog.i("album","    add award:"+mActivity.getAwardList().get(mCurrentUploadingAwardBeanIndex).toString());
            addAward(mActivity.getAwardList().get(mCurrentUploadingAwardBeanIndex));
        }else{
            MyLog.i("album","    award list is null   submit and check!!!!!");
            submitAndCheck();
        }
    }

    /**
     * Creates one award on the server. Its completion message carries the response text that the
     * handler parses into AddAwardResult.
     */
    private void addAward(final AwardBean awardBean){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonRequest = new JSONObject();
                    String strV3Header = ClientController.addSignatureV3();

                    jsonRequest.put("awardName",awardBean.awardName);
                    jsonRequest.put("awardDesc",awardBean.awardDescription);
                    jsonRequest.put("awardCount",awardBean.awardCount);
                    jsonRequest.put("awardPrice",awardBean.awardPrice);
                    jsonRequest.put("awardType",awardBean.awardType);
                    jsonRequest.put("productName",awardBean.awardProductName);
                    jsonRequest.put("productDesc",awardBean.awardProductDesc);

                    String url;
                    if (UserAuthManager.isAbroad()) {
                        url = "https://api-int.service.example/";
                    } else {
                        url = "https://api.service.example/";
                    }
                    url += "v3/joopic/galleries/"+mActivity.mCreateAlbumResult.getData().getGalleryId()+"/awards";
                    String strRespond = HttpUtils.postV3(url,
                            jsonRequest.toString(),
                            strV3Header,
                            UserInfoManager.getmUserInfo().getmSelvetroToken());
                    Message msgToFragment = mHandler.obtainMessage();
                    msgToFragment.what = HANDLE_ADD_AWARD_COMPLETE;
                    Bundle data = new Bundle();
                    data.putString("client_result", strRespond);
                    msgToFragment.setData(data);
                    msgToFragment.sendToTarget();

                } catch (Exception e) {
                    e.printStackTrace();
                    // An empty message here makes the handler abort, because no response text
                    // parses to null.
                    mHandler.sendEmptyMessage(HANDLE_ADD_AWARD_COMPLETE);
                }
            }
        }).start();
    }

    private void submitAndCheck(){
        mTvProcess.setText(ResourceUtil.getString(R.string.joopic_string_submiting_album_check));
        // The result comes back through a listener and is moved into a message, so the handler
        // sees it like the other steps.
        DiscoverClientController.subMitAndCheckAlbum(mActivity.mCreateAlbumResult.getData().getGalleryId(), new CommentClientController.HttpResultListener() {
            @Override
            public void onHttpResult(HttpRequestBaseResult result) {
                Message msgToFragment = mHandler.obtainMessage();
                msgToFragment.what = HANDLE_SUBMIT_AND_CHECK_COMPLETE;
                Bundle data = new Bundle();
                data.putParcelable("client_result",result);
                msgToFragment.setData(data);
                msgToFragment.sendToTarget();
            }
        });
    }

    private void switchToCompleted(){
        // Makes onResume skip createAlbum from now on.
        createOk = true;
        mPbCreateAlbum.setProgress(100);
        mLayoutProcess.setVisibility(View.GONE);
        mLayoutCopleted.setVisibility(View.VISIBLE);
        // The user info sync runs half a second after the completed view shows, on the same
        // handler.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserInfoManager.getmUserInfo().sync();
            }
        },500);
    }

    /**
     * Ends the flow when the album or an award could not be created, so the screen is not left on
     * the progress view.
     */
    private void abortCreation(){
        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_operation_failed_tips));
        mActivity.finish();
    }

    static class MyWeakReferenceHandler extends WeakHandlerTemplate<FinishAlbumCreateFragment> {

        public MyWeakReferenceHandler(FinishAlbumCreateFragment context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // getObject() gives back the fragment held by the weak reference.
            super.handleMessage(msg);
            FinishAlbumCreateFragment obj = getObject();
            Gson gson=new Gson();
            switch (msg.what) {
                case HANDLE_CREATE_ALBUM_COMPLETE:
                    Bundle bindData = msg.getData();
                    if (bindData != null) {
                        String strRespond = bindData.getString("client_result");
                        CreateAlbumResult createAlbumResult = gson.fromJson(strRespond, CreateAlbumResult.class);
                        obj.mActivity.mCreateAlbumResult = createAlbumResult;
                        MyLog.i("album","   createalbum result:"+createAlbumResult);
                    }
                    // Also catches a failed request. A message with no data returns an empty
                    // Bundle from getData, getString gives null, and Gson parses null to null, so
                    // the flow aborts here.
                    if (obj.mActivity.mCreateAlbumResult == null
                            || obj.mActivity.mCreateAlbumResult.getData() == null) {
                        obj.abortCreation();
                        break;
                    }

                    // Progress after creation depends on how many steps the type has. For example,
                    // the photo contest type shows 17 of 100.
                    switch (obj.mActivity.mCreateShareAlbumType.type){
                        case ShareAlbumType.SHARE_ALBUM_TYPE_LIVE_BROADCAST:
                        case ShareAlbumType.SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_BUSINESS:
                            obj.mPbCreateAlbum.setProgress(obj.PROCESS_STEP_4);
                            break;
                        case ShareAlbumType.SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_PERSONAL:
                            obj.mPbCreateAlbum.setProgress(obj.PROCESS_STEP_3);
                            break;
                        case ShareAlbumType.SHARE_ALBUM_TYPE_PHOTO_CONTEST_BUSINESS:
                            obj.mPbCreateAlbum.setProgress(obj.PROCESS_STEP_6);
                            break;
                    }
                    obj.uploadCover();
                    break;

                case HANDLE_UPLOAD_COVER_COMPLETE:
                    // After the cover, the personal type goes straight to submit. The live
                    // broadcast, business and photo contest types upload a banner next.
                    switch (obj.mActivity.mCreateShareAlbumType.type){
                        case ShareAlbumType.SHARE_ALBUM_TYPE_LIVE_BROADCAST:
                        case ShareAlbumType.SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_BUSINESS:
                            // Second of four steps: 25 * 2 = 50.
                            obj.mPbCreateAlbum.setProgress(obj.PROCESS_STEP_4*2);
                            obj.uploadBanner();
                            break;
                        case ShareAlbumType.SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_PERSONAL:
                            obj.mPbCreateAlbum.setProgress(obj.PROCESS_STEP_3*2);
                            obj.submitAndCheck();
                            break;
                        case ShareAlbumType.SHARE_ALBUM_TYPE_PHOTO_CONTEST_BUSINESS:
                            obj.mPbCreateAlbum.setProgress(obj.PROCESS_STEP_6*2);
                            obj.uploadBanner();
                            break;
                    }

                    break;

                case HANDLE_UPLOAD_BANNER_COMPLETE:
                    MyLog.i("album","    upload banner complete:"+obj.mActivity.mCreateShareAlbumType.type);
                    switch (obj.mActivity.mCreateShareAlbumType.type){
                        case ShareAlbumType.SHARE_ALBUM_TYPE_LIVE_BROADCAST:
                        case ShareAlbumType.SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_BUSINESS:
                            // Third of four steps: 75. The next step, submitting, finishes at 100.
                            obj.mPbCreateAlbum.setProgress(obj.PROCESS_STEP_4*3);
                            obj.submitAndCheck();
                            break;
                        case ShareAlbumType.SHARE_ALBUM_TYPE_REWARDABLE_COLLECTION_PERSONAL:
                            // The personal type never uploads a banner, so nothing is done here.
                            break;
                        case ShareAlbumType.SHARE_ALBUM_TYPE_PHOTO_CONTEST_BUSINESS:
                            obj.mPbCreateAlbum.setProgress(obj.PROCESS_STEP_6*3);
                            // Photo contest albums add their awards after the banner, starting
                            // from 17 * 3 = 51.
                            obj.addAward();
                            break;
                    }

                    break;

                case HANDLE_ADD_AWARD_COMPLETE:
                    bindData = msg.getData();
                    if (bindData != null) {
                        String strRespond = bindData.getString("client_result");
                        AddAwardResult addAwardResult = gson.fromJson(strRespond, AddAwardResult.class);
                        // Null when the request threw or the body was empty, so creation stops.
                        if(addAwardResult==null){
                            obj.abortCreation();
                            break;
                        }
                        if(addAwardResult.getRetCode()==0){
                            // The server's award id is stored on the bean because the product
                            // picture URL for this award needs it.
                            obj.mActivity.getAwardList().get(obj.mCurrentUploadingAwardBeanIndex).awardId=addAwardResult.getData().getAwardId();
                            obj.uploadAwardProductPic(obj.mActivity.getAwardList().get(obj.mCurrentUploadingAwardBeanIndex));
                        }
                        MyLog.i("album",addAwardResult.toString());
                    }
                    break;

                case HANDLE_UPLOAD_PRODUCT_PIC_COMPLETE:
                    AwardBean awardBean = obj.mActivity.getAwardList().get(obj.mCurrentUploadingAwardBeanIndex);
                    // This counts the picture just sent. Only when it reaches the list size does
                    // the flow move on to the next award.
                    awardBean.curretnUploadingProductPicIndex++;
                    if(awardBean.productPicList!=null && awardBean.curretnUploadingProductPicIndex<awardBean.productPicList.size()) {
                        obj.uploadAwardProductPic(awardBean);
                    }else{
                        obj.mCurrentUploadingAwardBeanIndex++;
                        // Once the last award's pictures are done, the album is submitted for
                        // review.
                        if(obj.mCurrentUploadingAwardBeanIndex>=obj.mActivity.getAwardList().size()){
                            obj.submitAndCheck();
                        }else{
                            obj.addAward(obj.mActivity.getAwardList().get(obj.mCurrentUploadingAwardBeanIndex));
                            // Spreads one step over the awards with integer division. With 3
                            // awards, 17 / 2 = 8, so the second award shows 8 * 1 + 51 = 59 and
                            // the third 8 * 2 + 51 = 67. With 1 award, this branch is never
                            // reached.
                            obj.mPbCreateAlbum.setProgress(obj.PROCESS_STEP_6/(obj.mActivity.getAwardList().size()-1)*obj.mCurrentUploadingAwardBeanIndex+obj.PROCESS_STEP_6*3);
                        }
                    }
                    break;

                case HANDLE_SUBMIT_AND_CHECK_COMPLETE:
                    HttpRequestBaseResult result = msg.getData().getParcelable("client_result");
                    // Only a zero code shows the completed view. Any other code shows the server's
                    // message as a toast.
                    if (result.getRetCode() == 0) {
                        obj.switchToCompleted();
                    } else {
                        ToastUtil.longToast(result.getRetMsg());
                    }
                    break;
            }
        }
    }
}
