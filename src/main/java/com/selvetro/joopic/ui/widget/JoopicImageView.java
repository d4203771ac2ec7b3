/*
 * An ImageView that records the resource id last passed to setImageResource so callers can read it
 * back.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ImageView;

public class JoopicImageView extends ImageView {

    /**
     * 0 until setImageResource is called; setting an image any other way leaves the previous id
     * here.
     */
    private int mResourceId = 0;

    public JoopicImageView(Context context) {
        super(context);
    }

    public JoopicImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JoopicImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public JoopicImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * resource id 发生改变时就更新一下
     *
     * @param resId id
     */
    @Override
    public void setImageResource(int resId) {
        // Stored before delegating, so getImageResourceId matches the resource the view was last
        // asked to show.
        mResourceId = resId;
        super.setImageResource(mResourceId);
    }

    public int getImageResourceId(){
        return mResourceId;
    }


}
