/*
 * Provides a movable, pinch-resizable crop frame, drawn as a rule-of-thirds grid with corner
 * marks, inside a RelativeLayout. setLimit fixes the bounding box. initPosition sizes and centres
 * the frame for a height-to-width ratio and records the largest allowed size. Touch events then
 * move or scale the frame through the clamping layout overload, which calls View.layout directly,
 * and on finger up the current bounds are copied into the RelativeLayout params.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvetro.joopic.Util.ResourceUtil;

public class DragView extends ImageView {
    /**
     * Height divided by width of the limit box, taken from the unscaled arguments of setLimit;
     * initPosition compares the requested ratio against it.
     */
    public double Ratio_orgi = 0;
    /**
     * Ratio last passed to initPosition(double), reused by initPosition().
     */
    private double ratio_cur = 0;
    /**
     * The limit_l/t/r/b bounds are in parent layout coordinates, the setLimit arguments divided by
     * pvScale; layout clamps every move and resize into them.
     */
    private int limit_r;
    private int limit_b;
    /**
     * limit_h and limit_w hold the largest frame size, written by initPosition and used as the
     * zoom maximum.
     */
    private int limit_h;
    private int limit_w;
    private int limit_l;
    private int limit_t;
    /**
     * Smallest width the frame may shrink to, a third of the limit width.
     */
    private int limit_scale;
    /**
     * start_x/start_y are the distance from the view's left/top edge to the raw touch point at
     * ACTION_DOWN; subtracting them from later raw points gives the new left and top.
     */
    private int start_y;
    private int start_x;
    private int stop_y;
    private int stop_x;
    private float pvScale = 0;

    // remember some things for zooming
    private double distanceStart;
    private double distanceCur;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    private int mode = NONE;
    /**
     * Length of each corner mark in pixels, 12dp.
     */
    private int cornorSize;
    // step applied to the size on each zoom gesture
    private float scale = 0.02f;

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cornorSize = ResourceUtil.dp2px(12);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer index, so POINTER_DOWN and POINTER_UP match for any finger.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                stop_x = (int) event.getRawX();
                stop_y = (int) event.getRawY();
                // Example: view left 100 and raw x 400 give start_x 300; a finger at raw 450 then
                // puts left at 150, so the frame follows the finger without jumping.
                start_x = stop_x - getLeft();
                start_y = stop_y - getTop();
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    stop_x = (int) event.getRawX();
                    stop_y = (int) event.getRawY();
                    moveTo(stop_x - start_x, stop_y - start_y, stop_x - start_x + getWidth(), stop_y - start_y + getHeight());
                } else if (mode == ZOOM) {
                    distanceCur = spacing(event);
                    double dist = distanceCur - distanceStart;
                    if (Math.abs(dist) > 3) { // It is "don't zoom" zone
                        if (dist > 0) {
                            scaleTo(scale);
                        } else {
                            scaleTo(-scale);
                        }
                        // Resetting the baseline means each further change of more than 3 px
                        // triggers one more fixed step, however far the fingers moved in that
                        // event.
                        distanceStart = distanceCur;
                    }

                }
                break;

            case MotionEvent.ACTION_UP:
                // all points are up
                RelativeLayout.LayoutParams para1 = (RelativeLayout.LayoutParams) getLayoutParams();
                para1.width = getWidth();
                para1.height = getHeight();
                para1.setMargins(getLeft(), getTop(), 0, 0);
                mode = NONE;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // secondary pointer is down
                // find distance between 2 points
                if (spacing(event) > 10) { // It is "don't zoom" zone
                    mode = ZOOM;
                    distanceStart = spacing(event);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // a secondary pointer is up
                mode = NONE;
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true; // indicate event was handled

    }

    /**
     * Euclidean distance between pointer 0 and pointer 1; only called once a second pointer is
     * down.
     */
    private double spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /**
     * Pushes each edge out (positive scale) or in (negative) by that fraction of the current size,
     * so one step changes width by about 4%. Example: 500×400 at left 100 with 0.02 moves each
     * side 10 px horizontally and 8 px vertically, giving 520×416 from left 90. Shrinking stops
     * once the width would fall under limit_scale; growth beyond limit_w or limit_h caps that
     * dimension and anchors it at the current left or top.
     */
    private void scaleTo(float scale) {
        int l = this.getLeft() - (int) (this.getWidth() * scale);
        int t = this.getTop() - (int) (this.getHeight() * scale);
        int r = this.getRight() + (int) (this.getWidth() * scale);
        int b = this.getBottom() + (int) (this.getHeight() * scale);
        int w = r - l;
        int h = b - t;
        if (w < limit_scale) return;
        if (w > limit_w) {
            w = limit_w;
            l = this.getLeft();
            r = l + w;
        }
        if (h > limit_h) {
            h = limit_h;
            t = this.getTop();
            b = t + h;
        }
        layout(l, t, r, b, w, h);
    }

    /**
     * Shifts the rectangle back inside the limit box while keeping size w×h, then lays the view
     * out at those bounds. The right and bottom checks run last, so they win if the box is smaller
     * than the frame. Example: l −20 with w 300 and limit_l 0 becomes 0 to 300.
     */
    public void layout(int l, int t, int r, int b, int w, int h) {
        if (l < limit_l) {
            l = limit_l;
            r = l + w;
        }
        if (r > limit_r) {
            r = limit_r;
            l = r - w;
        }
        if (t < limit_t) {
            t = limit_t;
            b = t + h;
        }
        if (b > limit_b) {
            b = limit_b;
            t = b - h;
        }
        this.layout(l, t, r, b);
    }

    /**
     * Keeps the current size; r and b only survive when no clamp applies.
     */
    private void moveTo(int l, int t, int r, int b) {
        int w = getWidth();
        int h = getHeight();
        layout(l, t, r, b, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setColor(Color.argb(0x88, 255, 255, 255));
        paint.setStrokeWidth(ResourceUtil.dp2px(1));
        float w = getWidth();
        float h = getHeight();
        canvas.drawLine(0, 0, w, 0, paint);
        canvas.drawLine(0, h / 3, w, h / 3, paint);
        canvas.drawLine(0, 2 * h / 3, w, 2 * h / 3, paint);
        canvas.drawLine(0, h - 1, w, h - 1, paint);

        canvas.drawLine(0, 0, 0, h, paint);
        canvas.drawLine(w / 3, 0, w / 3, h, paint);
        canvas.drawLine(2 * w / 3, 0, 2 * w / 3, h, paint);
        canvas.drawLine(w - 1, 0, w - 1, h, paint);

        paint.setColor(Color.argb(0x55, 255, 255, 255));
        paint.setStrokeWidth(ResourceUtil.dp2px(5));
        canvas.drawLine(0, 0, cornorSize, 0, paint);
        canvas.drawLine(0, 0, 0, cornorSize, paint);
        canvas.drawLine(w - cornorSize, 0, w, 0, paint);
        canvas.drawLine(w, 0, w, cornorSize, paint);
        canvas.drawLine(0, h, 0, h - cornorSize, paint);
        canvas.drawLine(0, h, cornorSize, h, paint);
        canvas.drawLine(w - cornorSize, h, w, h, paint);
        canvas.drawLine(w, h - cornorSize, w, h, paint);

    }

    /**
     * Converts the box from the caller's coordinates to the parent's by dividing by pvScale.
     * Example: 0, 1080, 0, 1440 with pvScale 1.5 gives limits 0, 720, 0, 960, a minimum width of
     * 240 and Ratio_orgi 1.333. Must run before initPosition, which reads these limits.
     */
    public void setLimit(int l, int r, int t, int b, float pvScale) {
        this.pvScale = pvScale;
        this.limit_l = (int) (l / pvScale);
        this.limit_r = (int) (r / pvScale);
        this.limit_t = (int) (t / pvScale);
        this.limit_b = (int) (b / pvScale);
        limit_scale = (limit_r - limit_l) / 3;
        Ratio_orgi = (double) (b - t) / (r - l);
    }

    /**
     * A ratio below Ratio_orgi is flatter than the box, so the frame takes the full width and is
     * centred vertically; otherwise it takes the full height and is centred horizontally. With the
     * limits above, 0.75 gives 720×540 at top 210, and 14/9 gives 617×960 at left 51.
     */
    public void initPosition(double ratio) {
        ratio_cur = ratio;
        int l, t;
        if (ratio < Ratio_orgi) {
            limit_w = limit_r - limit_l;
            limit_h = (int) (limit_w * ratio);
            l = limit_l;
            t = (limit_b + limit_t - limit_h) / 2;
        } else {
            limit_h = limit_b - limit_t;
            limit_w = (int) (limit_h / ratio);
            l = (limit_r + limit_l - limit_w) / 2;
            t = limit_t;
        }
        RelativeLayout.LayoutParams para1 = (RelativeLayout.LayoutParams) getLayoutParams();
        para1.width = limit_w;
        para1.height = limit_h;
        para1.setMargins(l, t, 0, 0);
        setLayoutParams(para1);
        setVisibility(View.VISIBLE);
    }

    /**
     * Same sizing as initPosition(double), using the stored ratio to restore the frame.
     */
    public void initPosition() {
        int l, t;
        if (ratio_cur < Ratio_orgi) {
            limit_w = limit_r - limit_l;
            limit_h = (int) (limit_w * ratio_cur);
            l = limit_l;
            t = (limit_b + limit_t - limit_h) / 2;
        } else {
            limit_h = limit_b - limit_t;
            limit_w = (int) (limit_h / ratio_cur);
            l = (limit_r + limit_l - limit_w) / 2;
            t = limit_t;
        }
        RelativeLayout.LayoutParams para1 = (RelativeLayout.LayoutParams) getLayoutParams();
        para1.width = limit_w;
        para1.height = limit_h;
        para1.setMargins(l, t, 0, 0);
        setLayoutParams(para1);
        setVisibility(View.VISIBLE);
    }

    /**
     * Ratios are height over width: Ratio_4_3 at 0.75 is a landscape frame, and Ratio_9_14 above 1
     * is a portrait one.
     */
    public final static double Ratio_1_1 = 1;
    public final static double Ratio_4_3 = 3.0 / 4;
    public final static double Ratio_3_2 = 2.0 / 3;
    public final static double Ratio_16_9 = 9.0 / 16;
    public final static double Ratio_7_3 = 3.0 / 7;
    public final static double Ratio_9_14 = 14.0 / 9;
}
