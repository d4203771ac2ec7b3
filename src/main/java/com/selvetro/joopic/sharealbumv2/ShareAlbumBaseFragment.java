/*
 * Base for share album list fragments: a pull-down refresh sends a sync command through
 * UserInfoManager's client handler, and the reply reaches the subclass through onSyncResult.
 * syncAlbumData registers mSyncHandler as the UI handler before sending, and the handler removes
 * it after delivering one result, so each refresh gets one callback. onCreate must run first,
 * because it sets mUserInfoManager and the bottom tab reference.
 */
package com.selvetro.joopic.sharealbumv2;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.Util.WeakHandlerTemplate;
import com.selvetro.joopic.manager.UserInfoManager;

public abstract class ShareAlbumBaseFragment extends Fragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener,BGARefreshLayout.BGARefreshLayoutDelegate {
    public UserInfoManager mUserInfoManager;

    private View           mTabHostContainer;
    private Handler mSyncHandler = new WeakHandler(this);

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        syncAlbumData();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        return false;
    }

    /**
     * When getObject() returns no fragment, the handler removes itself from UserInfoManager and
     * delivers nothing.
     */
    public static class WeakHandler extends WeakHandlerTemplate<ShareAlbumBaseFragment> {
        public WeakHandler(ShareAlbumBaseFragment context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ShareAlbumBaseFragment object = getObject();
            if (object == null) {
                UserInfoManager.getmUserInfo().removeUIHandler(this);
                return;
            }
            object.onSyncResult();
            object.mUserInfoManager.removeUIHandler(object.mSyncHandler);
        }
    }

    public abstract void onSyncResult();

    public ShareAlbumBaseFragment() {
    }

    public void syncAlbumData() {
        mUserInfoManager.setUIHandler(mSyncHandler);
        Bundle bundle = new Bundle();
        bundle.putString("SelvetroToken", mUserInfoManager.getmSelvetroToken());
        bundle.putInt("syncStorage", 1);
        bundle.putInt("Protocol Version", 2);
        bundle.putString("joopic_cmd", "v2/joopic/sync");
        // The SyncKey is left out when the stored key is the text "null" in any letter case, so
        // that request goes without a key.
        if (!"null".equalsIgnoreCase(mUserInfoManager.getmSyncKey())) {
            bundle.putString("SyncKey", mUserInfoManager.getmSyncKey());
        }
        // The message carries only the bundle; the command travels in its joopic_cmd entry.
        Message newMsg = mUserInfoManager.getmClientHandler().obtainMessage();
        newMsg.setData(bundle);
        newMsg.sendToTarget();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserInfoManager = UserInfoManager.getmUserInfo();
        mTabHostContainer = ((MainActivity)MainActivity.getActivity()).getBottomTab();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Shows the bottom tab bar again when it is hidden and tab index 1 is the current tab.
        if(mTabHostContainer.getVisibility() != View.VISIBLE && mUserInfoManager.getmCurrentTabIndex() == 1){
            UserInfoManager.getmUserInfo().showTabHost();
        }
    }
}
