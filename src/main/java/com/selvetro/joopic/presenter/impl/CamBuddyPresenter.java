/*
 * Runs an auto-advancing ViewPager carousel and passes the model's current time to the view.
 * setAdapter must be called before any turn message is handled, because the handler dereferences
 * mViewPager. The pager starts at item 1,000,000, and each MSG_TURN_PAGE message moves it forward
 * one page and reposts itself every INTERVAL ms while the pager is attached.
 */
package com.selvetro.joopic.presenter.impl;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.selvetro.joopic.model.ICamBuddyModel;
import com.selvetro.joopic.model.impl.CamBuddyModel;
import com.selvetro.joopic.ui.view.ICamBuddyView;

public class CamBuddyPresenter{
    private static final int MSG_TURN_PAGE = 0x001;
    private static final int INTERVAL = 2000;  //2秒
    private ViewPager mViewPager;
    private ICamBuddyModel mModel;
    private ICamBuddyView mView;
    /**
     * Each turn message schedules the next one, forming a single self-reposting chain; the attach
     * listener checks hasMessages so it does not start a second chain.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_TURN_PAGE:
                    int currentItem = mViewPager.getCurrentItem();
                    mViewPager.setCurrentItem(currentItem + 1);
                    //接着发消息，达到轮播的目的
                    handler.sendEmptyMessageDelayed(MSG_TURN_PAGE, INTERVAL);
                    break;
            }

        }

        ;
    };

    public CamBuddyPresenter(ICamBuddyView view) {
        mView = view;
        mModel = new CamBuddyModel();
    }


    public void setCurrentTime() {
        String currentTime = mModel.getCurrentTime();
        mView.setCurrentTime(currentTime);
    }

    public void setAdapter(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.setAdapter(mModel.getAdapter());
        mViewPager.setCurrentItem((1 * 1000000), true);
        mViewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!handler.hasMessages(MSG_TURN_PAGE)) {
                    handler.sendEmptyMessageDelayed(MSG_TURN_PAGE, INTERVAL);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Removing queued turns breaks the chain until the pager is attached to a window
                // again.
                handler.removeMessages(MSG_TURN_PAGE);
            }
        });

        // The first turn is sent immediately, so the pager advances once right after setup and
        // then every two seconds.
        handler.sendEmptyMessage(MSG_TURN_PAGE);
    }
}
