/*
 * Shows a precautions screen with three tips, the first filled in with an install time in minutes
 * read from the local hardware table, and a toggle that enables the update button. The update
 * button and the title's right button both open a confirmation dialog. Confirming it goes through
 * the permissions dispatcher, which calls toResettingPage once location and Bluetooth-admin access
 * are granted and onAccessFineLocationDenied otherwise. toResettingPage swaps in the resetting
 * fragment if Bluetooth can be enabled.
 */
package com.selvetro.joopic.ui.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.db.DbLatestHardwareManager;
import com.selvetro.joopic.db.beans.LatestHardwareBean;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class CambuddyMcuResetPreFragment extends CambuddyUpdateBaseFragment {

    @Bind(R.id.recycler_update)
    RecyclerView mRecyclerUpdate;
    @Bind(R.id.iv_click)
    ImageView mIvClick;
    @Bind(R.id.tv_update)
    TextView mTvUpdate;
    private MyAdapter mAdapter;

    /**
     * The tips are resolved when the fragment is constructed. The first tip is used as a format
     * string with mMinute, and the array length sets the number of rows.
     */
    private String[] TIPS = new String[]{ResourceUtil.getString(R.string.joopic_string_cambuddy_reset_MCU_tip),
            ResourceUtil.getString(R.string.joopic_string_cambuddy_reset_MCU_tip1),
            ResourceUtil.getString(R.string.joopic_string_cambuddy_reset_MCU_tip2)};
    final String TAG = this.getClass().getSimpleName();
    /**
     * The estimated install time in whole minutes, set by getTime before any row is bound.
     */
    private int mMinute;
    /**
     * Whether the agree toggle is on. It starts off and flips on each tap of mIvClick.
     */
    private boolean mSelected = false;
    private MyLogger mLogger = MyLogger.getLogger(CambuddyMcuResetPreFragment.class.getSimpleName());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be bound before initView, which uses mRecyclerUpdate. getTime runs after the
        // adapter is attached, which is still early enough because rows are only bound in the
        // layout pass after this method returns.
        View content = View.inflate(AppContext.context, R.layout.update_pre_fragment_layout, null);
        ButterKnife.bind(this, content);
        initTitleBar();
        initView();
        initData();
        return content;
    }

    private void initData() {
        getTime();
    }

    public void initTitleBar() {
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_common_begin_precautions));
        mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
            @Override
            public void onLeftArrawClick() {
                mActivity.finish();
            }
        });
        mActivity.setTitleRightBtnVisiable(View.VISIBLE);
        mActivity.setTitleRightBtnText(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_update));
        // The right title button opens the same confirmation dialog as the update button.
        mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener() {
            @Override
            public void onTitleRightBtnClick() {
                showPrepareDialog();

            }
        });
    }

    private void initView() {
        mRecyclerUpdate.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        mAdapter = new MyAdapter();
        mRecyclerUpdate.setAdapter(mAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields through the view binder so the fragment does not keep the
        // destroyed views.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.tv_update, R.id.iv_click})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_update:
                showPrepareDialog();
                break;
            case R.id.iv_click:
                // Each tap keeps the icon and the update button's enabled state in step with
                // mSelected, so the update button works only while the toggle is on.
                mSelected = !mSelected;
                mIvClick.setImageResource(mSelected ? R.drawable.click : R.drawable.click_no);
                mTvUpdate.setEnabled(mSelected);
                break;
        }
    }

    /**
     * Only the confirm button has a listener. It calls toResettingPageWithCheck, which either
     * proceeds at once or requests permissions and resumes in onRequestPermissionsResult.
     */
    private void showPrepareDialog() {
        MDialogBuilder builer = new MDialogBuilder()
                .setTitleVisible(true)
                .setTitle(ResourceUtil.getString(R.string.joopic_string_common_begin_precautions_agree))
                .setSubTitleVisible(false)
                .setBtnType(1)
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm),
                        new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    CambuddyMcuResetPreFragmentPermissionsDispatcher.toResettingPageWithCheck(CambuddyMcuResetPreFragment.this);
                                    }
                        });
        builer.build(mActivity).show();
    }

    public void getTime() {
        // The subquery selects the highest vercode, so only the newest hardware entry's rows come
        // back, and the first row's installtime is used.
        String sql = "select installtime from latest_hardware where vercode = (select max(vercode) from latest_hardware);";
        List<LatestHardwareBean> been = DbLatestHardwareManager.INSTANCE.get(sql);
        long time;
        if (been != null && been.size() > 0) {
            LatestHardwareBean bean = been.get(0);
            time = bean.getInstallTime();
        } else {
            Log.e(TAG, "数据库中没有安装时间字段,设置为5分钟....");
            time = 5 * 60L;
        }
        // A missing row and a stored 0 both fall back to 300 seconds, so the screen always shows a
        // positive time.
        if (time == 0) {
            Log.e(TAG, "数据库中没有安装时间字段,设置为5分钟....");
            time = 5 * 60L;
        }
        // Integer division truncates seconds to minutes: 420 gives 7, 90 gives 1, and the 300
        // fallback gives 5.
        mMinute = (int) (time / 60);
    }

    class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(View.inflate(AppContext.context, R.layout.update_notice_item, null));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Only the first tip is formatted; the others are shown as stored.
            if (position == 0) {
                holder.mTvUpdateTip.setText(String.format(TIPS[0], mMinute));
            } else {
                holder.mTvUpdateTip.setText(TIPS[position]);
            }
        }

        @Override
        public int getItemCount() {
            return TIPS.length;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView mTvUpdateTip;

        public MyViewHolder(View itemView) {
            super(itemView);
            mTvUpdateTip = (TextView) itemView.findViewById(R.id.tv_update_tip);
        }
    }


    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN})
    void toResettingPage() {
        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        // devices without Bluetooth have no default adapter
        boolean isBlueEnable = blueadapter != null && blueadapter.enable();
        // enable() asks for Bluetooth to be turned on. Only a true result moves on; otherwise the
        // same authorization toast as a denied permission is shown.
        if (isBlueEnable) {
            CambuddyMcuResetingFragment fragment = new CambuddyMcuResetingFragment();
            String tag = fragment.getClass().getSimpleName();
            // The resetting fragment replaces the container and goes on the back stack under its
            // simple class name, so Back returns here. commitAllowingStateLoss does not throw if
            // the activity state has already been saved.
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, fragment, tag).addToBackStack(tag).commitAllowingStateLoss();
        } else {
            ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_bluetooth_authorization_notif));
        }
    }

    @OnPermissionDenied({Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_ADMIN})
    void onAccessFineLocationDenied() {
        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_bluetooth_authorization_notif));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to the dispatcher is what runs toResettingPage, or reports the denial, after
        // the system permission dialog closes.
        CambuddyMcuResetPreFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
