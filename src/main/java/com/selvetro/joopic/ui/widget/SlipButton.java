/*
 * Draws a vertical on/off switch from two bitmaps: a track stretched over the whole view and a
 * square knob, as wide as the view, that travels along its height. onTouch records the finger's Y
 * position, and onDraw places the knob from that position while dragging, or at the top or bottom
 * end when idle. On release, the half of the view the finger is in decides the state. The listener
 * hears only changes against proToggleState. dispatchTouchEvent stops the parent from intercepting
 * until the finger lifts.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;

/**
 * 自定义的开关按钮
 */
public class SlipButton extends View implements View.OnTouchListener {

    private boolean NowChoose = false;// 记录当前按钮是否打开,true为打开,false为关闭
    private boolean OnSlip = false; // 记录用户是否在滑动的变量
    private float DownY; // 记录用户按下时的Y坐标
    private float NowY; // 记录用户在滑动中的Y坐标
    private OnChangedListener ChgLsn;// 声明监听器
    private boolean isChgLsnOn = false;// 是否已设置状态改变监听器
    private Bitmap bg; // 背景图片
    private Bitmap slip_btn; // 开关按钮图片
    /**
     * The last state reported or set programmatically; a release fires the listener only when the
     * new state differs from it.
     */
    private boolean proToggleState = false;               //声明一个布尔型的变量，用于存放前一次操作后的状态

    public SlipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Also updates proToggleState, so a programmatic change fires no callback and later touches
     * compare against the new value.
     */
    public void setNowChoose(boolean nowChoose) {
        NowChoose = nowChoose;
        proToggleState = nowChoose;
        invalidate();
    }

    public boolean isNowChoose() {
        return NowChoose;
    }

    public SlipButton(Context context) {
        super(context);
        init();
    }

    /**
     * If decoding runs out of memory, the error is printed and that bitmap stays null.
     */
    private void init() {
        // 通过id加载图片
        try {
            bg = BitmapFactory.decodeResource(getResources(), R.drawable.fm_btn_bootom);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        try {
            slip_btn = BitmapFactory.decodeResource(getResources(), R.drawable.fm_btn);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }

        setOnTouchListener(this);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * 绘制控件
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect bgRect = new Rect(0, 0,getWidth(),getHeight());
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bg, null, bgRect, paint);

        // Top offset of the knob, kept between 0 and height minus width; with a width of 40 and a
        // height of 100, NowY 70 gives 50, and NowY 95 gives 75, which is clamped to 60.
        int dis;
        if (OnSlip) { // 是否是在滑动状态,
            if (NowY > getHeight()) {// 是否划出指定范围,不能让滑块跑到外头,必须做这个判断
                dis = getHeight() - getWidth();
            }else {
                // Centres the knob on the finger.
                dis = (int)( NowY - getWidth()/2);
            }
        } else { // 非滑动状态
            // When idle, on rests the knob at the bottom and off at the top.
            if (NowChoose) {
                dis = getHeight() - getWidth();
            } else {
                dis = 0;
            }
            canvas.drawBitmap(bg, null, bgRect, paint);
        }
        if (dis < 0) {
            dis = 0;
        }else if (dis > getHeight() - getWidth()) {
            dis = getHeight() - getWidth();
        }
        // 对滑块滑动进行处理
        Rect btnRect = new Rect(0, dis, getWidth(), getWidth() + dis);
        canvas.drawBitmap(slip_btn, null, btnRect, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        MyLogger.getLogger("test").e("y pos" + event.getY() + "height" + getHeight());
        switch (event.getAction()) {
            // A press beyond the right or bottom edge returns false, so the gesture is not
            // consumed.
            case MotionEvent.ACTION_DOWN: // 按下
                if (event.getY() > getHeight() || event.getX() > getWidth()) {// 如果第一次的点击位置超出了范围
                    return false;
                }
                OnSlip = true;
                DownY = event.getY();
                NowY = DownY;
                break;
            case MotionEvent.ACTION_MOVE: // 移动

                // Only NowY drives drawing and the release decision; DownY is not read again.
                NowY = event.getY();

                break;
            case MotionEvent.ACTION_UP:// 松开
                OnSlip = false;
                // NowY holds the last move position, or the press position after a plain tap; with
                // a height of 100, a release at 49 turns the switch off and one at 50 turns it on.
                if (NowY < getHeight() / 2) {
                    NowChoose = false;
                } else {
                    NowChoose = true;
                }

                // 如果前一个状态和当前状态不一样,说明发生了改变
                if (isChgLsnOn && NowChoose != proToggleState) {
                    proToggleState = NowChoose;
                    ChgLsn.OnChanged(NowChoose);
                }

                break;
            default:
                break;
        }
        // Every event redraws, so the knob follows the finger during moves.
        invalidate();

        return true;
    }

    /**
     * Setting a listener, even null, turns on the flag the release step checks.
     */
    public void setOnChangedListener(OnChangedListener l) {
        isChgLsnOn = true;
        ChgLsn = l;
    }

    public interface OnChangedListener {
        void OnChanged(final boolean checked);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 按下时禁止父控件拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动时禁止父控件拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                // 开关抬起的时候，让手势事件能够重新开始拦截
                getParent().requestDisallowInterceptTouchEvent(false);
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
