/*
 * Shows a horizontal row of small dot images as a position indicator. setCount rebuilds the row
 * with the given number of dots and marks the first one, and setSelected marks one dot and clears
 * the others. The two resource setters change which images setSelected uses from its next call on.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;

import java.util.ArrayList;

public class PointsView extends LinearLayout {

    /**
     * Holds the dots in order, so a list index matches a dot's position in the row.
     */
    private ArrayList<ImageView> mPoints;
    private Context mContext;
    private int mSelectedPointImgResource = R.drawable.point_golden;
    private int mUnSelectedPointImgResource = R.drawable.point_gray;

    public PointsView(Context context) {
        super(context);
        mPoints = new ArrayList<ImageView>();
        mContext = context;
    }

    public PointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPoints = new ArrayList<ImageView>();
        mContext = context;
    }

    public PointsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPoints = new ArrayList<ImageView>();
        mContext = context;
    }

    /**
     * Clears the old dots first, so calling this again replaces the row rather than adding to it;
     * a count of zero or less leaves it empty.
     */
    public void setCount(int count) {
        removeAllViews();
        mPoints.clear();
        for (int i = 0; i < count; i++) {

            ImageView iv = new ImageView(mContext);
            if (i == 0) {
                iv.setImageResource(R.drawable.point_golden);
            } else {
                iv.setImageResource(R.drawable.point_gray);
            }

            mPoints.add(iv);

            addView(iv);
            // Layout params are read after addView, since adding the view is what gives it
            // LinearLayout params; each dot is 6dp square with a 10dp gap to its right.
            LinearLayout.LayoutParams params = (LayoutParams) iv.getLayoutParams();
            params.height = ResourceUtil.dp2px(6);
            params.width = ResourceUtil.dp2px(6);
            params.rightMargin = ResourceUtil.dp2px(10);
            iv.setLayoutParams(params);
        }

    }

    public void setPointSelecteImgResource(int resource) {
        mSelectedPointImgResource = resource;

    }

    public void setPointUnSelecteImgResource(int resource) {
        mUnSelectedPointImgResource = resource;
    }


    /**
     * A position outside the row leaves every dot unselected.
     */
    public void setSelected(int position) {

        for (int i = 0; i < mPoints.size(); i++) {
          ImageView v = mPoints.get(i);
            if (i == position) {
                v.setImageResource(mSelectedPointImgResource);
            } else {
                v.setImageResource(mUnSelectedPointImgResource);
            }
        }

    }


}
