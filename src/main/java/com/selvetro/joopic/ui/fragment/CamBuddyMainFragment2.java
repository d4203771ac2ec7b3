/*
 * Hosts two child fragments in a pager: CamBuddyMainFragment at index 0 and CamBuddyWorkFragment
 * at index 1, with toPage1 and toPage2 switching between them. While the view exists, a Timer
 * pings the CamBuddyController address once a minute off the main thread and posts each result on
 * EventBus as a PingCamBuddyEvent. From onCreate to onDestroy the fragment also receives EventBus
 * events on the main thread. A WebSocketEvent with status 5, or a battery report with controller 0
 * and charge other than 1, closes partner-related pages and returns to index 0; the battery case
 * also shows a low-battery toast.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.controller.impl.CamBuddyController;
import com.selvetro.joopic.events.BatteryEvent;
import com.selvetro.joopic.events.PingCamBuddyEvent;
import com.selvetro.joopic.events.WebSocketEvent;
import com.selvetro.joopic.manager.PageJumpManager;
import com.selvetro.joopic.ui.bean.controller.BatteryInfoBean2;
import com.selvetro.joopic.ui.view.ICamBuddyMainView2;
import com.selvetro.joopic.ui.widget.LazyViewPager;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CamBuddyMainFragment2 extends Fragment implements ICamBuddyMainView2 {

    /**
     * 60000 ms, so one ping per minute.
     */
    private static final long POLLING_PERIOD_PING = 60000;

    private LazyViewPager mVp;

    private Timer     mPingTimer;
    private TimerTask mTimerTaskPing;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration spans the whole fragment life, longer than its view, so events can arrive
        // before onCreateView has set mVp; toPage1 checks for that.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is created in onCreateView's initData, so this relies on onCreateView having
        // run. A cancelled Timer cannot be reused, which is why initData builds a new one each
        // time the view is created.
        mPingTimer.cancel();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebSocketEvent(WebSocketEvent wsEvent) {
        int status = wsEvent.getStatus();
        switch (status) {
            case 5:
                // The instance is obtained with this fragment's manager before the static finish
                // call.
                PageJumpManager.getInstance(getFragmentManager());
                PageJumpManager.finishPartnerRelatedPages();
                toPage1();
                break;
        }
    }

    /**
     * Being sticky, the last BatteryEvent posted is delivered as soon as the fragment registers,
     * so a low reading sent earlier still sends it back to index 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onBatteryEvent(BatteryEvent batteryEvent) {
        BatteryInfoBean2 infoBean = batteryEvent.getInfoBean();
        BatteryInfoBean2.DetailBean detail = infoBean.getDetail();
        //充电器不在
        int charge     = detail.getCharge();
        float controller = detail.getController();

        // With controller 0 and charge 0 the fragment leaves the work page; with controller 0 and
        // charge 1 nothing happens, nor when controller is nonzero.
        if ((0 == controller) && (charge != 1)) {
            PageJumpManager.getInstance(getFragmentManager());
            PageJumpManager.finishPartnerRelatedPages();
            toPage1();
            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_battery_is_low));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(AppContext.context, R.layout.cambuddy_main_page, null);
        mVp = (LazyViewPager) view.findViewById(R.id.vp);
        mVp.setCanScroll(false);
        // The child fragment manager keeps both pages owned by this fragment.
        mVp.setAdapter(new MyAdapter(getChildFragmentManager()));
        initData();
        return view;
    }

    private void initData() {
        mPingTimer = new Timer();
        mTimerTaskPing = new TimerTask() {
            @Override
            public void run() {
                // This runs on the Timer's own thread, so the ping blocks that thread and not the
                // UI. The result goes out through EventBus rather than to a view.
                Bundle ret = CommonUtils.ping(CamBuddyController.IP,8);
                EventBus.getDefault().post(new PingCamBuddyEvent(ret));
            }
        };
        // A delay of 0 sends the first ping at once, then one every POLLING_PERIOD_PING ms.
        mPingTimer.schedule(mTimerTaskPing, 0, POLLING_PERIOD_PING);
    }

    @Override
    public void toPage2() {
        mVp.setCurrentItem(1, true);
    }

    @Override
    public void toPage1() {
        if (mVp == null) {
            return;
        }
        mVp.setCurrentItem(0,true);
    }

    class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 returns null; getCount of 2 keeps the pager to those
            // two.
            Fragment fragment = null;
            if (0 == position) {
                fragment = new CamBuddyMainFragment();
            } else if (1 == position) {
                fragment = new CamBuddyWorkFragment();
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }
}
