/*
 * Plays a list of photos as a fast slideshow in a full-screen image view, with a horizontal strip
 * of thumbnails for picking a start point. The photos come from a static list that setList must
 * fill before the activity is created. Scrolling the strip reports a position through onChange,
 * which shows that photo while not playing. The play icon hides the menu and starts a Timer that
 * shows the next photo on each tick, but only after the previous load has finished or failed.
 * Tapping the image stops playback, and the next tick cancels the timer. onDestroy cancels the
 * timer and clears the static list.
 */
package com.selvetro.joopic.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.adapter.FastPlayAdapter;
import com.selvetro.joopic.ui.bean.PhotoItem;
import com.selvetro.joopic.ui.widget.FastPlayRecyclerView;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FastPlayActivity extends UMBaseActivity  implements FastPlayRecyclerView.OnItemScrollChangeListener {
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.title_bar)
    View titleBar;
    @Bind(R.id.titleSpace)
    View titleSpace;
    @Bind(R.id.btn_18)
    Button btn18;
    @Bind(R.id.btn_24)
    Button btn24;
    @Bind(R.id.btn_30)
    Button btn30;
    @Bind(R.id.id_recyclerview_horizontal)
    FastPlayRecyclerView mRecyclerView;
    @Bind(R.id.rl_slider)
    RelativeLayout rlSlider;
    @Bind(R.id.ivPlay)
    ImageView ivPlay;
    @Bind(R.id.ivPlayView)
    ImageView mImageView;
    @Bind(R.id.ll_container)
    LinearLayout llContainer;
    private FastPlayAdapter mAdapter;

    /**
     * Last position reported by the strip; playback starts from here.
     */
    private int curPosition;
    /**
     * Timer period in milliseconds: 60, 42 or 30 from the speed buttons, with 42 as the default.
     * It is read only when playback starts, so a change during play applies to the next run.
     */
    private int playSpeed;

    private ImageLoader imageLoader = ImageLoader.getInstance();
    private Timer timer;
    /**
     * Static, so setList can fill it before the activity exists. It is cleared in onDestroy, so
     * each launch needs a fresh setList call.
     */
    private static List<PhotoItem> list;
    boolean isPlaying = false;
    private int position;// 播放点击播放按钮的时候获取当前图片的position

    /**
     * Gate for the timer: true lets the next tick show a photo, and each display sets it false
     * until mImageView's load completes or fails.
     */
    private boolean Picloaded = true;

    /**
     * The field refers to the caller's own list, and Collections.reverse reorders it in place, so
     * [a, b, c] becomes [c, b, a] for the caller too.
     */
    public static void setList(List<PhotoItem> selectList) {
        list = selectList;
        Collections.reverse(list);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //隐藏标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Follows requestWindowFeature, which Android requires before content is set.
        setContentView(R.layout.fast_play_activity_layout);
        ButterKnife.bind(this);
        // initView builds the adapter from the static list, so setList must already have run.
        initView();
        initStatusBar();
        initTitleBar();
    }

    private void initTitleBar() {
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_play_photo));
        tvTitleRight.setVisibility(View.GONE);
    }

    /**
     * Lets content draw under a translucent status bar and tints that bar with the transparent
     * colour.
     */
    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();

        // full screen and set view behind status bar
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        // set status bar color
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    private void initView() {
        //初始化RecyclerView
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        //初始化适配器
        mAdapter = new FastPlayAdapter(this, list);

        //设置Adapter
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setOnItemScrollChangeListener(this);

        curPosition = 0;
        // 42 ms gives about 23.8 ticks a second and matches btn24 being selected on start.
        playSpeed = 2 * 21;
        btn24.setSelected(true);
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        // The loading listener is cleared only when a timer exists, since startPhotoPlay sets both
        // together.
        if (timer != null) {
            timer.cancel();
            imageLoader.setDefaultLoadingListener(null);
        }
        timer = null;
        list = null;

        super.onDestroy();
    }

    @OnClick({R.id.iv_left, R.id.btn_18, R.id.btn_24, R.id.btn_30, R.id.ivPlayView, R.id.ivPlay})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_18:
                btn18.setSelected(true);
                btn30.setSelected(false);
                btn24.setSelected(false);
                playSpeed = 30 * 2;
                break;
            case R.id.btn_24:
                btn18.setSelected(false);
                btn30.setSelected(false);
                btn24.setSelected(true);
                playSpeed = 2 * 21;
                break;
            case R.id.btn_30:
                btn18.setSelected(false);
                btn30.setSelected(true);
                btn24.setSelected(false);
                playSpeed = 15 * 2;
                break;
            case R.id.ivPlayView:
                // Only isPlaying is reset here; the running timer sees it on its next tick and
                // cancels itself.
                showMenu(View.VISIBLE);
                isPlaying = false;
                break;
            case R.id.ivPlay:
                // With an empty list, size() - 1 is -1, so 0 < -1 is false and playback never
                // starts.
                if (curPosition < list.size() - 1) { // 防止最后一个点击播放按钮引起异常
                    showMenu(View.INVISIBLE);
                    startPhotoPlay();
                }
                break;
            default:
                break;
        }
    }

    private void startPhotoPlay() {
        isPlaying = true;
        // Playback moves its own index so curPosition keeps the start point for the next run.
        position = curPosition;
        // Set true so the first tick can display at once.
        Picloaded = true;

        // The default listener sees every ImageLoader load while set, so only completions or
        // failures for mImageView reopen the gate.
        imageLoader.setDefaultLoadingListener(new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                if (view == mImageView) {
                    Picloaded = true;
                }

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view == mImageView) {
                    Picloaded = true;
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        // A new Timer with no delay and a period of playSpeed; the play icon is hidden while
        // playing, so no second timer starts from it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Timer tasks run on a background thread, and views and the loader calls are used
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isPlaying) {
                            // A tick that finds Picloaded false does nothing, so slow loads
                            // stretch the interval. With three photos from 0, ticks show 0, 1 and
                            // 2; position then reaches 3, the menu returns and isPlaying turns
                            // false.
                            if (position < list.size() && Picloaded) {
                                imageLoader.displayImage(list.get(position).getPhotoNor(), mImageView, ImageOptionsUtil.optFastPlay);
                                position++;
                                Picloaded = false;
                            }
                            if (position >= list.size()) {
                                showMenu(View.VISIBLE);
                                isPlaying = false;
                                imageLoader.setDefaultLoadingListener(null);
                            }
                        } else {
                            // Reached on the tick after playback stops, either at the end or by a
                            // tap; the strip returns to its first item and the timer is cancelled.
                            mRecyclerView.scrollToPosition(0);
                            if (timer != null) {
                                timer.cancel();
                            }
                            imageLoader.setDefaultLoadingListener(null);
                            timer = null;
                        }
                    }
                });
            }
        }, 0, playSpeed);
    }

    /**
     * Toggles the play icon, the speed buttons' container, the slider and the title bar together.
     */
    private void showMenu(int visible) {
        ivPlay.setVisibility(visible);
        llContainer.setVisibility(visible);
        rlSlider.setVisibility(visible);
        titleBar.setVisibility(visible);
    }

    @Override
    public void onChange(View view, int position) {
        if (position >= 0 && position < list.size() && !isPlaying) {
            curPosition = position;
            // Uses the scaled no-cache options, while playback uses optFastPlay.
            imageLoader.displayImage(list.get(position).getPhotoNor(), mImageView, ImageOptionsUtil.optScaledNoCache);
        }
    }
}
