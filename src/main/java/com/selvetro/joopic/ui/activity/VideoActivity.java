/*
 * Plays the video named by the "url" intent extra full-screen, under an overlay of title bar,
 * progress row and play/pause icon. onCreate starts playback and a Handler loop that redraws the
 * seek bar and time labels every 10 ms. The same Handler delivers a delayed FADE_OUT that hides
 * the overlay 3 s after it was shown, unless the video is paused or the user is dragging. Touching
 * the video toggles the overlay, and the seek bar seeks in per-mille steps of the duration.
 * Completion ends the activity, and so does a playback error, after the URI is offered to another
 * app.
 */
package com.selvetro.joopic.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;

public class VideoActivity extends UMBaseActivity implements View.OnTouchListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{

    private Uri mUri;

    @Bind(R.id.vv_video)
    VideoView video;

    @Bind(R.id.close)
    RelativeLayout close;

    @Bind(R.id.title_bar)
    RelativeLayout titleBar;

    @Bind(R.id.time_current)
    TextView timeCurrent;

    @Bind(R.id.mediacontroller_progress)
    SeekBar mediacontrollerProgress;

    @Bind(R.id.time)
    TextView time;

    @Bind(R.id.ll_processBar)
    LinearLayout llProcessBar;

    @Bind(R.id.rl_root)
    RelativeLayout rlRoot;

    @Bind(R.id.iv_play_status)
    ImageView ivPlayStatus;

    private AlphaAnimation mShowAction;

    private AlphaAnimation mHiddenAction;

    private static final int FADE_OUT = 1;

    private static final int SHOW_PROGRESS = 2;

    /**
     * True while the seek bar thumb is held, so showViewMenu(false) will not hide the overlay
     * mid-drag.
     */
    private boolean isDragging = false;

    private MyLogger log = MyLogger.getLogger(VideoActivity.class.getSimpleName());//日志记录

