/*
 * Inflates a top bar with a close icon, a right-hand toggle icon, a camera-photos icon and a fixed
 * title string, and forwards their taps to a PushBackTopBarViewCallBack. The right icon keeps its
 * own selected state: a tap flips it and then reports the new value. The setters let the host
 * show, enable or select that icon without a tap. Taps made before a listener is set still toggle
 * the right icon, but nothing is reported.
 */
package com.selvetro.joopic.cbpro.pushback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;

public class PushBackTopBarView extends PushBackBarView implements View.OnClickListener {

    private ImageView mIvClose;
    private ImageView mIvRightBtn;
    private TextView mTvTitle;
    private ImageView mIvCameraPhotos;

    private PushBackTopBarViewCallBack mListener;

    public PushBackTopBarView(Context context) {
        super(context);
        // Inflation has to come before initView so that findViewById finds the bar's children.
        LayoutInflater.from(context).inflate(R.layout.cbpro_push_back_top_bar_layout, this);
        initView();
    }

    public PushBackTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cbpro_push_back_top_bar_layout, this);
        initView();
    }

    private void initView() {

        mIvClose = (ImageView) findViewById(R.id.iv_left);
        mIvRightBtn = (ImageView) findViewById(R.id.iv_right);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvCameraPhotos = (ImageView) findViewById(R.id.iv_camera_photos);

        // The title is set once here and cannot be changed through this class.
        mTvTitle.setText(R.string.joopic_string_cambuddy_feature_shoot_and_push);
        mIvClose.setOnClickListener(this);
        mIvRightBtn.setOnClickListener(this);
        mIvCameraPhotos.setOnClickListener(this);

    }

    public void setPushBackTopBarViewCallBackListener(PushBackTopBarViewCallBack listener) {
        mListener = listener;
    }

    /**
     * Visibility, enabled state and selection here apply only to the right icon, not to the other
     * two.
     */
    public void setExifInfoBtnVisibility(int visiable){

        mIvRightBtn.setVisibility(visiable);


    }

    public void setExifInfoBtnEnable(boolean enable) {

        mIvRightBtn.setEnabled(enable);

    }

    /**
     * Changing the selection here triggers no callback, so the host can restore the state without
     * getting a click event back.
     */
    public void setExifInfoBtnSelected(boolean selected){

        mIvRightBtn.setSelected(selected);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_right:
                // The state is flipped before the listener is told, so the callback receives the
                // value now shown; for example, an unselected icon becomes selected and true is
                // passed.
                boolean selected = !mIvRightBtn.isSelected();
                mIvRightBtn.setSelected(selected);
                if(mListener != null){
                    mListener.onExifInfoBtnClick(selected);
                }
                break;

            case R.id.iv_left:
                if(mListener != null){
                    mListener.onCloseBtnClick();
                }
                break;

            case R.id.iv_camera_photos:
                if(mListener != null){
                    mListener.onCameraPhotosBtnClick();
                }
                break;
            default:
                break;

        }

    }

    public interface PushBackTopBarViewCallBack {

        void onCloseBtnClick();
        void onExifInfoBtnClick(boolean selected);
        void onCameraPhotosBtnClick();

    }

}
