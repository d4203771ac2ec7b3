/*
 * Serves as the view side of CamBuddyMainPresenter. It builds a page with a Wi-Fi settings button,
 * a help button and a progress bar, creates the presenter in onCreateView and releases it in
 * onDestroyView. The presenter reports back through the IPartnerView methods to show or hide the
 * progress bar, the pairing and timeout dialogs, switch pages, or warn of low battery. Nearly
 * every UI change from those callbacks is posted to a main-looper Handler, so they can be called
 * from any thread. onDestroyView clears that queue before releasing the presenter.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.presenter.impl.CamBuddyMainPresenter;
import com.selvetro.joopic.ui.activity.BleDiscoverActivity;
import com.selvetro.joopic.ui.activity.WebViewActivity;
import com.selvetro.joopic.ui.view.ICamBuddyMainView2;
import com.selvetro.joopic.ui.view.IPartnerView;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

/**
 * 小侣主页
 * Main page of a paired CamBuddy in the JOOPIC tab (the page that follows pairing). It asks the
 * user to join the CamBuddy's Wi-Fi; CamBuddyMainPresenter watches the Wi-Fi, connects to the
 * device when the network is a paired one and opens the remote control once it is bound. A
 * CamBuddy network that is not paired yet leads to the Bluetooth pairing page.
 */
public class CamBuddyMainFragment extends Fragment implements IPartnerView, View.OnClickListener {

    /**
     * Tag for the battery log below.
     */
    private static final String TAG = "CamBuddyMainFragment";

    /**
     * Made per view, so it is null until onCreateView runs; onDestroyView checks for that.
     */
    private CamBuddyMainPresenter mPresenter;
    private View mProgressBar;
    /**
     * Kept so a second request is skipped while one is showing, and so onDestroyView can dismiss
     * it.
     */
    private Dialog mMatchDialog;
    private Dialog mTimeOutDialog;
    /**
     * The presenter calls some view methods from its timer thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.partner_page, container, false);
        mProgressBar = view.findViewById(R.id.progressbar);
        // Stays hidden until the presenter reports it is connecting.
        mProgressBar.setVisibility(View.GONE);
        view.findViewById(R.id.tv_connect_to_wifi).setOnClickListener(this);
        view.findViewById(R.id.tv_user_help).setOnClickListener(this);
        // The presenter keeps this fragment as its view and the activity as its context.
        mPresenter = new CamBuddyMainPresenter(this, getActivity());
        // Registers the Wi-Fi receiver; the sticky Wi-Fi state broadcast starts the first check.
        mPresenter.onCreateView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token drops every pending runnable posted by the callbacks, so queued progress or
        // dialog changes do not run after the view is gone.
        mHandler.removeCallbacksAndMessages(null);
        // Null when onCreateView never ran.
        if (mPresenter != null) {
            mPresenter.onDestroyView();
        }
        // A dialog left showing would outlive the page that owns it.
        dismiss(mMatchDialog);
        dismiss(mTimeOutDialog);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_connect_to_wifi:
                // Only opens the system Wi-Fi settings and waits for no result.
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                break;
            case R.id.tv_user_help: {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                // The value 0 picks which page WebViewActivity shows.
                intent.putExtra(WebViewActivity.TYPE, 0);
                startActivity(intent);
            }
            break;
        }
    }

    @Override
    public void hasConnectedToWebSocket() {
        setProgressVisible(false);
    }

    /**
     * The phone is on a CamBuddy network that is not paired: offers the pairing page.
     */
    @Override
    public void showDialogMatch() {
        // isAdded is checked inside the runnable and not here, because the fragment may detach
        // between the post and the run.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without the isShowing check, repeated reports from the presenter would stack
                // several identical dialogs.
                if (!isAdded() || (mMatchDialog != null && mMatchDialog.isShowing())) {
                    return;
                }
                mMatchDialog = new MDialogBuilder()
                        .setBtnType(1)
                        .setTitle(ResourceUtil.getString(R.string.joopic_android_string_dialog_tip))
                        .setSubTitle(ResourceUtil.getString(R.string.joopic_android_string_dialog_wifi_unavaliable))
                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                        .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(getActivity(), BleDiscoverActivity.class);
                                // TO_FRAGMENT makes BleDiscoverActivity open straight on its
                                // Bluetooth scan fragment.
                                intent.putExtra(BleDiscoverActivity.TO_FRAGMENT, BleDiscoverActivity.FRGMENT_CAMBUDDY_BLE_SCAN_TAG);
                                startActivity(intent);
                            }
                        })
                        .setCanceledOnTouchOutside(false)
                        .build(getActivity());
                mMatchDialog.show();
            }
        });
    }

    @Override
    public void hideDialogMatch() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // dismiss accepts a null dialog or one that is not showing, so hide is safe to
                // call before any show.
                dismiss(mMatchDialog);
            }
        });
    }

    @Override
    public void showDialogTimeOut() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The spinner is hidden first, so it stops even when no new dialog is built
                // because the page is detached or one is already up.
                setProgressVisible(false);
                if (!isAdded() || (mTimeOutDialog != null && mTimeOutDialog.isShowing())) {
                    return;
                }
                mTimeOutDialog = new MDialogBuilder()
                        .setBtnType(0)
                        .setTitleVisible(false)
                        .setSubTitle(ResourceUtil.getString(R.string.joopic_android_string_matching_timeout))
                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_android_string_dialog_i_know), null)
                        .setCanceledOnTouchOutside(false)
                        .build(getActivity());
                mTimeOutDialog.show();
            }
        });
    }

    @Override
    public void hideDialogTimeOut() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                dismiss(mTimeOutDialog);
            }
        });
    }

    @Override
    public void isConnectingToWebSocket() {
        setProgressVisible(true);
    }

    @Override
    public void stopConnectToWebSocket() {
        setProgressVisible(false);
    }

    /**
     * Inside the two-page CamBuddyMainFragment2 the pages are switched by the parent.
     */
    @Override
    public void toPage1() {
        // When this fragment is not inside an ICamBuddyMainView2 parent, including when it has no
        // parent, instanceof is false and the call does nothing.
        if (getParentFragment() instanceof ICamBuddyMainView2) {
            ((ICamBuddyMainView2) getParentFragment()).toPage1();
        }
    }

    @Override
    public void toPage2() {
        if (getParentFragment() instanceof ICamBuddyMainView2) {
            ((ICamBuddyMainView2) getParentFragment()).toPage2();
        }
    }

    @Override
    public void batteryTooLow(boolean b) {
        // Both values are logged, but only true hides the spinner and shows the toast; false
        // changes nothing.
        MyLog.i(TAG, "batteryTooLow:" + b);
        if (b) {
            setProgressVisible(false);
            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_battery_is_low));
        }
    }

    /**
     * The flag is final so the posted runnable can capture it; the null check covers a call that
     * comes before onCreateView.
     */
    private void setProgressVisible(final boolean visible) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    /**
     * Static and null-tolerant, so it serves both dialogs and any point in the life cycle.
     */
    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
