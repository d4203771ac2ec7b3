package com.selvetro.joopic.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;

/**
 * Row showing a logistics message and an icon from logistitcs_layout.
 */
public class LogisticsView extends RelativeLayout {

    private TextView mTvLogisticsMessage;
    private ImageView mIvLogisticsMore;

    public LogisticsView(Context context) {
        this(context, null);
    }

    public LogisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates with this as root so the children attach here. The one-argument constructor
        // delegates here, so both fields are set either way.
        View view = View.inflate(context, R.layout.logistitcs_layout, this);

        mTvLogisticsMessage = view.findViewById(R.id.tv_logistics_message);
        mIvLogisticsMore = view.findViewById(R.id.iv_logistics_more);
    }

    public void setTextViewText(String text){
        mTvLogisticsMessage.setText(text);
    }

}
