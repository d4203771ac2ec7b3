/*
 * Shows a photo passed in by intent and offers two horizontal rows of share targets: DLNA renderer
 * devices known to DlanManager, and share apps from ShareUtils. Device changes arrive through the
 * DlanMediaControllerCallBack methods, which post to mHandler. The handler rebuilds mListFriends
 * from DlanManager's renderer list and switches between the device row and the empty hint. Tapping
 * a device sends the original photo's path to it, and tapping the app entry named like the "more"
 * string opens the system chooser with text. The activity registers as DLNA callback in initView
 * and unregisters in onDestroy.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.dlna.dmp.DeviceItem;
import com.selvetro.dlna.util.DlanManager;
import com.selvetro.dlna.util.DlanMediaControllerCallBack;
import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ShareUtils;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.ui.adapter.AlbumShareItemAdapter;
import com.selvetro.joopic.ui.adapter.PubishingShareAdapter;
import com.selvetro.joopic.ui.bean.AppInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.fourthline.cling.model.action.ActionInvocation;
import org.fourthline.cling.model.message.UpnpResponse;

public class SharetoSocialVideoActivity extends BaseActivity implements DlanMediaControllerCallBack, AlbumShareItemAdapter.OnItemClickListener, PubishingShareAdapter.OnItemClickListener {
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_show_sharepic)
    ImageView ivShowSharepic;
    @Bind(R.id.rv_friends)
    RecyclerView rvFriends;
    @Bind(R.id.ll_nofriends)
    LinearLayout llNofriends;
    @Bind(R.id.recycleview_share)
    RecyclerView recycleviewShare;
    /**
     * intent传递过来的图片的地址
     */
    private String photoThumb;
    private String photoOri;
    /**
     * universalimageloader
     */
    private ImageLoader imageLoader;
    /**
     * 发送方recycleview
     */
    private ArrayList<PubishingShareAdapter.Item> listApps;
    private PubishingShareAdapter shareAdapter;
    private ArrayList<AlbumShareItemAdapter.Item> mListFriends = new ArrayList<AlbumShareItemAdapter.Item>();
    /**
     * 设备recycleview
     */
    private AlbumShareItemAdapter mFriendsAdapter;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    /**
     * 消息tag标识
     */
    private final int MSG_MDR_ADDED = 0;
    private final int MSG_MDR_REMOVED = 1;

    @Override
    protected void initView() {
        setContentView(R.layout.share_video_activity);
        // Must come before any use of the bound fields below, such as ivShowSharepic and
        // ivTitleBarLeftArraw.
        ButterKnife.bind(this);
        imageLoader = ImageLoader.getInstance();
        Intent intent = getIntent();
        //接收上一个界面传过来的图片的地址
        photoThumb = intent.getStringExtra("photo_Thumb");
        photoOri = intent.getStringExtra("photo_Ori");
        Log.e("photoThumb", photoThumb);
        Log.e("photoOri", photoOri);
        //异步加载图片
        if (!TextUtils.isEmpty(photoThumb)) {
            imageLoader.displayImage(photoThumb, ivShowSharepic, ImageOptionsUtil.optScaledNoCache);
        }
        // With the back arrow hidden, the Cancel text on the right of the title bar is the
        // screen's own way out.
        ivTitleBarLeftArraw.setVisibility(View.GONE);
        //设置dlan的回调，监听设备的添加和移除
        DlanManager.getIntance().setDlanMediaControllerCallBack(this);
    }

    @Override
    protected void initData() {
        //设备的recycleview
        LinearLayoutManager lmFriends = new LinearLayoutManager(this);
        lmFriends.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFriends.setLayoutManager(lmFriends);
        rvFriends.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // The adapter holds the same mListFriends instance that refreshDevicesList clears and
        // refills, so a notifyDataSetChanged is enough to show new devices.
        mFriendsAdapter = new AlbumShareItemAdapter(this, mListFriends, R.layout.album_share_item_circle);
        mFriendsAdapter.setOnItemClickListener(this);
        rvFriends.setAdapter(mFriendsAdapter);
        // Must run after mFriendsAdapter is created, since refreshDevicesList calls
        // notifyDataSetChanged on it.
        refreshDevicesList();
        if (mListFriends.size() > 0) {
            llNofriends.setVisibility(View.GONE);
            rvFriends.setVisibility(View.VISIBLE);
        } else {
            llNofriends.setVisibility(View.VISIBLE);
            rvFriends.setVisibility(View.GONE);
        }
        //分享的应用列表
        LinearLayoutManager lmApps = new LinearLayoutManager(this);
        lmApps.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleviewShare.setLayoutManager(lmApps);
        recycleviewShare.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        //获取app的信息
        listApps = ShareUtils.getShareAppList(true, true);
        // onItemClick(View, int) indexes listApps by row position and casts the item to AppInfo,
        // so this list and the adapter's rows must stay in the same order.
        shareAdapter = new PubishingShareAdapter(this, listApps, R.layout.album_share_item_square);
        shareAdapter.setOnItemClickListener(this);
        recycleviewShare.setAdapter(shareAdapter);


    }

    /**
     * 接收回调方法
     */
    private Handler mHandler = new Handler() {

        // The message carries no device, so both cases rebuild the whole list from DlanManager
        // rather than adding or removing one entry.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_MDR_ADDED:
                    refreshDevicesList();
                    break;
                case MSG_MDR_REMOVED:
                    refreshDevicesList();
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * 刷新设备的recycleview
     */
    private void refreshDevicesList() {
        // The list is emptied first, so a device that has left sDmrList disappears on the next
        // refresh.
        mListFriends.clear();
        ArrayList<DeviceItem> devices = DlanManager.getIntance().sDmrList;
        // Example: two renderers, one with an icon URL and one without, give two items. The first
        // gets iconUrl and the second the default headshot drawable, never both.
        for (int i = 0; i < devices.size(); i++) {
            AlbumShareItemAdapter.Item item = new AlbumShareItemAdapter.Item();
            item.text = devices.get(i).getDevice().getDetails().getFriendlyName();
            item.deviceItem = devices.get(i);
            if (!TextUtils.isEmpty(item.deviceItem.getIconUrlString())) {
                item.iconUrl = item.deviceItem.getIconUrlString();
            } else {
                item.pic = getResources().getDrawable(R.drawable.me_def_headshot);
            }
            mListFriends.add(item);
        }
        // Only after the list is rebuilt; the adapter reads mListFriends directly.
        mFriendsAdapter.notifyDataSetChanged();
        refreshDlanView();
    }

    /**
     * 根据设备数量切换设备列表与空提示的显示
     */
    public void refreshDlanView() {
        // The views are null once ButterKnife has unbound them in onDestroy.
        if (llNofriends != null && rvFriends != null) {
            if (mListFriends.size() > 0) {
                llNofriends.setVisibility(View.GONE);
                rvFriends.setVisibility(View.VISIBLE);
            } else {
                llNofriends.setVisibility(View.VISIBLE);
                rvFriends.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initTitleBar() {
        tvTitle.setText(getResources().getString(R.string.joopic_string_common_share_to_friend));
        tvTitleRight.setText(getResources().getString(R.string.joopic_string_common_cancel));
    }

    @OnClick(R.id.tv_title_right)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                finish();
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering first stops new DLNA messages. removeCallbacksAndMessages(null) then drops
        // the ones already queued, before unbind nulls the views the handler would touch.
        DlanManager.getIntance().setDlanMediaControllerCallBack(null);
        mHandler.removeCallbacksAndMessages(null);
        ButterKnife.unbind(this);
    }

    /**
     * dlna 发送端添加设备的监听
     */
    @Override
    public boolean onMRAdded(DeviceItem di) {
        // The update is handed to mHandler so the list and views change on the handler's thread,
        // not the caller's.
        mHandler.sendEmptyMessage(MSG_MDR_ADDED);
        return true;
    }

    /**
     * dlna 发送端移除设备的监听
     *
     * @param di 此次移除的设备
     */
    @Override
    public boolean onMRRemoved(DeviceItem di) {
        mHandler.sendEmptyMessage(MSG_MDR_REMOVED);
        return true;
    }

    /**
     * The transfer result is not used on this screen.
     */
    @Override
    public void OnSetAVTransportURIResult(boolean result, ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {

    }

    /**
     * dlna 设备的点击事件
     *
     * @param position 点击的位置
     */
    @Override
    public void onItemClick(View view, int position, int id) {
        //去掉地址前7个字符的协议前缀
        String path = photoOri.substring(7);
        DlanManager dm = DlanManager.getIntance();
        if (!TextUtils.isEmpty(path)) {
            // position indexes mListFriends, the adapter's own list, so rows and devices line up
            // as long as each refresh ends with notifyDataSetChanged.
            dm.shareImage(this, path, mListFriends.get(position).deviceItem);
            // The toast reports that the photo was sent and is waiting to be received, not that
            // the device accepted it.
            ToastUtil.shortToast(getResources().getString(R.string.joopic_string_common_dlan_share_sended_waiting_revcive));
        }
    }

    /**
     * 分享的点击事件
     */
    @Override
    public void onItemClick(View view, int position) {
        AppInfo appInfo = (AppInfo) listApps.get(position);
        // Only the entry whose name matches the "more" string, compared ignoring case, does
        // anything; other app entries fall through.
        if (ResourceUtil.getString(R.string.joopic_string_common_dlan_more).equalsIgnoreCase(appInfo.getAppName())) {//调用系统分享
            Intent intent = new Intent();
            intent.setType("text/plain");
            // The SEND intent carries only a subject and a default message, not the photo itself.
            intent.setAction("android.intent.action.SEND");
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.joopic_string_tab_shared));
            intent.putExtra(Intent.EXTRA_TEXT, ResourceUtil.getString(R.string.joopic_string_common_shared_photo_default_message));
            // NEW_TASK lets the chooser start in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(Intent.createChooser(intent, ResourceUtil.getString(R.string.joopic_string_tab_shared)));
        }
    }
}
