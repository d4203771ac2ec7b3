/*
 * Drives a screen that pairs a list of scanned devices and shows progress for each device, then an
 * overall result. onCreateView binds the views, reads the "ble_list" argument and hands it to
 * BleMatchPresenter, and it registers with the host BleDiscoverActivity for back presses.
 * onConnectStart resets the status rows, and onCommunicateWithBle and onCommunicateWithServer fill
 * them in. setFinishCount updates the count in the title, and onAllTaskDone swaps the matching
 * panel for a success panel or a failure panel. mCanBack and mMatchSuccess are set when a run ends
 * and cleared on retry or when the view is destroyed, and they decide whether back and the title
 * arrow leave at once or ask first.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.workmodewithcloud.WorkmodeActivityWithCloud;
import com.selvetro.joopic.presenter.impl.BleMatchPresenter;
import com.selvetro.joopic.ui.activity.BleDiscoverActivity;
import com.selvetro.joopic.ui.bean.BleScanResult;
import com.selvetro.joopic.ui.view.IBleMatchView;
import com.selvetro.joopic.ui.widget.MDGridRvDividerDecoration;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.ArrayList;

public class BleMatchFragment extends Fragment implements IBleMatchView,BleDiscoverActivity.OnBackPressListener {

    @Bind(R.id.titlebar_leftarrow)
    ImageView mTitlebarLeftarrow;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.titlebar)
    RelativeLayout mTitlebar;
    @Bind(R.id.tv_match_with)
    TextView mTvMatchWith;
    @Bind(R.id.pb_ble)
    ProgressBar mPbBle;
    @Bind(R.id.iv_ble)
    ImageView mIvBle;
    @Bind(R.id.tv_connect_ble_status)
    TextView mTvConnectBleStatus;
    @Bind(R.id.ll_connect_ble)
    LinearLayout mLlConnectBle;
    @Bind(R.id.pb_server)
    ProgressBar mPbServer;
    @Bind(R.id.iv_server)
    ImageView mIvServer;
    @Bind(R.id.tv_connect_server_status)
    TextView mTvConnectServerStatus;
    @Bind(R.id.ll_connect_server)
    LinearLayout mLlConnectServer;
    @Bind(R.id.iv_result)
    ImageView mIvResult;
    @Bind(R.id.tv_match_result)
    TextView mTvMatchResult;
    @Bind(R.id.ll_connect_result)
    LinearLayout mLlConnectResult;

    @Bind(R.id.tv_match_fail_result)
    TextView mTvMatchFailResult;
    @Bind(R.id.recycler_match_fail)
    RecyclerView mRecyclerMatchFail;
    @Bind(R.id.tv_match_again)
    TextView mTvMatchAgain;
    @Bind(R.id.tv_finish_match)
    TextView mTvFinishMatch;
    @Bind(R.id.ll_match_fail)
    LinearLayout mLlMatchFail;
    @Bind(R.id.tv_result_text)
    TextView mTvResultText;
    @Bind(R.id.tv_change_work_mode)
    TextView mTvChangeWorkMode;
    @Bind(R.id.tv_check_net)
    TextView mTvCheckNet;
    @Bind(R.id.rl_match_success)
    RelativeLayout mRlMatchSuccess;
    @Bind(R.id.ll_matching)
    LinearLayout mLlMatching;
    @Bind(R.id.iv_titlebar_pic2)
    ImageView mIvHelp;

    private MyLogger mLogger = MyLogger.getLogger(getClass().getSimpleName());
    private BleMatchPresenter mPresenter;
    /**
     * Device list from the "ble_list" argument. It may be null, and both the title code and the
     * check-net code allow for that.
     */
    private ArrayList<BleScanResult> mResults;
    /**
     * Denominator of the title count, set by setTotalCount. It stays 0 until that call.
     */
    private int mTotalCount;
    /**
     * Built on the first showWifiAlertDialog call and reused after that.
     */
    private Dialog mMatchFailForWifiDialog;
    /**
     * Set to true by onAllTaskDone for the current run. While it is false, back and the title
     * arrow open the exit dialog instead of leaving.
     */
    private boolean mCanBack=false;
    /**
     * True only after a run in which every task succeeded. onBackPressed then returns true without
     * showing a dialog.
     */
    private boolean mMatchSuccess=false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.ble_match_layout, container, false);
        // Binding comes first so that every @Bind field is set before the init methods touch a
        // view. initData runs before initTitleBar because the title reads mResults.
        ButterKnife.bind(this, root);
        initData();
        initTitleBar();
        initView();
        return root;
    }

    private void initView() {
        ((BleDiscoverActivity)getActivity()).setListener(this);
        mRecyclerMatchFail.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerMatchFail.addItemDecoration(new MDGridRvDividerDecoration(AppContext.context, 0, 0));

        mIvHelp.setImageResource(R.drawable.album_more_gray);
        mIvHelp.setVisibility(View.VISIBLE);
    }

    private void initData() {
        // getArguments() must not be null here. If the "ble_list" key is missing, mResults ends up
        // null.
        mResults = getArguments().getParcelableArrayList("ble_list");
        mPresenter = new BleMatchPresenter(this,getActivity());
        mPresenter.init(mResults);
    }

    private void initTitleBar() {
        CommonUtils.initTitleBarHeight(mTitlebar);
        // Shows the first device's position over the total. For example, 3 devices give "1/3", and
        // a null list gives "1/0".
        mTitlebarTitle.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing), 1 + "/" + (mResults != null ? mResults.size() : 0)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter is stopped and both flags are reset before the host listener is cleared
        // and the views are unbound, so a later back press no longer reaches this fragment.
        mPresenter.onDestroyView();
        mMatchSuccess =false;
        mCanBack=false;
        ((BleDiscoverActivity)getActivity()).setListener(null);
        ButterKnife.unbind(this);
    }



    @OnClick({R.id.titlebar_leftarrow, R.id.tv_match_again, R.id.tv_finish_match, R.id.tv_change_work_mode, R.id.tv_check_net,R.id.iv_titlebar_pic2,R.id.ll_know_more,R.id.iv_info})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_leftarrow:
               // Once the run is done the arrow leaves at once. During a run it asks first, and
               // the dialog shows how many devices are still left.
               if (mCanBack){
                   getFragmentManager().popBackStack();
               }else {
                   showExitPageDialog(mPresenter.getLeftCount());
               }
                break;
            case R.id.tv_match_again: {
                matchAgain();

            }
            break;
            case R.id.tv_finish_match:
                getActivity().finish();
                break;
            case R.id.tv_change_work_mode: {
                // The presenter is stopped before the next screen starts. Only the devices that
                // paired successfully are passed on, under the same "ble_list" key.
                mPresenter.onDestroyView();
                ArrayList<BleScanResult> matchSuccessList = mPresenter.getMatchSuccessList();
                Intent intent = new Intent(getActivity(), WorkmodeActivityWithCloud.class);
                intent.putParcelableArrayListExtra("ble_list", matchSuccessList);
                startActivity(intent);
            }
            break;
            case R.id.tv_check_net: {
                ArrayList<BleScanResult> matchSuccessList = mPresenter.getMatchSuccessList();
                if (matchSuccessList!=null) {
                    int count = matchSuccessList.size();

                    // With exactly one success, the device name is taken from that successful
                    // device. It is returned with result code 254, then the activity
                    // finishes and bluetooth is closed. An empty or null argument list skips all
                    // of that, but the early return still happens.
                    if (count==1){
                        if (mResults != null && mResults.size() != 0) {
                            Intent intent = new Intent();
                            String name = matchSuccessList.get(0).getName();
                            intent.putExtra("device", name);
                            getActivity().setResult(254, intent);
                            getActivity().finish();
                            mPresenter.closeBluetooth();
                        }
                        return;
                    }

                    // Several successes close the activity without setting a result. Zero
                    // successes or a null list fall through to break, and nothing happens.
                    if (count>1){
                        getActivity().finish();
                        return;
                    }

                }



            }

            break;

            case R.id.iv_titlebar_pic2:
               // The help dialog depends on which panel is showing: failure help while the fail
               // panel is visible, pairing help otherwise.
               if (mLlMatchFail.getVisibility()==View.VISIBLE){
                   CommonUtils.openMatchBlueFailedHelpDialog(getActivity());
               }else {
                   CommonUtils.openMatchingBlueHelpDialog(getActivity());
               }
                break;

            default:
                break;
        }
    }

    /**
     * Retries only the devices in the presenter's fail list. Each item is the same object the
     * presenter holds, and its status is overwritten with STATUS_WAITING before re-init. An empty
     * fail list re-inits with an empty list. mCanBack goes false again, so back asks for
     * confirmation until the new run finishes.
     */
    private void matchAgain() {
        mCanBack=false;
        // Switches from the fail panel back to the matching panel before the presenter restarts.
        mLlMatchFail.setVisibility(View.GONE);
        mLlMatching.setVisibility(View.VISIBLE);

        ArrayList<BleScanResult> matchFailList = mPresenter.getMatchFailList();
        ArrayList<BleScanResult> results=new ArrayList<BleScanResult>();
        for (int i = 0; i < matchFailList.size(); i++) {
            BleScanResult tmp=matchFailList.get(i);
            tmp.setStatus(BleScanResult.STATUS_WAITING);
            results.add(tmp);
        }
        mPresenter.init(results);
    }

    @Override
    public void setTotalCount(int count) {
        mTotalCount = count;
    }

    @Override
    public void resetView() {
        // Resets only the BLE status text. The icons and row visibility are handled by
        // onConnectStart.
        mTvConnectBleStatus.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_msg1));
    }

    @Override
    public void setDeviceName(String name) {
        mTvMatchWith.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_for), name));
    }

    // status: 376 succeeded, 576 in progress, 800 failed
    @Override
    public void onCommunicateWithBle(int status) {
        switch (status) {
            case 376:
                // BLE success replaces the spinner with the check icon and reveals the server row,
                // which is the next stage.
                mPbBle.setVisibility(View.GONE);
                mIvBle.setVisibility(View.VISIBLE);
                mIvBle.setImageResource(R.drawable.right_ble);
                mTvConnectBleStatus.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_msg1_result));
                mLlConnectServer.setVisibility(View.VISIBLE);
                break;
            case 576:
                // In progress shows the spinner and the pending text. The icon's visibility is not
                // changed here.
                mPbBle.setVisibility(View.VISIBLE);
                mTvConnectBleStatus.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_msg1));
                break;
            case 800:
                // A BLE failure ends this device's attempt. The server row stays hidden, and the
                // result row appears with the failure icon and text.
                mPbBle.setVisibility(View.GONE);
                mIvBle.setVisibility(View.VISIBLE);
                mIvBle.setImageResource(R.drawable.attention);
                mTvConnectBleStatus.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_msg1_faired));
                mLlConnectResult.setVisibility(View.VISIBLE);
                onResult(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCommunicateWithServer(int status) {
        switch (status) {
            case 376: {
                // Server success is the last stage, so the result row is shown as a success.
                mPbServer.setVisibility(View.GONE);
                mIvServer.setVisibility(View.VISIBLE);
                mIvServer.setImageResource(R.drawable.right_ble);
                mTvConnectServerStatus.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_msg2_result));
                mLlConnectResult.setVisibility(View.VISIBLE);
                onResult(true);
            }
            break;
            case 576:
                mPbServer.setVisibility(View.VISIBLE);
                mTvConnectServerStatus.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_msg2));
                break;
            case 800: {
                mPbServer.setVisibility(View.GONE);
                mIvServer.setVisibility(View.VISIBLE);
                mIvServer.setImageResource(R.drawable.attention);
                mTvConnectServerStatus.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_msg2_faired));
                mLlConnectResult.setVisibility(View.VISIBLE);
                onResult(false);
            }
            break;

            default:
                break;

        }
    }

    /**
     * Sets only the icon and text of the result row. Each caller makes the row visible before
     * calling this.
     */
    private void onResult(boolean result) {
        if (result) {
            mIvResult.setImageResource(R.drawable.right_ble);
            mTvMatchResult.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_msg3_result));
        } else {
            mIvResult.setImageResource(R.drawable.attention);
            mTvMatchResult.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_msg3_faired));
        }
    }

    @Override
    public void setFinishCount(int count) {
        // Shows the finished count over mTotalCount. For example, count 2 with a total of 5 shows
        // "2/5".
        mTitlebarTitle.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing), count + "/" + mTotalCount));
    }

    @Override
    public void onConnectStart(BleScanResult result) {
        // Resets the rows for a new device: both spinners shown, both icons hidden, and the server
        // and result rows hidden, so only the BLE row is visible.
        mPbBle.setVisibility(View.VISIBLE);
        mPbServer.setVisibility(View.VISIBLE);

        mIvBle.setVisibility(View.GONE);
        mIvServer.setVisibility(View.GONE);

        mLlConnectServer.setVisibility(View.GONE);
        mLlConnectResult.setVisibility(View.GONE);


    }

    @Override
    public void onAllTaskDone() {
        // From here on, back may leave whatever the result was.
        mCanBack=true;
        mLogger.e("onAllTaskDone-->");
        if (mPresenter.isAllTaskSuccess()){
            // On full success the back arrow is hidden and mMatchSuccess is set, so onBackPressed
            // returns true without a dialog.
            mTitlebarLeftarrow.setVisibility(View.GONE);
            mMatchSuccess=true;
            mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pairing_msg3_result));
            int count=mPresenter.getCount(BleScanResult.STATUS_MATCH_SUCCESS);
            // Exactly one success gets the single-device view. Any other count, 0 included, gets
            // the multi-device view.
            if (count==1){
                showOneMatchSuccessView();
            }else {
                showMultiMatchSuccessView();
            }

        }else {
            mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pair_result_title));
            showMatchFailView();
        }
    }

    @Override
    public void showWifiAlertDialog() {
        // The dialog is built once and reused. The isShowing check stops a second call from
        // showing the same dialog twice.
        if (mMatchFailForWifiDialog == null) {
            mMatchFailForWifiDialog = new MDialogBuilder()
                    .setTitleVisible(false)
                    .setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_pair_need_network_tips))
                    .setBtnType(1)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_cambuddy_rume_pair), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry runs the failed devices again, as the match-again button does.
                            matchAgain();
                        }
                    })
                    .build(getActivity());
        }

        if (!mMatchFailForWifiDialog.isShowing()) {
            mMatchFailForWifiDialog.show();
        }
    }

    private void showOneMatchSuccessView() {
        mLlMatching.setVisibility(View.GONE);
        mLlMatchFail.setVisibility(View.GONE);
        mRlMatchSuccess.setVisibility(View.VISIBLE);
        mTvResultText.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_pair_ok));
        mTvChangeWorkMode.setText(ResourceUtil.getString(R.string.joopic_string_cambuddy_cbpro_setting_operating_mode));
        // In the single-device view, tv_check_net's handler returns this one device's name to the
        // caller with result code 254.
        mTvCheckNet.setText(R.string.joopic_string_cambuddy_cbpro_use_standalone);
    }

    private void showMultiMatchSuccessView() {
        mLlMatching.setVisibility(View.GONE);
        mLlMatchFail.setVisibility(View.GONE);
        mRlMatchSuccess.setVisibility(View.VISIBLE);

        // The success count fills the format string, for example 3.
        mTvResultText.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cambuddy_pro_sum_pair_ok), mPresenter.getCount(BleScanResult.STATUS_MATCH_SUCCESS)));
        mTvChangeWorkMode.setText(ResourceUtil.getString(R.string.joopic_string_common_done));
    }

    private void showMatchFailView() {
        mRlMatchSuccess.setVisibility(View.GONE);
        mLlMatching.setVisibility(View.GONE);
        mLlMatchFail.setVisibility(View.VISIBLE);

        // The subtitle takes two counts, successes and then failures, in that order.
        mTvMatchFailResult.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cambuddy_is_pair_result_sub_title),
                mPresenter.getCount(BleScanResult.STATUS_MATCH_SUCCESS), mPresenter.getCount(BleScanResult.STATUS_MATCH_FAIL)));
        // A new adapter is made over the presenter's fail list each time this panel is shown.
        mRecyclerMatchFail.setAdapter(new RecAdapter(mPresenter.getMatchFailList()));
    }

    private void showExitPageDialog(int count){
        // A new dialog is built on every call, unlike the Wi-Fi dialog. The title gets count, the
        // number of devices still left. The left button pops this fragment, and the right button
        // is given no listener.
        new MDialogBuilder()
                .setBtnType(1)
                .setTitle(String.format(ResourceUtil.getString(R.string.joopic_string_cambuddy_end_pair_alert_title),count))
                .setSubTitle(ResourceUtil.getString(R.string.joopic_string_cambuddy_end_pair_alert_msg))
                .setSubTitleTextColor(ResourceUtil.getColor(R.color.btn_text_color_stat_disable))
                .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_cambuddy_end_pair), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getFragmentManager().popBackStack();
                    }
                })
                .setBtnRight(ResourceUtil.getString(R.string.joopic_string_cambuddy_rume_pair), null)
                .build(getActivity())
                .show();

    }


    @Override
    public boolean onBackPressed() {
       // Returns true after full success. Otherwise it returns true and shows the exit dialog
       // while a run is in progress, or returns false without a dialog once the run is done.
       if (mMatchSuccess){
           return true;
       }else {
           if (!mCanBack){
               showExitPageDialog(mPresenter.getLeftCount());
           }

           return !mCanBack;
       }
    }


    /**
     * Lists the failed devices. It keeps a reference to the list it is given rather than a copy.
     */
    private class RecAdapter extends RecyclerView.Adapter<RecAdapter.Holder> {
        private ArrayList<BleScanResult> mResults;

        public RecAdapter(ArrayList<BleScanResult> results) {
            mResults = results;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ble_result_item_unmatched, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final BleScanResult bleScanResult = mResults.get(position);
            // The picture is chosen by device generation.
            holder.mPic.setImageResource(bleScanResult.isSecondGeneration()?R.drawable.cambuddy_second:R.drawable.cambuddy_first);
            holder.mTextView.setText(bleScanResult.getName());
        }

        @Override
        public int getItemCount() {
            // A null list shows as an empty list.
            return mResults != null ? mResults.size() : 0;
        }

        public class Holder extends RecyclerView.ViewHolder {
            public ImageView mPic;
            public TextView mTextView;

            public Holder(View itemView) {
                super(itemView);
                mPic = (ImageView) itemView.findViewById(R.id.iv_cambuddy);
                mTextView = (TextView) itemView.findViewById(R.id.tv_name);
                // The item layout's button is hidden in this list. If tv_button is absent from the
                // item layout, this throws a NullPointerException.
                View viewById = itemView.findViewById(R.id.tv_button);
                viewById.setVisibility(View.GONE);

            }
        }
    }
}