    /**
     * Created while the activity is constructed on the main thread, so both messages run on the UI
     * thread and may touch views directly.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FADE_OUT:
                    showViewMenu(false);
                    break;
                case SHOW_PROGRESS:
                    setProgress();
                    // This keeps the loop going; removeMessages(SHOW_PROGRESS) in
                    // onStartTrackingTouch and the cleanup in onDestroy stop it.
                    sendMessageDelayed(obtainMessage(SHOW_PROGRESS), 10);
                    break;
                default:
                    break;
            }
        }
    };

    private final SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStartTrackingTouch(SeekBar bar) {
            isDragging = true;
            // Stops the refresh loop so setProgress does not pull the thumb back under the finger
            // while dragging.
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) { // We're not interested in programmatically generated changes to the position.
                return;
            }
            // The bar is treated as 0..1000 of the duration: with a 200,000 ms video and progress
            // 250, newposition is 200,000 * 250 / 1000 = 50,000 ms. The product is done in long,
            // so long videos cannot overflow int.
            long duration = video.getDuration();
            long newposition = (duration * progress) / 1000L;
            video.seekTo((int) newposition);
            if (timeCurrent != null)
                timeCurrent.setText(stringForTime((int) newposition));
        }

        public void onStopTrackingTouch(SeekBar bar) {
            isDragging = false;
            // Redraws once at the release point, restarts the 10 ms loop and schedules the overlay
            // to fade 3 s after the drag ends.
            setProgress();
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.sendMessageDelayed(msg, 3000);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initAnimation();

        // initStatusBar calls requestFeature, which the window accepts only before content is set,
        // so this must stay ahead of setContentView.
        initStatusBar();

        setContentView(R.layout.video_activity_layout);

        // Binding needs the inflated layout, so it follows setContentView. Every @Bind field used
        // below is null before this line.
        ButterKnife.bind(this);

        String path = getIntent().getStringExtra("url");

        mUri = Uri.parse(path);
        video.setVideoURI(mUri);
        video.start();
        video.setOnErrorListener(this);
        video.setOnTouchListener(this);
        video.setOnCompletionListener(this);
        mediacontrollerProgress.setOnSeekBarChangeListener(mSeekListener);
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        showViewMenu(true);
    }


    /**
     * 初始化导航状态样式
     */
    private void initStatusBar(){
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // Transparent status and navigation bars
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Lets content extend under both system bars while keeping insets stable, so the video
            // can fill the screen behind them.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }


    @OnClick({R.id.iv_play_status,R.id.close})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play_status:
                // Pausing leaves the overlay up, because showViewMenu(false) refuses to hide it
                // while not playing. Resuming restarts the 3 s fade timer.
                if (video.isPlaying()) {
                    video.pause();
                    ivPlayStatus.setImageResource(R.drawable.video_play);
                } else {
                    video.start();

                    // 3s隐藏
                    mHandler.removeMessages(FADE_OUT);
                    Message msg = mHandler.obtainMessage(FADE_OUT);
                    mHandler.sendMessageDelayed(msg, 3000);

                    ivPlayStatus.setImageResource(R.drawable.video_pause);
                }
                break;
            case R.id.close:
                finish();
                break;
        }
    }


    /**
     * 显示/隐藏渐变动画
     */
    private void showViewMenu(boolean show) {

        // Showing clears FLAG_FULLSCREEN so the status bar returns with the overlay, and hiding
        // sets it again. The changed attributes are written back at the end.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        if (show) {
            lp.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            titleBar.startAnimation(mShowAction);
            titleBar.setVisibility(View.VISIBLE);
            llProcessBar.startAnimation(mShowAction);
            llProcessBar.setVisibility(View.VISIBLE);
            ivPlayStatus.startAnimation(mShowAction);
            ivPlayStatus.setVisibility(View.VISIBLE);
            // 3s隐藏
            mHandler.removeMessages(FADE_OUT);
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.sendMessageDelayed(msg, 3000);
        } else {
            // Hiding happens only while playing and not dragging. Otherwise the method returns
            // early, leaving views and window flags unchanged, so the overlay stays until the next
            // touch.
            if (video.isPlaying() && !isDragging) {
                lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                titleBar.startAnimation(mHiddenAction);
                titleBar.setVisibility(View.GONE);
                llProcessBar.startAnimation(mHiddenAction);
                llProcessBar.setVisibility(View.GONE);
                ivPlayStatus.startAnimation(mHiddenAction);
                ivPlayStatus.setVisibility(View.GONE);
                mHandler.removeMessages(FADE_OUT);
            } else {
                return;
            }
        }
        this.getWindow().setAttributes(lp);
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    private void initAnimation() {
        mShowAction = new AlphaAnimation(0.0f, 1.0f);
        mHiddenAction = new AlphaAnimation(1.0f, 0.0f);
        mShowAction.setDuration(200);
        mHiddenAction.setDuration(200);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN toggles, so one tap flips the overlay once. The play icon's visibility
        // stands for the whole overlay's state.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (ivPlayStatus.getVisibility() != View.VISIBLE) {
                showViewMenu(true);
            } else {
                showViewMenu(false);
            }
        }
        // Returning true consumes the gesture, so its remaining events come back here and are
        // ignored.
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Drops the self-rescheduling SHOW_PROGRESS loop and any pending FADE_OUT, which would
        // otherwise keep touching this activity's views.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Offers the same URI to any app that views MP4 video. If none exists, the exception is
        // only logged, and the activity finishes either way.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = "video/mp4";
        intent.setDataAndType(mUri, type);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            log.e(e.toString());
        }
        finish();

        // Returning true reports the error as handled, so the player does not go on to call
        // onCompletion.
        return true;
    }

    private int setProgress() {
        int position = video.getCurrentPosition();
        int duration = video.getDuration();
        // While the duration is unknown (zero or negative), the thumb stays where it is, but the
        // labels below are still updated.
        if (duration > 0) {
            // use long to avoid overflow
            long pos = 1000L * position / duration;
            mediacontrollerProgress.setProgress((int) pos);
        }
        int percent = video.getBufferPercentage();
        // Buffer percentage 0..100 is scaled by 10 onto the thumb's 0..1000 range, so 45% buffered
        // shows as 450.
        mediacontrollerProgress.setSecondaryProgress(percent * 10);

        time.setText(stringForTime(duration));
        timeCurrent.setText(stringForTime(position));

        return position;
    }

    /**
     * 计算播放时间
     */
    private String stringForTime(int timeMs) {

        // Whole seconds are split into h:mm:ss, and the hour field is dropped when it is zero. For
        // example, 3,725,000 ms is 3725 s and gives 1:02:05, while 65,000 ms gives 01:05.
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return String.format("%02d:%02d", minutes, seconds).toString();
        }
    }
}
