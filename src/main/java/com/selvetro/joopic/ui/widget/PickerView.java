/*
 * Draws a horizontal scale of string items and lets the user drag it sideways. Each item is a copy
 * of one bitmap, spaced one bitmap width apart, with its label above. currentItem, the middle
 * index set by setData, and moveLen, the shared offset, decide which item sits at the centre:
 * currentItem minus moveLen divided by the bitmap width. On release, a Timer fires MyTimerTask
 * every 8 ms, and its messages make the handler step moveLen toward a whole item, then report the
 * chosen index.
 */
package com.selvetro.joopic.UI.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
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

public class PickerView extends View {
    private final String TAG = "PickerView";
    private String text;
    private Bitmap bitmap;
    private int bm_width;
    private int bm_height;
    private ArrayList<String> datas;
    private Paint paint;
    private int width;
    private int height;
    private int currentItem;
    private Timer timer;
    private float downX;
    private OnSelectListener listener;

    /**
     * Runs on the looper of the thread that built the view, so moveLen changes and invalidate
     * happen there rather than on the Timer thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (moveLen % bm_width > bm_width / 2) {

            } else {

            }
            // A remainder under 4 counts as settled, since 3-pixel steps cannot jump over that
            // window. The index truncates: with bm_width 100, moveLen 103 gives currentItem - 1,
            // and nulling timerTask here lets the listener fire only once.
            if (Math.abs(moveLen % bm_width) < 4) {
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                    int currenItem = currentItem - (int)(moveLen / bm_width);
                    if (listener != null) {
                        listener.onSelect(currenItem);
                    }
                }
            } else {
                // Half-item bands pick the direction: with bm_width 100 and moveLen 130,
                // floor(130/50) is 2, even, so it steps down to 103; at 170 the floor is 3, odd,
                // so it steps up to 200.
                if (moveLen > 0) {
                    if (Math.floor(moveLen / (bm_width / 2.0)) % 2 == 0)
                        moveLen -= 3;
                    else
                        moveLen += 3;
                } else {
                    // Same rule mirrored for negative offsets, so small ones move back toward
                    // zero.
                    if (Math.floor(Math.abs(moveLen / (bm_width / 2.0))) % 2 == 0)
                        moveLen += 3;
                    else
                        moveLen -= 3;
                }
            }
            invalidate();
        }

    };
    private int TEXTCOLOR = ResourceUtil.getColor(R.color.tab_line_bg);
    private int verticalSpacing;//模块之间的上下间距
    private int drawablePadding;//文字和图片之间的上下间距
    private float moveLen = 0;//水平滑动偏移量
    private int total_width;//所有刻度的总宽度
    private int SELECTED_ITEM_COLOR;

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scale);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(TEXTCOLOR);
        paint.setTextSize(ResourceUtil.getDimen(R.dimen.joopic_dimen_pickerview_textsize));
        bm_height = bitmap.getHeight();
        bm_width = bitmap.getWidth();
        // Created here for the first attach; detaching cancels and nulls it, and attaching builds
        // a new one because a cancelled Timer takes no new tasks.
        timer = new Timer();
        verticalSpacing = 30;
        drawablePadding = 15;
        SELECTED_ITEM_COLOR = ResourceUtil.getColor(R.color.gold);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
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
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        // Distance between the first and last item centres. Stays 0 until datas is set.
        total_width = datas == null ? 0 : bm_width * (datas.size()-1);
        Log.i(TAG, "width:" + width);
        height = getMeasuredHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (datas == null)
            return;
        // The centre bitmap's top sits at bm_height + verticalSpacing, and every label baseline is
        // drawablePadding above that.
        canvas.drawBitmap(bitmap, width / 2 - bm_width / 2 + moveLen, bm_height + verticalSpacing, paint);//绘制Bitmap
        text = datas.get(currentItem);//绘制文字
        int textWith = (int) paint.measureText(text);
        // Gold only while the offset is under one item width either way, since the cast truncates
        // toward zero.
        int currentCentreItem = (int)(moveLen/bm_width);
        if (currentCentreItem == 0){
            paint.setColor(SELECTED_ITEM_COLOR);
        }else {
            paint.setColor(TEXTCOLOR);
        }
        canvas.drawText(text, width / 2 - textWith / 2 + moveLen, bm_height + verticalSpacing - drawablePadding, paint);
        // Every other item is placed relative to the centre: lower indices with type 1 to the
        // left, higher ones with -1 to the right.
        for (int i = 0; i < datas.size(); i++) {
            if (i < currentItem) {
                drawOthers(canvas, currentItem - i, 1);
            } else if (i > currentItem) {
                drawOthers(canvas, i - currentItem, -1);
            }
        }
    }

    /**
     * @param type     1向左移动，-1，向右移动
     */
    private void drawOthers(Canvas canvas, int position, int type) {
        // The item is centred when its signed distance position*type equals the whole items of
        // offset; the item two to the left turns gold once moveLen reaches 2*bm_width.
        int currentCentreItem = (int)(moveLen/bm_width);
        if (position * type == currentCentreItem) {
            paint.setColor(SELECTED_ITEM_COLOR);
        }else {
            paint.setColor(TEXTCOLOR);
        }
        canvas.drawBitmap(bitmap, width / 2 - bm_width / 2 - position * type * bm_width + moveLen, bm_height + verticalSpacing, paint);
        // Maps back to the list: type 1 gives an index below currentItem, type -1 one above.
        int index = currentItem - position * type;
        text = datas.get(index);
        int textWith = (int) paint.measureText(text);
        canvas.drawText(text, width / 2 - textWith / 2 - position * type * bm_width + moveLen, bm_height + verticalSpacing - drawablePadding, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops further snap steps, so the finger alone drives moveLen.
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }
                downX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // downX is reset after each move, so moveLen grows by the per-event delta only.
                moveLen += ((event.getX() - downX));
                // Clamps so the first or last item can reach the centre but not pass it. With 4
                // items and bm_width 100, currentItem is 2, so moveLen stays between -100 and 200.
                if (datas.size() % 2 == 0) {//偶数
                    if (moveLen < 0) {
                        if (Math.abs(moveLen) > ((datas.size() / 2 - 1) * bm_width)) {
                            moveLen = -(datas.size() / 2 - 1) * bm_width;
                        }
                    } else {
                        if (moveLen > (datas.size() / 2) * bm_width) {
                            moveLen = (datas.size() / 2) * bm_width;
                        }
                    }
                } else {//奇数
                    // For an odd count, such as 5 items, total_width/2 is 200, and the sign of
                    // moveLen keeps the limit on the side being dragged.
                    if (Math.abs(moveLen) > total_width/2) {
                        moveLen = moveLen / (Math.abs(moveLen)) * (datas.size() / 2) * bm_width;
                    }
                }
                Log.i(TAG,moveLen+":moveLen;"+currentItem+":currentItem");
                downX = event.getX();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // An offset under one pixel is zeroed without snapping or calling the listener.
                if (Math.abs(moveLen) < 1f) {
                    moveLen = 0;
                } else {
                    timerTask = new MyTimerTask(handler);
                    timer.schedule(timerTask, 0, 8);
                }
                break;
        }
        return true;
    }

    public void setData(ArrayList<String> datas) {
        this.datas = datas;
        // Both branches take the middle index, for example 2 for 4 or 5 items.
        if (datas.size() % 2 == 0) {
            currentItem = datas.size() / 2;
        } else {
            currentItem = datas.size() / 2;
        }
        total_width = bm_width * (datas.size()-1);
        moveLen = 0;
        invalidate();
    }

    public void setSelectedItem(String text) {
        if (datas == null || datas.size() == 0) {
            throw new RuntimeException("PickerView数据源datas内容不能为空");
        }
        int index = datas.indexOf(text);
        // Sets an exact multiple of bm_width, so the matching item is centred with no snap, and
        // the listener is not called.
        moveLen = (currentItem-index)*bm_width;
        invalidate();
    }

    public String getCurrentItem() {
        // Uses the same truncating formula as the handler, so mid-drag it reports the item nearer
        // zero offset.
        int index = currentItem - (int)(moveLen/bm_width);
        return datas.get(index);
    }

    public void setTextColor(int colorID) {
        // The value goes straight to Paint.setColor in onDraw, so it is used as a colour value,
        // not looked up.
        this.TEXTCOLOR = colorID;
        invalidate();
    }
    /**
     * Non-null while a snap is scheduled; touch-down and the settling handler cancel and clear it.
     */
    MyTimerTask timerTask;


    class MyTimerTask extends TimerTask {
        Handler handler;

        public MyTimerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Only posts a message; all state changes happen in the handler.
            handler.sendMessage(handler.obtainMessage());
        }

    }

    public void setOnSelectedListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        /**
         * Receives the list index that is centred once a snap settles.
         */
        void onSelect(int position);
    }
}
