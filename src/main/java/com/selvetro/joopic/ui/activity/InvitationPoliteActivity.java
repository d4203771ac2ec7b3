/*
 * Shows the user's invitation code and lets them share an invitation through a row of share
 * targets. initView binds the views, fills the horizontal share list, and sends an invitation
 * request through UserInfoManager after registering mHandler with it. handleMessage takes the what
 * 4002 reply, stores the code, title, icon, URL and coupon in fields, and builds the share text
 * from the description. onItemClick reads those fields when a share target is tapped, so sharing
 * does nothing until a reply with Code 0 has set invitationTitle. The refresh view resends the
 * same request.
 */
package com.selvetro.joopic.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ShareUtils;
import com.selvetro.joopic.controller.listeners.ShareListener;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.adapter.PubishingShareAdapter;
import com.selvetro.joopic.ui.bean.AppInfo;

import java.io.File;
import java.util.ArrayList;

/**
 * 邀请赠礼
 */
public class InvitationPoliteActivity extends BaseActivity implements PubishingShareAdapter.OnItemClickListener {
    @Bind(R.id.tv_invite_code)
    TextView tvInviteCode;
    @Bind(R.id.recyclerview_share)
    RecyclerView recyclerviewShare;
    @Bind(R.id.iv_title_right)
    ImageView ivTitleRight;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.ll_network_no_available)
    View mNetworkNoAvailable;
    @Bind(R.id.tv_refresh)
    TextView mBtnRefresh;
    private UserInfoManager userInfoManager;
    private String invitationCode;
    private ArrayList<PubishingShareAdapter.Item> listApps;
    private String invitationIcon;
    private String invitationTitle;
    private String invitationDesc;
    private String invitationUrl;
    private String invitationCoupon;
    private String invitationDesc_share;

    /**
     * Created with the no-argument constructor on the thread that builds the activity, so messages
     * run on that thread's looper and can touch views directly. Only what 4002 is handled;
     * anything else just goes to super.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            switch (msg.what) {
                case 4002:
                    // A reply without a Code key is treated as a failed request and shows the
                    // no-network view; a reply with a Code other than 0 hides it but leaves values
                    // from an earlier reply in place.
                    if (bundle.containsKey("Code")) {
                        // unbind sets the bound views to null in onDestroy, so this check skips
                        // replies that arrive after the activity is gone.
                        if (mNetworkNoAvailable != null) {
                            mNetworkNoAvailable.setVisibility(View.GONE);
                            int code = bundle.getInt("Code");
                            if (code == 0) {
                                invitationCode = bundle.getString("invitationCode");
                                if (!TextUtils.isEmpty(invitationCode)) {
                                    tvInviteCode.setText(invitationCode);
                                }
                                invitationIcon = bundle.getString("invitationIcon");
                                invitationTitle = bundle.getString("invitationTitle");
                                invitationDesc = bundle.getString("invitationDesc");
                                invitationUrl = bundle.getString("invitationUrl");
                                invitationCoupon = bundle.getString("invitationCoupon");

                                // turn '@' conversion markers into 's' so String.format can fill them
                                invitationDesc = invitationDesc.replaceAll("%(\\d+\\$)?@", "%$1s");

                                // Example: with coupon "10", a description "Code %@ gets %@"
                                // becomes "Code %s gets %s", is filled with code and coupon, and
                                // then has the URL appended. With coupon "0" only the code is
                                // passed, so that description may hold just one %s or
                                // String.format throws. Only the '@' of a "%@" or "%1$@" marker
                                // is replaced.
                                if (!invitationCoupon.equals("0")) {
                                    invitationDesc = String.format(invitationDesc, invitationCode, invitationCoupon);
                                } else {
                                    invitationDesc = String.format(invitationDesc, invitationCode);
                                }
                                // Appended with no separator; this combined text is what the first
                                // WeChatShare call and QQShare send.
                                invitationDesc_share = invitationDesc + invitationUrl;
                            }
                        }
                    } else {
                        if (mNetworkNoAvailable != null) {
                            mNetworkNoAvailable.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void initView() {
        // setContentView must come before ButterKnife.bind, and bind before any use of the fields,
        // or bind throws because the ids are not yet in the window.
        setContentView(R.layout.invitation_polite_activity);
        ButterKnife.bind(this);
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_invite_page_title));
        tvTitleRight.setVisibility(View.GONE);
        initShareRecyclerView();
        // userInfoManager has to be set before getInvitationPolite, which dereferences it.
        userInfoManager = UserInfoManager.getmUserInfo();
        getInvitationPolite();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleBar() {

    }

    private void getInvitationPolite() {
        // mHandler is set on the manager before the request leaves. The request is a message from
        // the manager's client handler whose bundle carries the command path and protocol version
        // 2; obtainMessage ties it to that handler, so sendToTarget delivers it there.
        userInfoManager.setmCurrentUiHandler(mHandler);
        Handler requestHandler = userInfoManager.getmClientHandler();
        Message request = requestHandler.obtainMessage();
        Bundle bd = new Bundle();
        bd.putString("joopic_cmd", "/v2/promotion/invitation");
        bd.putInt("Protocol Version", 2);
        request.setData(bd);
        request.sendToTarget();
    }

    private void initShareRecyclerView() {
        LinearLayoutManager lmApps = new LinearLayoutManager(this);
        lmApps.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerviewShare.setLayoutManager(lmApps);
        recyclerviewShare.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // When ShareUtils returns null the list gets no adapter and shows no targets, so
        // onItemClick can never fire.
        listApps = ShareUtils.getInvitationPoliteList();
        if (listApps != null) {
            PubishingShareAdapter adapter = new PubishingShareAdapter(this, listApps, R.layout.invitation_share_item);
            adapter.setOnItemClickListener(this);
            recyclerviewShare.setAdapter(adapter);
        }
    }

    @OnClick({R.id.iv_title_bar_left_arraw, R.id.tv_refresh})
    public void onClick(View v) {
        // Both ids are wired to this method by the view binder; the refresh view repeats the
        // request without clearing fields stored by an earlier reply.
        switch (v.getId()) {
            case R.id.iv_title_bar_left_arraw:
                finish();
                break;
            case R.id.tv_refresh:
                getInvitationPolite();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy nulls the view fields, which the null checks in
        // handleMessage depend on.
        ButterKnife.unbind(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        // listApps entries are cast to AppInfo to read the launcher class name and package;
        // position indexes the same list the adapter shows.
        AppInfo appInfo = (AppInfo) listApps.get(position);
        // Taps are ignored until a Code 0 reply sets invitationTitle. The four checks compare
        // against different class names case-insensitively, so at most one branch runs per tap.
        if (!TextUtils.isEmpty(invitationTitle)) {
            if ("com.tencent.mm.ui.tools.ShareImgUI".equalsIgnoreCase(appInfo.getAppLauncherClassName()))
                ShareUtils.WeChatShare(invitationTitle, invitationDesc_share, ShareUtils.getLogoImagepath(),
                        invitationUrl, 0);
            // This target gets the title and link but a null description, and mode 1 instead of 0
            // in the same WeChatShare call.
            if ("com.tencent.mm.ui.tools.ShareToTimeLineUI".equalsIgnoreCase(appInfo.getAppLauncherClassName()))
                ShareUtils.WeChatShare(invitationTitle, null, ShareUtils.getLogoImagepath(),
                        invitationUrl, 1);
            // This target gets an explicit ACTION_SEND with text and the local logo file as a
            // stream. The text uses the formatted invitationDesc, not invitationDesc_share with
            // its appended URL.
            if ("com.sina.weibo.composerinde.ComposerDispatchActivity".equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
                Intent weiboIntent = new Intent();
                weiboIntent.setType("image/*");
                weiboIntent.setAction(Intent.ACTION_SEND);//设置分享行为
                weiboIntent.putExtra(Intent.EXTRA_TEXT, invitationTitle+"，#示例应用# "+invitationDesc+"@示例应用官方号 "+invitationUrl);
                weiboIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File((ShareUtils.getLogoImagepath()))));

                weiboIntent.setComponent(new ComponentName(appInfo.getAppPkgName(), appInfo.getAppLauncherClassName()));
                startActivity(weiboIntent);
            }
            // Unlike the other targets, this one passes invitationIcon from the reply rather than
            // ShareUtils.getLogoImagepath().
            if ("com.tencent.mobileqq.activity.JumpActivity".equalsIgnoreCase(appInfo.getAppLauncherClassName())) {
                ShareUtils.QQShare(this, invitationTitle, invitationDesc_share, null, invitationIcon, invitationUrl, new ShareListener());
            }
        }
    }
}
