/*
 * Shows a partner landing page whose ViewPager moves forward one page every two seconds, along
 * with a greeting based on the hour and links to matching and to a web page. One Handler drives it
 * all. It is registered with UserInfoManager in initView, it keeps the carousel going by posting
 * MSG_TURN_PAGE to itself, and on message 4082 it runs checkLocalBind, which swaps in
 * PartnerFragment when product_info has any row. The touch listener pauses and resumes that loop,
 * and onDestroyView empties the handler queue.
 */
package com.selvetro.joopic.UI.Fragments.deprecated;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.UI.Fragments.PartnerPageAdapter;
import com.selvetro.joopic.UI.Fragments.WebViewFragment;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.manager.DbManager;
import com.selvetro.joopic.manager.UserInfoManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PartnerMainFragment extends BaseFragment implements View.OnClickListener {
    private ViewPager mVp;
    /**
     * Start index for the carousel. Each MSG_TURN_PAGE adds one, so after two turns the pager
     * shows 1000002 and only ever moves forward.
     */
    private int currentItem = 1000000;    //无限轮播

    private static final int MSG_TURN_PAGE = 1;
    private static final int INTERVAL = 2000;  //时间间隔2s
    /**
     * Created with no Looper argument, so it runs on the thread that builds the fragment. It is
     * shared by the carousel, the posted scroll runnable and UserInfoManager.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TURN_PAGE:
                    currentItem++;
                    mVp.setCurrentItem(currentItem);
                    // Re-posting from inside the handler is what keeps the loop alive, so removing
                    // MSG_TURN_PAGE from the queue is all it takes to stop it.
                    handler.sendEmptyMessageDelayed(MSG_TURN_PAGE, INTERVAL); //自动轮播时长2s
                    break;
                case 4082: // state info update
                    checkLocalBind();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initTitlebar() {
        state_container.setVisibility(View.GONE);
        title_text.setText(ResourceUtil.getString(R.string.joopic_android_string_match_title));
        leftarrow.setOnClickListener(this);
    }

    /**
     * Called first in initView, so the handler is registered as both the current UI handler and
     * the tab-2 handler before the page is built.
     */
    private void syncServerBindInfo(){
        UserInfoManager userInfoManager = UserInfoManager.getmUserInfo();
        userInfoManager.setmCurrentUiHandler(handler);
        userInfoManager.setmTabPageHandler(2, handler );
    }

    @Override
    public View initView() {
        syncServerBindInfo();
        View mView = View.inflate(getActivity(), R.layout.partner_main_page, null);
        final ScrollView scroll = (ScrollView) mView.findViewById(R.id.scrollView_partnermain);
        // Posted rather than run directly, so fullScroll runs only after initView has returned the
        // inflated view.
        handler.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(ScrollView.FOCUS_DOWN);  //自动滑到最下面
                scroll.setEnabled(false);
            }
        });
        initViewPager(mView);
        TextView sayhelloto = (TextView) mView.findViewById(R.id.tv_sayhelloto);
        sayhelloto.setText(getCurrentTime());
        View getmore = mView.findViewById(R.id.tv_getmore);
        getmore.setOnClickListener(this);
        View matcher = mView.findViewById(R.id.matcher);
        matcher.setOnClickListener(this);
        return mView;
    }

    /**
     * Parses "HH" (0 to 23). Hours 7 to 12 give morning, 13 to 18 give afternoon, and everything
     * else gives night. For example, 6:30 gives 6 and falls through to night, and 18:59 gives 18,
     * which is afternoon.
     */
    private String getCurrentTime() {
        long time = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH");
        Date date = new Date(time);
        String currentHour = simpleDateFormat.format(date);
        Integer hour = Integer.valueOf(currentHour);
        if (hour > 06 && hour <= 12)
            return ResourceUtil.getString(R.string.joopic_android_string_sayhelloto_morning);
        if(hour > 12 && hour <= 18)
            return ResourceUtil.getString(R.string.joopic_android_string_sayhelloto_afternoon);
        else if(hour <= 18 && hour > 06)
            return ResourceUtil.getString(R.string.joopic_android_string_sayhelloto_error);
        else
            return ResourceUtil.getString(R.string.joopic_android_string_sayhelloto_night);
    }

    private void initViewPager(View mView) {
        mVp = (ViewPager) mView.findViewById(R.id.partner_main_vp);
        mVp.setOnTouchListener(onTOuchListener);
        PartnerPageAdapter adapter = new PartnerPageAdapter();
        mVp.setAdapter(adapter);
        mVp.setCurrentItem(currentItem);
        // Sent with no delay, so the first advance happens at once and each later one comes every
        // INTERVAL.
        handler.sendEmptyMessage(MSG_TURN_PAGE);
    }

    private View.OnTouchListener onTOuchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:// 如果将触摸事件交给了子控件去处理,那么DOWN事件是一定能收到的
                    // Clears only queued page turns, so a pending 4082 update or the initial
                    // scroll still runs; the carousel stays paused while the finger is down.
                    handler.removeMessages(MSG_TURN_PAGE);
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting the finger restarts the loop after a full INTERVAL instead of
                    // turning the page right away.
                    handler.sendEmptyMessageDelayed(MSG_TURN_PAGE, INTERVAL);
                    break;
                default:
                    break;
            }
            // Returning true consumes every touch, so the ViewPager's own onTouchEvent never sees
            // these events and pages change only through the handler.
            return true;
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.matcher:
                MatchingFragment matchingFragment = new MatchingFragment();
                ((MainActivity) getActivity()).toNextPage(this, matchingFragment, matchingFragment.getClass().getSimpleName());
                break;
            case R.id.tv_getmore:
                WebViewFragment webViewFragment = new WebViewFragment();
                Bundle mBundle = new Bundle();
                // This page always sends 0 under the key "selvetro_webview".
                mBundle.putInt("selvetro_webview",0);
                webViewFragment.setArguments(mBundle);
                ((MainActivity) getActivity()).toNextPage(this, webViewFragment, webViewFragment.getClass().getSimpleName());
                break;
            case R.id.titlebar_leftarrow:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * @param isDark true 变成半透明
     */
    private void modifyBgAlpha(boolean isDark) {
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = isDark ? 0.8f : 1.0f;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A null token removes every queued message and runnable, which stops the carousel and
        // drops any pending 4082 or posted scroll before it reaches a destroyed view.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Collects product_label (column 0) from every product_info row, then closes the cursor before
     * releasing the database, so each open through DbManager has a matching close. With at least
     * one row, PartnerFragment replaces the contents of fragment_container3; with zero rows
     * nothing changes.
     */
    private void checkLocalBind(){
        SQLiteDatabase db = DbManager.getInstance().openDatabase();
        Cursor cursor = db.query("product_info", new String[]{"product_label","public_key"},
                null, null, null, null, null);
        ArrayList<String> joopic_ssid = new ArrayList<>();
        while (cursor.moveToNext()){
            String product_label = cursor.getString(0); //get the first column of the row
            LogUtil.i(TAG,"Local database ssid:"+product_label);
            joopic_ssid.add(product_label);
        }
        cursor.close();
        DbManager.getInstance().closeDatabase();
        if(joopic_ssid.size()!=0){
            PartnerFragment partnerFragment = new PartnerFragment();
            getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container3, partnerFragment).commit();
        }

    }
}
