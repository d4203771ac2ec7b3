/*
 * Shows a licence page in a WebView and, once the user agrees, sends a request through the client
 * handler held by UserInfoManager, then reacts to replies posted to this fragment's Handler. The
 * setters must be called before agree is tapped, because toNext and the request builders read
 * those fields. A cloud-album source requests the H5 link directly, while any other source
 * publishes the photo first. A reply with what 4087 and code 0 stores the returned object id and
 * then makes the H5 request. The handler is registered before each request and unregistered in
 * onDestroy.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.Macro;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.bean.PhotoItem;

import java.io.File;

public class DiscoverListPhotoProtocalFragment extends Fragment {

    /**
     * This page is loaded once in initView, with JavaScript turned off.
     */
    private static final String URL_SELVETRO_LICENSE = "http://license.vendor.example/license_agreement.php";

    @Bind(R.id.tv_title)
    TextView mTitle;
    @Bind(R.id.tv_title_right)
    TextView mTitleRight;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivLeftArraw;

    @Bind(R.id.wv_licence)
    WebView mWebView;
    @Bind(R.id.ll_bottom_btn)
    View mLayoutBottomBtn;
    private WebSettings mWebSettings;



    /**
     * This is set through setObjectId, or replaced by the id carried in a 4087 reply, and it is
     * sent as "ObjectId" in the H5 request.
     */
    private String objectId;
    private String commitStr;
    /**
     * This stays 0 when setPrice is never called and is sent as "Price".
     */
    private long price;
    /**
     * toNext compares this value with Macro.ALBUM_CLOUND to choose between the H5 path and the
     * publishing path.
     */
    private int inportSource;
    /**
     * This must be set before agree is tapped on the non-cloud path, because doPublishing
     * dereferences it.
     */
    private PhotoItem mPhotoItem;


    /**
     * Replies from the client side arrive here after setUIHandler registers this handler.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // Bundle.getInt returns 0 when "Code" is absent, so a 4087 reply without a code is
            // treated as success.
            int code = data.getInt("Code");
            Log.d("DiscoverProtocol", "====DiscoverListPhotoProtocalFragment  what:" + msg.what + "  code:" + code);
            Log.d("DiscoverProtocol", " data:" + data);

            switch (msg.what) {
                // object id result
                case 4087:
                    objectId = data.getString("ObjectId");
                    if (code == 0) {
                        doGetH5();
                    } else {
                        WaitingSimpleWhiteDialogUtil.dismissDialog();
                        ToastUtil.longToast(getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                        getActivity().finish();
                    }

                    break;
                // H5 result
                case 4088:
                    Log.d("DiscoverProtocol", "  handleMessage ClientController.HANDLE_TAG_GET_H5_RESULT ");
                    // The wait dialog is closed before the branch, so both outcomes remove it.
                    WaitingSimpleWhiteDialogUtil.dismissDialog();

                    // Only code 2034 counts as success; the returned H5 URL is just logged.
                    if (code == 2034) {
                        String h5Url = data.getString("H5Url");
                        Log.d("DiscoverProtocol", "  handleMessage " + "hturl: " + h5Url);

                        ToastUtil.longToast(getString(R.string.joopic_string_common_share_success));
                        getActivity().finish();

                    } else {
                        ToastUtil.longToast(getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                        getActivity().finish();
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent, and binding must happen before initView because
        // initView uses mWebView.
        View contentView = View.inflate(getActivity(), R.layout.discover_listme_photo_protocal_fragment, null);
        ButterKnife.bind(this, contentView);

        initView();


        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mTitle.setText(R.string.joopic_string_title_joopic_protocol);
        mTitleRight.setVisibility(View.GONE);

        ivLeftArraw.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops later replies from reaching a destroyed fragment.
        UserInfoManager.getmUserInfo().removeUIHandler(mHandler);
    }


    private void initView() {
        // The client is set before loadUrl, so that even the first page's finish event reaches
        // onPageFinished.
        mWebView.setWebViewClient(wvClient);
        mWebSettings = mWebView.getSettings();
        mWebSettings.setSupportZoom(true);
        mWebSettings.setJavaScriptEnabled(false);
        mWebView.loadUrl(URL_SELVETRO_LICENSE);
    }

    private final WebViewClient wvClient = new WebViewClient() {
        // every link is loaded in this WebView
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true after loading the link in the same view keeps all navigation inside
            // this WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bottom buttons are shown after every finished page load, including pages reached
            // by following links.
            mLayoutBottomBtn.setVisibility(View.VISIBLE);
        }
    };


    @OnClick({R.id.tv_dimiss, R.id.tv_agree})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_dimiss:
                //dismiss
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_agree:
                toNext();
                break;
        }
    }


    /**
     * None of these setters is validated, so null or default values are sent as they are.
     */
    public void setObjectId(String oId) {
        objectId = oId;
    }

    public void setCommitStr(String cmit) {
        commitStr = cmit;
    }

    public void setPrice(long p) {
        price = p;
    }


    public void setImportSource(int importsource) {
        inportSource = importsource;
    }

    public void setPhotoItem(PhotoItem pItem) {
        mPhotoItem = pItem;
    }

    private void toNext() {
        // For example, a source equal to Macro.ALBUM_CLOUND goes straight to doGetH5, and any
        // other value goes to doPublishing.
        if (inportSource == Macro.ALBUM_CLOUND) {

            doGetH5();

        } else {
            doPublishing();

        }

    }

    private void doGetH5() {
        Log.d("DiscoverProtocol", "1====DiscoverListPhotoProtocalFragment  doGetH5:");
        // The wait dialog is shown with a 30000 ms timeout, the same value that doPublishing uses.
        WaitingSimpleWhiteDialogUtil.showDialog(getActivity(), "", "", 30*1000);
        Log.d("DiscoverProtocol", "2====DiscoverListPhotoProtocalFragment  doGetH5:");
        Bundle data = new Bundle();

        Log.d("DiscoverProtocol", "doGetH5 path:16842794 objeid:" + objectId + " ");

        data.putInt("Protocol Version", 2);
        Bundle b = new Bundle();

        // The one-element array matches the "ObjectCount" of 1 that is put below.
        Bundle[] blist = new Bundle[]{b};
        // "Comment" is left out when commitStr is null or empty, but "ObjectId" and "Price" are
        // always put.
        if (! TextUtils.isEmpty(commitStr)) {
            blist[0].putString("Comment", commitStr);
        }
        blist[0].putString("ObjectId", objectId);
        blist[0].putLong("Price", price);

        UserInfoManager mUserInfo = UserInfoManager.getmUserInfo();
        // Long.parseLong throws NumberFormatException if the stored user id is null or not
        // numeric.
        data.putLong("GalleryId", Long.parseLong(mUserInfo.getmUserId()));
        data.putInt("ObjectCount", 1);
        data.putParcelableArray("ObjectList", blist);
        data.putString("joopic_cmd", "v2/joopic/h5");
        // The handler is registered before the message is sent, so the reply can reach this
        // fragment.
        mUserInfo.setUIHandler(mHandler);
        // The message keeps what 0 and carries only the data bundle; sendToTarget posts it to the
        // client handler.
        Message msg = mUserInfo.getmClientHandler().obtainMessage();
        msg.setData(data);
        msg.sendToTarget();

    }

    private void doPublishing() {
        WaitingSimpleWhiteDialogUtil.showDialog(getActivity(), "", "", 30*1000);

        Bundle data = new Bundle();
        data.putInt("Protocol Version", 2);
        data.putString("joopic_cmd", "v2/objects");

        String path = mPhotoItem.getPhotoNor();

        if (! TextUtils.isEmpty(path)) {
            // This drops the first seven characters; a path shorter than seven characters makes
            // substring throw.
            data.putString("path", path.substring(7));
        }

        String jeTag = mPhotoItem.getJetag();
        if (! TextUtils.isEmpty(jeTag)) {
            data.putString("jetag", jeTag);
        }

        // The file is only built for the log line, which reports whether it exists; the request
        // does not depend on it.
        File f = TextUtils.isEmpty(path) ? null : new File(path.substring(7));
        Log.d("DiscoverProtocol", "doPublishing path:" + path + " jeTag:" + jeTag + " objeid:" + objectId + "  file.exit:" + (f != null && f.exists()));

        // The task type is sent unchanged as "uploadTaskType".
        int uploadTaskType = 8;
        data.putInt("uploadTaskType", uploadTaskType);


        UserInfoManager mUserInfo = UserInfoManager.getmUserInfo();
        mUserInfo.setUIHandler(mHandler);
        Message msg = mUserInfo.getmClientHandler().obtainMessage();
        msg.setData(data);
        msg.sendToTarget();
    }

}
