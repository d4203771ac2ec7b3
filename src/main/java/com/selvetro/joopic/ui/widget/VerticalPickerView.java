package com.selvetro.joopic.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker. The selected item sits in the middle in the large gold font, with the
 * optional unit beside it; its neighbours get smaller and fainter with distance. Dragging moves
 * the wheel, and on release it snaps to the nearest item and reports it if the selection changed.
 * The list has ends: it does not wrap around.
 */
public class VerticalPickerView extends View {

    /** Share of the max text size taken as the gap between two item centres. */
    private static final float SPACING_SCALE = 2.4f;
    private static final float MIN_ALPHA = 80f;
    private static final float MAX_ALPHA = 255f;

    private List<String> mDataList = new ArrayList<String>();
    private int mCurrentSelected = 0;
    /**
     * The selected text is kept apart from the index because callers refill the same list object
     * and hand it in again; setData then keeps this text if it is still offered.
     */
    private String mSelectedText;
    private String mUnit;

    private Paint mPaint;
    private Paint mUnitPaint;
    private float mMaxTextSize;
    private float mMinTextSize;
    private int mSelectedColor;
    private int mNormalColor;

    private float mLastDownY;
    /** Offset of the wheel from the rest position, in px; positive is pulled down. */
    private float mMoveLen = 0;
    private int mSelectedAtDown;
    private ValueAnimator mSnapAnimator;
    private onSelectListener mSelectListener;

    public VerticalPickerView(Context context) {
        this(context, null);
    }

    public VerticalPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mMaxTextSize = ResourceUtil.getDimen(R.dimen.joopic_dimen_pickerview_textsize) * 1.4f;
        mMinTextSize = mMaxTextSize / 2;
        mSelectedColor = ResourceUtil.getColor(R.color.joopic_text_gold_c79664);
        mNormalColor = ResourceUtil.getColor(R.color.joopic_text_gray_666666);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mUnitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnitPaint.setTextAlign(Paint.Align.LEFT);
        mUnitPaint.setColor(mSelectedColor);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    /**
     * Keeps the current text selected if the new list still has it, otherwise selects the first
     * item. The list is held, not copied.
     */
    public void setData(List<String> datas) {
        mDataList = datas == null ? new ArrayList<String>() : datas;
        int index = mSelectedText == null ? -1 : mDataList.indexOf(mSelectedText);
        select(index >= 0 ? index : 0);
        mMoveLen = 0;
        invalidate();
    }

    /**
     * Selects the item equal to text without telling the listener; unknown text changes nothing.
     */
    public void setSelected(String text) {
        int index = mDataList.indexOf(text);
        if (index >= 0) {
            select(index);
            mMoveLen = 0;
            invalidate();
        }
    }

    /**
     * @return the selected item, or null while the list is empty
     */
    public String getSelected() {
        if (mDataList.isEmpty()) {
            return null;
        }
        return mDataList.get(Math.min(mCurrentSelected, mDataList.size() - 1));
    }

    /**
     * Unit drawn right of the selected item, e.g. "ms" or "s"; null or "" draws none.
     */
    public void setUnit(String unit) {
        mUnit = unit;
        invalidate();
    }

    /**
     * Text size in px of the selected item; the outermost items shrink to half of it.
     */
    public void setmCustomTextSize(float textSize) {
        mMaxTextSize = textSize;
        mMinTextSize = textSize / 2;
        invalidate();
    }

    private void select(int index) {
        mCurrentSelected = index;
        mSelectedText = mDataList.isEmpty() ? null : mDataList.get(index);
    }

    private float getSpacing() {
        return mMaxTextSize * SPACING_SCALE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a fixed height (e.g. added in code with wrap_content) five rows are shown.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int wanted = (int) (getSpacing() * 5) + getPaddingTop() + getPaddingBottom();
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty()) {
            return;
        }
        float centerY = getHeight() / 2f;
        float spacing = getSpacing();
        int visibleEachSide = (int) (centerY / spacing) + 1;
        for (int i = -visibleEachSide; i <= visibleEachSide; i++) {
            int index = mCurrentSelected + i;
            if (index < 0 || index >= mDataList.size()) {
                continue;
            }
            drawItem(canvas, index, i * spacing + mMoveLen, centerY, i == 0);
        }
    }

    private void drawItem(Canvas canvas, int index, float offset, float centerY, boolean selected) {
        // Size and alpha fall off along a parabola: full at the centre, minimum at half the
        // view's height away.
        float scale = parabola(centerY, offset);
        float size = (mMaxTextSize - mMinTextSize) * scale + mMinTextSize;
        mPaint.setTextSize(size);
        mPaint.setColor(selected ? mSelectedColor : mNormalColor);
        mPaint.setAlpha((int) ((MAX_ALPHA - MIN_ALPHA) * scale + MIN_ALPHA));
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = centerY + offset - (fm.top + fm.bottom) / 2;
        String text = mDataList.get(index);
        canvas.drawText(text, x, baseline, mPaint);

        if (selected && mUnit != null && mUnit.length() > 0) {
            mUnitPaint.setTextSize(mMinTextSize);
            mUnitPaint.setAlpha(mPaint.getAlpha());
            canvas.drawText(mUnit, x + mPaint.measureText(text) / 2 + ResourceUtil.dp2px(4), baseline, mUnitPaint);
        }
    }

    private float parabola(float zero, float x) {
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSnapAnimator != null) {
                    mSnapAnimator.cancel();
                }
                mLastDownY = event.getY();
                mSelectedAtDown = mCurrentSelected;
                // Keeps a scrolling parent (dialog list, scroll view) from taking the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                float spacing = getSpacing();
                // Each half spacing dragged moves the selection one item; at either end the wheel
                // stops at half a spacing past the last item.
                while (mMoveLen > spacing / 2 && mCurrentSelected > 0) {
                    select(mCurrentSelected - 1);
                    mMoveLen -= spacing;
                }
                while (mMoveLen < -spacing / 2 && mCurrentSelected < mDataList.size() - 1) {
                    select(mCurrentSelected + 1);
                    mMoveLen += spacing;
                }
                mMoveLen = Math.max(-spacing / 2, Math.min(spacing / 2, mMoveLen));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                snapBack();
                break;
        }
        return true;
    }

    private void snapBack() {
        mSnapAnimator = ValueAnimator.ofFloat(mMoveLen, 0);
        mSnapAnimator.setDuration(150);
        mSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSnapAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mMoveLen = 0;
                invalidate();
                if (mSelectListener != null && mCurrentSelected != mSelectedAtDown) {
                    mSelectListener.onSelect(getSelected());
                }
            }
        });
        mSnapAnimator.start();
    }

    public interface onSelectListener {
        void onSelect(String text);
    }
}
