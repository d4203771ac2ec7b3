package com.selvetro.joopic.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseTitleFragmentActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.bean.CBProDevice;
import com.selvetro.joopic.cbpro.bean.Device;
import com.selvetro.joopic.cbpro.enums.CBProWorkMode;
import com.selvetro.joopic.cbpro.manager.DeviceManager;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.presenter.ICamBuddyUpdatePresenter;
import com.selvetro.joopic.presenter.impl.CamBuddyUpdatePresenter;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.view.ICamBuddyUpdateView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows a firmware update for the current CamBuddy: version, release date, size and a list of
 * change lines. A Next title button moves on to CambuddyUpdatePreFragment. onCreateView binds the
 * views and hides the layout's own update button. initFragment then configures the host activity's
 * title bar, creates a CamBuddyUpdatePresenter with this fragment as its view and calls init, and
 * builds the list adapter from the presenter's list. The ICamBuddyUpdateView setters format values
 * into the text views, and onUpdateFinished shows a success dialog in its own window and closes
 * the waiting dialog.
 */
public class CamBuddyUpdateFragment extends CambuddyUpdateBaseFragment implements ICamBuddyUpdateView {

    @Bind(R.id.tv_version_name)
    TextView tvVersionName;
    @Bind(R.id.tv_release_date)
    TextView tvReleaseDate;
    @Bind(R.id.tv_size)
    TextView tvSize;
    @Bind(R.id.rv_update_detail)
    RecyclerView rvUpdateDetail;
    private ICamBuddyUpdatePresenter presenter;
    private UpdateInfoAdapter adapter;

    public void initFragment() {
        initTitleBar();
        // The presenter must exist before initData, because UpdateInfoAdapter's constructor reads
        // presenter.getList().
        presenter = new CamBuddyUpdatePresenter(this);
        presenter.init();
        initData();
    }

