/*
 * Shows a rating from 0 to 10 as five star icons, where each step of one is half a star. Each
 * constructor inflates the star layout into this LinearLayout and then binds the five ImageView
 * fields with ButterKnife. setRateStar() then gives every icon an empty, half or full drawable,
 * taken from three ids that callers can replace.
 */
package com.selvetro.joopic.sharealbumv2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.selvetro.joopic.R;

/**
 * 类描述：评级控件
 *
 */
public class JoopicStartView extends LinearLayout {


    /**
     * Filled by ButterKnife.bind() in the constructors, so they are non-null only after the layout
     * has been inflated and bound.
     */
    @Bind(R.id.item_start1)
    ImageView ivStart1;
    @Bind(R.id.item_start2)
    ImageView ivStart2;
    @Bind(R.id.item_start3)
    ImageView ivStart3;
    @Bind(R.id.item_start4)
    ImageView ivStart4;
    @Bind(R.id.item_start5)
    ImageView ivStart5;

    /**
     * Drawables per star state; a setter changes only later setRateStar() calls, not the icons
     * already shown.
     */
    private int mEmptyImageResourceId = R.drawable.start_gold_empty;
    private int mHalfImageResourceId = R.drawable.start_half_gold;
    private int mFullImageResourceId = R.drawable.start_gold;

    public void setEmptyImageResourceId(int emptyImageResourceId) {
        mEmptyImageResourceId = emptyImageResourceId;
    }

    public void setHalfImageResourceId(int halfImageResourceId) {
        mHalfImageResourceId = halfImageResourceId;
    }

    public void setFullImageResourceId(int fullImageResourceId) {
        mFullImageResourceId = fullImageResourceId;
    }

    public JoopicStartView(Context context) {
        super(context);
        // Inflating must come before bind, because binding looks the ids up among the children
        // added here.
        LayoutInflater.from(context).inflate(R.layout.joopic_starts_view_layout, this);
        ButterKnife.bind(this);
    }

    /**
     * The two-argument constructor is the one the framework uses when the view is declared in an
     * XML layout.
     */
    public JoopicStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.joopic_starts_view_layout, this);
        ButterKnife.bind(this);
    }

    /**
     * 设置星星的评级0~10 1=0.5个星
     */
    public void setRateStar(int rate) {
        // Star i (1 to 5) is full when rate is at least 2i, half when rate equals 2i-1, and empty
        // otherwise; e.g. 7 gives three full, one half and one empty star. A rate below 0 or above
        // 10 matches no case and leaves the icons as they were.
        switch (rate) {
            case 0:
                ivStart1.setImageResource(mEmptyImageResourceId);
                ivStart2.setImageResource(mEmptyImageResourceId);
                ivStart3.setImageResource(mEmptyImageResourceId);
                ivStart4.setImageResource(mEmptyImageResourceId);
                ivStart5.setImageResource(mEmptyImageResourceId);
                break;
            case 1:
                ivStart1.setImageResource(mHalfImageResourceId);
                ivStart2.setImageResource(mEmptyImageResourceId);
                ivStart3.setImageResource(mEmptyImageResourceId);
                ivStart4.setImageResource(mEmptyImageResourceId);
                ivStart5.setImageResource(mEmptyImageResourceId);
                break;
            case 2:
                ivStart1.setImageResource(mFullImageResourceId);
                ivStart2.setImageResource(mEmptyImageResourceId);
                ivStart3.setImageResource(mEmptyImageResourceId);
                ivStart4.setImageResource(mEmptyImageResourceId);
                ivStart5.setImageResource(mEmptyImageResourceId);
                break;
            case 3:
                ivStart1.setImageResource(mFullImageResourceId);
                ivStart2.setImageResource(mHalfImageResourceId);
                ivStart3.setImageResource(mEmptyImageResourceId);
                ivStart4.setImageResource(mEmptyImageResourceId);
                ivStart5.setImageResource(mEmptyImageResourceId);
                break;
            case 4:
                ivStart1.setImageResource(mFullImageResourceId);
                ivStart2.setImageResource(mFullImageResourceId);
                ivStart3.setImageResource(mEmptyImageResourceId);
                ivStart4.setImageResource(mEmptyImageResourceId);
                ivStart5.setImageResource(mEmptyImageResourceId);
                break;
            case 5:
                ivStart1.setImageResource(mFullImageResourceId);
                ivStart2.setImageResource(mFullImageResourceId);
                ivStart3.setImageResource(mHalfImageResourceId);
                ivStart4.setImageResource(mEmptyImageResourceId);
                ivStart5.setImageResource(mEmptyImageResourceId);
                break;
            case 6:
                ivStart1.setImageResource(mFullImageResourceId);
                ivStart2.setImageResource(mFullImageResourceId);
                ivStart3.setImageResource(mFullImageResourceId);
                ivStart4.setImageResource(mEmptyImageResourceId);
                ivStart5.setImageResource(mEmptyImageResourceId);
                break;
            case 7:
                ivStart1.setImageResource(mFullImageResourceId);
                ivStart2.setImageResource(mFullImageResourceId);
                ivStart3.setImageResource(mFullImageResourceId);
                ivStart4.setImageResource(mHalfImageResourceId);
                ivStart5.setImageResource(mEmptyImageResourceId);
                break;
            case 8:
                ivStart1.setImageResource(mFullImageResourceId);
                ivStart2.setImageResource(mFullImageResourceId);
                ivStart3.setImageResource(mFullImageResourceId);
                ivStart4.setImageResource(mFullImageResourceId);
                ivStart5.setImageResource(mEmptyImageResourceId);
                break;
            case 9:
                ivStart1.setImageResource(mFullImageResourceId);
                ivStart2.setImageResource(mFullImageResourceId);
                ivStart3.setImageResource(mFullImageResourceId);
                ivStart4.setImageResource(mFullImageResourceId);
                ivStart5.setImageResource(mHalfImageResourceId);
                break;
            case 10:
                ivStart1.setImageResource(mFullImageResourceId);
                ivStart2.setImageResource(mFullImageResourceId);
                ivStart3.setImageResource(mFullImageResourceId);
                ivStart4.setImageResource(mFullImageResourceId);
                ivStart5.setImageResource(mFullImageResourceId);
                break;
        }
    }
}
