/*
 * Wraps the dialog_delay_timing layout, which holds a title TextView, a background RelativeLayout
 * and a HorizontalPickerView, in this frame. setTitle and setBackgroundColor pass through to the
 * inner views, and getPickerview hands the picker to callers to configure.
 */
package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;

public class TitledPickerView extends FrameLayout {
    private TextView tv_dialog_pickerview_title;
    private HorizontalPickerView pickerview;
    private RelativeLayout rl_pickerview_bg;

    public TitledPickerView(Context context) {
        super(context);
        init();
    }

    public TitledPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TitledPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Inflated with AppContext.context rather than the constructor's context, and added as
        // this frame's only child.
        View view = View.inflate(AppContext.context, R.layout.dialog_delay_timing,null);
        tv_dialog_pickerview_title = (TextView) view.findViewById(R.id.tv_dialog_pickerview_title);
        rl_pickerview_bg = (RelativeLayout) view.findViewById(R.id.rl_pickerview_bg);
        pickerview = (HorizontalPickerView) view.findViewById(R.id.pickerview1);
        addView(view);
    }

    public void setTitle(String title){
        tv_dialog_pickerview_title.setText(title);
    }

    @Override
    public void setBackgroundColor(int color) {
        rl_pickerview_bg.setBackgroundColor(color);
    }

    public HorizontalPickerView getPickerview() {
        return pickerview;
    }
}