    public void initTitleBar() {
        mActivity.setTitleRightBtnVisiable(View.VISIBLE);
        mActivity.setTitleRightBtnText(ResourceUtil.getString(R.string.joopic_string_common_next));
        mActivity.setTitleRightBtnOnClickListener(new BaseTitleFragmentActivity.TitleRightBtnOnClickListener() {
            @Override
            public void onTitleRightBtnClick() {
                // checkCurrentWifiFirst is still called, and either result leads to doUpdate.
                if(CamBuddyManager.checkCurrentWifiFirst()) {
                    doUpdate();
                }else{
                    doUpdate();
                }

            }
        });
        mActivity.setLeftArrawOnClickListener(new BaseTitleFragmentActivity.LeftArrawOnClickListener() {
            @Override
            public void onLeftArrawClick() {
                Device device = DeviceManager.getInstance().getmCurrentDevice();
                // isInstance is false for a null device, so a missing device takes the finish
                // path.
                if (CBProDevice.class.isInstance(device)) {
                    CBProDevice cbProDevice = (CBProDevice) device;
                    // In slave mode back only pops this fragment off the stack; otherwise the
                    // whole activity finishes with a slide-out animation.
                    if (cbProDevice.mCBProDeviceInfo.cbProWorkMode == CBProWorkMode.SLAVE) {
                        mActivity.getSupportFragmentManager().popBackStack();
                        return;
                    }
                }
                mActivity.finish();
                mActivity.overridePendingTransition(R.anim.anim_fragment_left_in, R.anim.anim_fragment_right_out);
            }
        });
        mActivity.setTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_new_firmware));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mActivity, R.layout.cambuddy_update_layout, null);
        ButterKnife.bind(this, view);
        // The layout's own update button is hidden, so moving on is done only through the title
        // bar's Next button.
        view.findViewById(R.id.tv_update).setVisibility(View.GONE);
        initFragment();
        return view;
    }

    private void initData(){
        rvUpdateDetail.setLayoutManager(new LinearLayoutManager(mActivity));
        rvUpdateDetail.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The adapter holds the list object that getList returned when it was built.
        adapter = new UpdateInfoAdapter(mActivity);
        rvUpdateDetail.setAdapter(adapter);
    }

    private void showUpdateSuccessDialog(){
        // The dialog is added straight to the window manager, outside the activity's view tree,
        // and stays until its button removes it.
        final WindowManager wm = (WindowManager) AppContext.context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams para = new WindowManager.LayoutParams();
        para.height = WindowManager.LayoutParams.WRAP_CONTENT;
        para.width = WindowManager.LayoutParams.WRAP_CONTENT;
        para.format = 1;
        para.flags = 1280;
        para.gravity = 17;
        para.type = 2005;
        final View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_layout, null);
        TextView tvDlgTiTle = (TextView) contentView.findViewById(R.id.tv_title_dialog);
        TextView tvDlgSubTitle = (TextView) contentView.findViewById(R.id.tv_subtitle_dialog);
        TextView tvDlgBtn = (TextView) contentView.findViewById(R.id.tv_dialog_btn);
        tvDlgTiTle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_reboot_tips));
        tvDlgSubTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_success_tips));
        tvDlgBtn.setText(ResourceUtil.getString(R.string.joopic_string_common_got_it));
        tvDlgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the only place the dialog view is removed.
                wm.removeView(contentView);
            }
        });
        wm.addView(contentView, para);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows from the adapter's list each time the fragment resumes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    private void doUpdate(){
        CambuddyUpdatePreFragment fragment = new CambuddyUpdatePreFragment();
        String key = fragment.getClass().getSimpleName();
        // The transaction goes on the back stack under the class name, so popping it comes back to
        // this screen.
        mActivity.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, key).addToBackStack(key).commitAllowingStateLoss();
    }

    @Override
    public void setVersion(String versionName) {
        tvVersionName.setText(versionName);
    }

    @Override
    public void setReleaseDate(long date) {
        SimpleDateFormat sdf = new SimpleDateFormat(ResourceUtil.getString(R.string.joopic_string_time_format_year_month_day));
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        // 0 shows today's date. Any other value is taken as seconds and multiplied by 1000, so 90
        // becomes 90000 ms.
        if(date==0){
            tvReleaseDate.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_release_date)+" "+sdf.format(new Date(System.currentTimeMillis())));
        }else {
            tvReleaseDate.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_release_date)+" "+sdf.format(new Date(date * 1000)));
        }
    }

    @Override
    public void setFirmwareSize(long firmwareSize) {
        String strSize;
        DecimalFormat df = new DecimalFormat("0.00");
        // The cut-off is 1048576 bytes. For example, 512000 gives 500.00KB and 3145728 gives
        // 3.00MB, both with two decimals from the "0.00" pattern.
        if(firmwareSize<1024*1024) {
            strSize = df.format(firmwareSize / 1024.0) + "KB";
        }else{
            strSize = df.format(firmwareSize / 1024.0/1024.0) + "MB";
        }
        tvSize.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_firmware_size)+" "+strSize);
    }

    @Override
    public void onUpdateFinished(){
        // The dialog is posted to the UI thread because this method is not assumed to run there.
        // The waiting dialog is closed directly on the calling thread.
        CommonUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showUpdateSuccessDialog();
            }
        });
        WaitingDialog.closeWaitingDlg();
    }

    /**
     * This is an inner class, so it reads the enclosing fragment's presenter. It must therefore be
     * built after initFragment has set that field.
     */
    public class UpdateInfoAdapter extends RecyclerView.Adapter<UpdateInfoAdapter.MyViewHolder> {

        private Context mContext;
        private ArrayList<String> list;

        public UpdateInfoAdapter(Context context) {
            mContext = context;
            list = presenter.getList();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.cambuddy_update_info_item, parent, false));
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // Each string in the list becomes one row's text.
            holder.tv_info.setText(list.get(position));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {

            TextView tv_info;

            public MyViewHolder(View view) {
                super(view);
                tv_info = (TextView) view.findViewById(R.id.tv_info);
            }
        }
    }
}
