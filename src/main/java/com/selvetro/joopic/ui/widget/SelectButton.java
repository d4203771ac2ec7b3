/*
 * A two-segment toggle that inflates a layout with a left and a right TextView. Clicking either
 * one records the side, swaps the background drawables and text colours, and tells an optional
 * listener which side was picked. The selected index and the drawables are shared state that is
 * set up once in init and then changed only by onClick.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;

/**
 * Description:选择按钮
 */

public class SelectButton extends FrameLayout implements View.OnClickListener {
    private TextView mLeft;
    private TextView mRight;
    private OnSelectListener mListener;
    /**
     * 0 means left and 1 means right; only clicks change it, and init applies no selected styling.
     */
    private int mSelectedPosition = 0;

    private Drawable mLeftSel;
    private Drawable mLeftNor;
    private Drawable mRightSel;
    private Drawable mRightNor;
    private int mColor;//灰色

    public SelectButton(Context context) {
        this(context, null);
    }

    public SelectButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Resources are loaded and the layout is inflated through AppContext.context, not the
        // Context given to the constructor.
        Context context = AppContext.context;
        Resources resources = context.getResources();
        mLeftSel = resources.getDrawable(R.drawable.shape_left_selected);
        mLeftNor = resources.getDrawable(R.drawable.shape_left_normal);
        mRightSel = resources.getDrawable(R.drawable.shape_right_selected);
        mRightNor = resources.getDrawable(R.drawable.shape_right_normal);
        mColor = resources.getColor(R.color.btn_text_color_stat_disable);

        View view = View.inflate(context, R.layout.select_button, null);
        mLeft = (TextView) view.findViewById(R.id.tv_left);
        mRight = (TextView) view.findViewById(R.id.tv_right);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        addView(view);
    }

    @Override
    public void onClick(View v) {
        // A click on the side that is already selected still re-applies its styles and calls the
        // listener again.
        switch (v.getId()) {
            case R.id.tv_left://左按钮
                mSelectedPosition = 0;
                mLeft.setBackground(mLeftSel);
                // 0xffffffff is opaque white and marks the selected side's text; the other side
                // gets the grey mColor.
                mLeft.setTextColor(0xffffffff);
                mRight.setTextColor(mColor);
                mRight.setBackground(mRightNor);
                // The listener may be null, and it is called only after the visuals change; true
                // means the left side was chosen.
                if (mListener != null)
                    mListener.onSelect(true);
                break;

            case R.id.tv_right://右按钮
                mSelectedPosition = 1;
                mLeft.setBackground(mLeftNor);
                mLeft.setTextColor(mColor);
                mRight.setTextColor(0xffffffff);
                mRight.setBackground(mRightSel);
                if (mListener != null)
                    mListener.onSelect(false);
                break;
        }
    }

    public void setListener(OnSelectListener listener) {
        mListener = listener;
    }

    /**
     * Returns the last clicked side, or 0 if neither side has been clicked.
     */
    public int getSelectedPosition() {
        return mSelectedPosition;
    }


    public interface OnSelectListener {
        /**
         * 选择回调
         *
         * @param isLeftSel
         */
        void onSelect(boolean isLeftSel);
    }
}
