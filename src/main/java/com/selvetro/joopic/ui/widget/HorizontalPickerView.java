/*
 * Draws a horizontal row of text options, one slot per option, which the user can drag sideways.
 * On release it animates the row until the nearest option sits in the middle slot and reports that
 * option's index to a listener. The drag offset moveLen is the shared state: onTouchEvent adds
 * finger movement to it and clamps it, onDraw and drawOthers place every label relative to it, and
 * the snap changes it. For the snap, a Timer task posts a message every 8 ms to the handler, which
 * nudges moveLen 3 px at a time and redraws. setData must come before any drag, since the move
 * handling reads datas without a null check.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HorizontalPickerView extends View {
    private final String TAG = "PickerView";
    private ArrayList<String> datas;//选项值
    /* 文字的颜色 */
    private int TEXTCOLOR = ResourceUtil.getColor(R.color.tab_line_bg);
    /* 选中的颜色 */
    private int SELECTED_ITEM_COLOR;
    /**
     * Index of the option drawn in the middle slot when moveLen is 0; only setData assigns it, so
     * the shown option is always currentItem minus the whole slots contained in moveLen.
     */
    private int currentItem;
    /* 每个文字之间的垂直距离 */
    private int verticalSpacing;
    /* 画笔 */
    private Paint paint;
    /* 选取监听器 */
    private OnSelectListener listener;
    private Bitmap bitmap;

    /** 控件的高 */
    private int height;
    /** 控件的宽 */
    private int width;
    /** 子View的宽度 */
    private int bm_width;
    /** 子View的高度 */
    private int bm_height;
    /** 手指按最后的x坐标 */
    private float downX;
    /** 滑动的距离 */
    private float moveLen = 0;
    /** 文本 */
    private String text;
    /** 画图片与画文字之间的间隔 */
    private int drawablePadding;
    private Timer timer;
    /**
     * Non-null while a snap is running or was interrupted by detaching; ACTION_DOWN and the end of
     * the snap cancel and null it.
     */
    MyTimerTask timerTask;
    private int total_width;

    /**
     * Created on the constructing thread, so messages posted from the Timer thread are handled
     * there, where moveLen can be changed and invalidate called.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            if (moveLen % bm_width <= bm_width / 2) {
            }
            // The snap ends once moveLen is within 4 px of a multiple of bm_width; the band is
            // wider than the 3 px step, so a step cannot jump over it, e.g. with bm_width 50, 49
            // steps to 52, remainder 2, and stops.
            if (Math.abs(moveLen % (bm_width)) < 4) {
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                    // Index now centred, found by truncating toward zero: with currentItem 2 and
                    // moveLen 52, (int)(52/50) is 1, giving option 1, so the few leftover pixels
                    // do not change the slot.
                    int index = currentItem - (int) (moveLen / bm_width);
                    if (listener != null) {
                        listener.onSelect(index);
                    }
                }
            } else {
                if (moveLen > 0) {
                    // The half of the slot that moveLen lies in picks the direction: an even count
                    // of half-slots steps down, an odd count steps up. With bm_width 50, 70/25 =
                    // 2.8, floor 2, so 70 moves down to 52; 90/25 = 3.6, floor 3, so 90 moves up
                    // to 102.
                    if (Math.floor(moveLen / (bm_width / 2.0)) % 2 == 0) {
                        moveLen = moveLen -= 3;
                    } else {
                        moveLen = moveLen += 3;
                    }
                } else {
                    // Mirror for a leftward offset, using |moveLen|: -98 gives 3.92, floor 3, so
                    // it moves to -101, whose remainder of -1 ends the snap.
                    if (Math.floor(Math.abs(moveLen / (bm_width / 2.0))) % 2 == 0) {
                        moveLen = moveLen += 3;
                    } else {
                        moveLen = moveLen -= 3;
                    }
                }
            }
            invalidate();
        }

        ;
    };

    public interface OnSelectListener {
        void onSelect(int selected);
    }

    public HorizontalPickerView(Context context) {
        super(context);
        init();
    }

    public HorizontalPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HorizontalPickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(TEXTCOLOR);
        paint.setTextSize(ResourceUtil.getDimen(R.dimen.joopic_dimen_pickerview_textsize));
        // Slot size in px: bm_height is 25 dp and bm_width is twice that, so labels sit 50 dp
        // apart.
        bm_height = ResourceUtil.dp2px(25);
        bm_width = bm_height * 2;
        timer = new Timer();
        verticalSpacing = 30;
        drawablePadding = 15;
        SELECTED_ITEM_COLOR = Color.parseColor("#FFFFFF");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The timer is nulled on detach, so a new one is needed before any snap can be scheduled
        // again.
        if (timer == null) {
            timer = new Timer();
            // A snap cut short by detaching carries on.
            if (timerTask != null) {
                timerTask = new MyTimerTask(handler);
                timer.schedule(timerTask, 0, 8);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (timer != null) {
            // Cancelling the Timer stops any running snap task; timerTask keeps its reference so
            // onAttachedToWindow can resume it.
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        if (datas != null) {
            // Span in px from the first to the last option, used by the odd-count clamp in
            // onTouchEvent.
            total_width = bm_width * (datas.size() - 1);
        }
        Log.i(TAG, "width:" + width);
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (datas != null) {
            text = datas.get(currentItem);

            int textWith = (int) paint.measureText(text);
            Rect rect = new Rect();
            paint.getTextBounds(text, 0, text.length(), rect);
            int textHeight = rect.height();
            // Slots moved, truncated toward zero; the centre option takes SELECTED_ITEM_COLOR only
            // while this is 0.
            int selecindex = (int) (moveLen / bm_width);
            if (selecindex == 0) {
                paint.setColor(SELECTED_ITEM_COLOR);
            } else {
                paint.setColor(TEXTCOLOR);
            }
            // Centred horizontally plus the drag offset; the baseline sits at the label's own
            // bound height, so labels hang from the top of the view.
            canvas.drawText(text, width / 2 - textWith / 2 + moveLen, textHeight, paint);
            // type is 1 for options before currentItem and -1 for those after, giving each a
            // signed slot distance.
            for (int i = 0; i < datas.size(); i++) {
                if (i < currentItem) {
                    drawOthers(canvas, currentItem - i, 1);
                } else if (i > currentItem) {
                    drawOthers(canvas, i - currentItem, -1);
                }
            }
        }
    }

    /**
     * 绘制 文本画笔
     *
     * @param canvas
     * @param position
     * @param type
     */
    private void drawOthers(Canvas canvas, int position, int type) {
        // The option whose signed distance equals the slots dragged is the one now in the middle
        // slot, so it alone is highlighted.
        int selecindex = (int) (moveLen / bm_width);
        /* 选中的颜色改变 */
        if (position * type == selecindex) {
            paint.setColor(SELECTED_ITEM_COLOR);
        } else {
            paint.setColor(TEXTCOLOR);
        }
        int index = currentItem - position * type;
        text = datas.get(index);
        int textWidth = (int) paint.measureText(text);
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        int textHeight = rect.height();
        // With currentItem 2, option 0 (position 2, type 1) starts two slots left of centre and
        // reaches it when moveLen is 2 * bm_width.
        canvas.drawText(text, width / 2 - textWidth / 2 - position * type * bm_width + moveLen, textHeight, paint);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running snap, so the finger takes over from wherever the
                // row is.
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // A drag under 1 px just clears the offset; anything larger starts the snap.
                if (Math.abs(moveLen) < 1) {
                    moveLen = 0;
                } else {
                    timerTask = new MyTimerTask(handler);
                    timer.schedule(timerTask, 0, 8);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float lastX = event.getX();
                // downX is reset after each move, so this adds only the movement since the last
                // event.
                moveLen += lastX - downX;
                // Clamp so the end options cannot pass the middle. With an even count n,
                // currentItem n/2 has n/2 options to its left and n/2 - 1 to its right: for 4
                // options the offset stays within -1 and +2 slots.
                if (datas.size() % 2 == 0) {
                    if (moveLen < 0) {
                        if (Math.abs(moveLen) > (datas.size() / 2 - 1) * bm_width) {
                            moveLen = -(datas.size() / 2 - 1) * bm_width;
                        }
                    } else {
                        if (moveLen > (datas.size() / 2) * bm_width) {
                            moveLen = (datas.size() / 2) * bm_width;
                        }
                    }
                } else {
                    // With an odd count both sides are equal, so half of total_width bounds either
                    // sign: for 5 options that is 2 slots.
                    if (Math.abs(moveLen) > (total_width / 2)) {
                        moveLen = (moveLen / Math.abs(moveLen)) * (datas.size() / 2) * bm_width;
                    }
                }
                Log.i(TAG, moveLen + ":moveLen;" + currentItem + ":currentItem");
                downX = lastX;
                invalidate();
                break;
        }
        return true;
    }

    public void setData(ArrayList<String> datas) {
        this.datas = datas;
        // currentItem is size/2 in both branches: 4 options give 2, 5 give 2.
        total_width = bm_width * (datas.size() - 1);
        if (datas.size() % 2 == 0) {
            currentItem = datas.size() / 2;
        } else {
            currentItem = datas.size() / 2;
        }
        invalidate();
    }

    public void setSelectedItem(final String temp) {
        if (datas == null || datas.size() == 0) {
            throw new RuntimeException("PickerView数据源datas内容不能为空");
        } else {
            int pos = datas.indexOf(temp);
            // Jumps the row so the option at pos is centred, without a snap or listener call: with
            // currentItem 2, index 4 gives moveLen -2 * bm_width.
            moveLen = (currentItem - pos) * bm_width;
            invalidate();
        }
    }

    public String getCurrentItem() {
        // Same slot arithmetic as the end of the snap, so after a snap it matches the index the
        // listener got.
        int selecindex = currentItem - (int) (moveLen / bm_width);
        return datas.get(selecindex);
    }

    public void setTextColor(int color) {
        // onDraw applies the colour to the paint on the next draw.
        TEXTCOLOR = color;
        invalidate();
    }

    public void setOnSelectedListener(OnSelectListener listener) {
        this.listener = listener;
    }

    class MyTimerTask extends TimerTask {
        Handler handler;

        public MyTimerTask(Handler handler) {
            this.handler = handler;

        }

        @Override
        public void run() {
            // Only posts an empty message from the Timer thread; all changes to moveLen happen in
            // the handler.
            handler.sendMessage(handler.obtainMessage());

        }

    }

}
