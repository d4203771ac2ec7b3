/*
 * Builds a transparent dialog with two buttons that, when btnType is 10, also shows five star
 * icons for picking a rating of 2, 4, 6, 8 or 10. build() reads the button texts, listeners,
 * subtitle and cancel settings held by MDialogBuilder, inflates one of two layouts and registers
 * this object as click listener for the buttons and stars. onClick() stores the rank for a tapped
 * star and repaints through setRateStar(), or dismisses and forwards a button tap; the right
 * button also passes the rank as text to a BtnOnClickListener. setDefaultRank() and the image
 * setters must run before build() to affect the first drawing.
 */
package com.selvetro.joopic.sharealbumv2.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

/**
 * 类描述：评级星的点击事件处理
 *
 */
public class JoopicSetStartsDialog extends MDialogBuilder {
    /**
     * Rating in steps of two per star, 0 meaning none; it stays 0 unless setDefaultRank() or a
     * star tap sets it, and it is what the right button reports.
     */
    int rank = 0;

    /**
     * Set only in the star layout (btnType 10); in the other layout they stay null, so
     * setRateStar() may run only in star mode.
     */
    ImageView ivStart1, ivStart2, ivStart3, ivStart4, ivStart5;

    /**
     * 设置默认Rank 评级
     */
    public JoopicSetStartsDialog setDefaultRank(int rank) {
        // Returns this for chaining; only 0, 2, 4, 6, 8 and 10 are drawn by setRateStar(), and any
        // other value leaves the icons as the layout inflates them.
        this.rank = rank;
        return this;
    }

    /**
     * Drawables for an unfilled and a filled star; changing them after build() shows only on the
     * next setRateStar() call.
     */
    private int mEmptyImageResourceId = R.drawable.start_gold_empty;
    private int mFullImageResourceId = R.drawable.start_gold;

    public void setEmptyImageResourceId(int emptyImageResourceId) {
        mEmptyImageResourceId = emptyImageResourceId;
    }

    public void setFullImageResourceId(int fullImageResourceId) {
        mFullImageResourceId = fullImageResourceId;
    }

    @Override
    public Dialog build(Context context) {
        dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.setCanceledOnTouchOutside(setCanceledOnTouchOutSide);
        dialog.setCancelable(cancelable);
        // With a back-key listener set, every back event is consumed, so the dialog does not close
        // on back, but the listener runs once per press: only on the first ACTION_DOWN, not on
        // repeats or ACTION_UP. Without a listener, false lets the dialog handle back as usual.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean result = false;
                if (JoopicSetStartsDialog.this.mOnBackKeyDownListener != null
                        && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
                        JoopicSetStartsDialog.this.mOnBackKeyDownListener.onBackKeyDown();
                    result = true;
                }
                return result;
            }
        });



        View contentView;

        // btnType 10 selects the star layout; every other value uses the plain two-button layout.
        if (btnType == 10) {
            contentView = View.inflate(context, R.layout.dialog_set_starts, null);
            // Only this branch stores the view in the inherited contentView field.
            this.contentView = contentView;

            TextView tv_left_button = (TextView) contentView.findViewById(R.id.tv_left_button);
            tv_left_button.setText(btnLeftText);
            tv_left_button.setOnClickListener(this);

            TextView tv_right_button = (TextView) contentView.findViewById(R.id.tv_right_button);
            tv_right_button.setText(btnRightText);
            tv_right_button.setOnClickListener(this);


            ivStart1 = (ImageView) contentView.findViewById(R.id.item_start1);
            ivStart2 = (ImageView) contentView.findViewById(R.id.item_start2);
            ivStart3 = (ImageView) contentView.findViewById(R.id.item_start3);
            ivStart4 = (ImageView) contentView.findViewById(R.id.item_start4);
            ivStart5 = (ImageView) contentView.findViewById(R.id.item_start5);

            ivStart1.setOnClickListener(this);
            ivStart2.setOnClickListener(this);
            ivStart3.setOnClickListener(this);
            ivStart4.setOnClickListener(this);
            ivStart5.setOnClickListener(this);
        } else {
            contentView = View.inflate(context, R.layout.dialog_normal_2btn, null);

            TextView tv_left_button = (TextView) contentView.findViewById(R.id.tv_left_button);
            TextView tv_right_button = (TextView) contentView.findViewById(R.id.tv_right_button);
            tv_left_button.setText(btnLeftText);
            tv_left_button.setOnClickListener(this);
            tv_right_button.setText(btnRightText);
            tv_right_button.setOnClickListener(this);
            // 0 means no colour was given, so the layout's own colour stays.
            if (btnRightColor != 0)
                tv_right_button.setTextColor(btnRightColor);
        }

        // Both layouts contain tv_dlg_msg, so the subtitle is set after either branch.
        TextView tv_dlg_msg = (TextView) contentView.findViewById(R.id.tv_dlg_msg);
        tv_dlg_msg.setTextColor(mSubTitleColor);
        tv_dlg_msg.setVisibility(subTitleVisible ? View.VISIBLE : View.GONE);
        tv_dlg_msg.setText(subTitle);

        // Draws the starting rank; this must come after the stars are found, because setRateStar()
        // uses their ImageViews.
        if (btnType == 10)
            setRateStar();

        dialog.setContentView(contentView);
        return dialog;
    }


    @Override
    public void onClick(View v) {
        // Star n sets rank to 2n, e.g. the third star gives 6, which setRateStar() shows as three
        // filled stars.
        switch (v.getId()) {
            case R.id.item_start1:
                rank = 2;
                setRateStar();
                break;
            case R.id.item_start2:
                rank = 4;
                setRateStar();
                break;
            case R.id.item_start3:
                rank = 6;
                setRateStar();
                break;
            case R.id.item_start4:
                rank = 8;
                setRateStar();
                break;
            case R.id.item_start5:
                rank = 10;
                setRateStar();
                break;
            case R.id.tv_left_button:
                // The dialog is already dismissed when the left listener runs.
                dialog.dismiss();
                if (btnLeftClickListener != null)
                    btnLeftClickListener.onClick(v);
                break;
            case R.id.tv_right_button:
                dialog.dismiss();
                if (btnRightClickListener != null) {
                    btnRightClickListener.onClick(v);
                    // A BtnOnClickListener gets two calls, first the plain onClick(v), then
                    // onClick(v, rank) with the rank as a decimal string such as "8".
                    if (BtnOnClickListener.class.isInstance(btnRightClickListener))
                        ((BtnOnClickListener) btnRightClickListener).onClick(v, rank + "");
                }

                break;
        }
    }

    public void setRateStar() {
        // Fills the first rank/2 stars and empties the rest; a rank outside the six cases matches
        // nothing and changes no icon.
        switch (rank) {
            case 0:
                ivStart1.setImageResource(mEmptyImageResourceId);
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
            case 4:
                ivStart1.setImageResource(mFullImageResourceId);
                ivStart2.setImageResource(mFullImageResourceId);
                ivStart3.setImageResource(mEmptyImageResourceId);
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
            case 8:
                ivStart1.setImageResource(mFullImageResourceId);
                ivStart2.setImageResource(mFullImageResourceId);
                ivStart3.setImageResource(mFullImageResourceId);
                ivStart4.setImageResource(mFullImageResourceId);
                ivStart5.setImageResource(mEmptyImageResourceId);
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
