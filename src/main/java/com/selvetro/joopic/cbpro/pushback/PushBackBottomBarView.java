/*
 * Bottom bar with edit, share, add-to and more buttons that forwards each tap to one registered
 * callback. Both constructors inflate the same layout into this view, then look up the four
 * clickable containers and their four icons. setBtnEnable switches the containers' clickability
 * and the icons' enabled look together. Taps are dropped while no callback is set.
 */
package com.selvetro.joopic.cbpro.pushback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.selvetro.joopic.R;

public class PushBackBottomBarView extends PushBackBarView implements View.OnClickListener {

    private View mBtnEdit;
    private View mBtnShare;
    private View mBtnAddto;
    private View mBtnMore;
    private ImageView mIvEdit;
    private ImageView mIvShare;
    private ImageView mIvAddto;
    private ImageView mIvMore;

    /**
     * Only one callback is kept; setting another replaces it, and setting null stops forwarding.
     */
    private PushBackBottomBarViewCallBack mListener;


    public PushBackBottomBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.cbpro_push_back_bottom_bar_layout,this);
        initView();
    }

    public PushBackBottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cbpro_push_back_bottom_bar_layout,this);
        initView();
    }

    /**
     * These lookups only work after inflation, because the ids come from the inflated layout.
     */
    private void initView(){
        mBtnEdit = findViewById(R.id.ll_edit);
        mBtnShare = findViewById(R.id.ll_share);
        mBtnAddto = findViewById(R.id.ll_addto);
        mBtnMore = findViewById(R.id.ll_more);
        mIvEdit = (ImageView) findViewById(R.id.iv_edit);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mIvAddto = (ImageView) findViewById(R.id.iv_addto);
        mIvMore = (ImageView) findViewById(R.id.iv_more);
        mBtnEdit.setOnClickListener(this);
        mBtnShare.setOnClickListener(this);
        mBtnAddto.setOnClickListener(this);
        mBtnMore.setOnClickListener(this);
    }

    public void setPushBackBottomBarViewCallBackListener(PushBackBottomBarViewCallBack listener){
        mListener = listener;
    }

    /**
     * Disabling makes the containers unclickable and puts the icons in their disabled state. The
     * containers' own enabled flag is left unchanged.
     */
    public void setBtnEnable(boolean enable){
        mBtnEdit.setClickable(enable);
        mBtnShare.setClickable(enable);
        mBtnAddto.setClickable(enable);
        mBtnMore.setClickable(enable);
        mIvEdit.setEnabled(enable);
        mIvShare.setEnabled(enable);
        mIvAddto.setEnabled(enable);
        mIvMore.setEnabled(enable);
    }

    /**
     * Dispatches on the container id; clicks with any other id are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_edit:
                if(mListener != null)
                    mListener.onEditBtnClick();
                break;
            case R.id.ll_share:
                if(mListener != null)
                    mListener.onShareBtnClick();
                break;
            case R.id.ll_addto:
                if(mListener != null)
                    mListener.onAddtoBtnClick();
                break;
            case R.id.ll_more:
                if(mListener != null)
                    mListener.onMoreBtnClick();
                break;
        }
    }

    /**
     * Implemented by the host screen to get one call per button tap.
     */
    public interface PushBackBottomBarViewCallBack{
        void onEditBtnClick();
        void onShareBtnClick();
        void onAddtoBtnClick();
        void onMoreBtnClick();
    }


}
