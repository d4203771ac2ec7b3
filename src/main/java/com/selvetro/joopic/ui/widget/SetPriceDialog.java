/*
 * Builds a transparent-themed dialog for entering a reward price. The build method picks a
 * price-entry layout or a plain two-button layout from btnType. Setters store their value in a
 * field and also push it to any view that already exists, so they work before or after build. In
 * the price layout, a text watcher keeps rewardMoney equal to the last valid input: at most two
 * decimals and no more than 200. onClick checks that value against mMiniPrice before it dismisses
 * the dialog and notifies the right-button listener.
 */
package com.selvetro.joopic.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;

/**
 * Reads the dialog, mEditText, btnType, button texts, button listeners and the title and subtitle
 * settings from MDialogBuilder; none of these are declared here.
 */
public class SetPriceDialog extends MDialogBuilder {
    private ImageView mIvRandom,mIvHeader;
    private View.OnClickListener mRandomBtnOnClickListener;
    private int mRandomBtnVisiable;
    private TextView mTvPlayRewardAd;
    private String mPlayRewardAdString;
    private int mPlayRewardAdVisiable;
    private View mLineView;
    /**
     * Null means onClick skips the minimum-price check.
     */
    private Double mMiniPrice;

    public SetPriceDialog() {

    }

    /**
     * Writing the text also fires the watcher added in build, which parses it again; for example,
     * 12.5 shows as "12.5" and 12.0 shows as "12.0".
     */
    public void setRewardMoney(Double rewardMoney) {
        this.rewardMoney = rewardMoney;
        if (mEditText != null) {
            mEditText.setText(rewardMoney+"");
        }
    }

    public Double getRewardMoney() {
        return rewardMoney;
    }


    /**
     * Null until a value is set or a valid number is typed; a non-null value makes build prefill
     * the field instead of applying the hint and title text.
     */
    private Double rewardMoney;

    public void setmMiniPrice(Double mMiniPrice) {
        this.mMiniPrice = mMiniPrice;
    }

    public void setPlayRewardAdString(String mPlayRewardAdString) {
        this.mPlayRewardAdString = mPlayRewardAdString;
        if (mTvPlayRewardAd != null) {
            mTvPlayRewardAd.setText(mPlayRewardAdString);
        }

    }

    public void setmRandomBtnOnClickListener(View.OnClickListener mRandomBtnOnClickListener) {
        this.mRandomBtnOnClickListener = mRandomBtnOnClickListener;
    }

    /**
     * Takes a View visibility constant; it applies at once if build has run, otherwise when build
     * creates the button.
     */
    public void setRandomBtnVisiable(int mRandomBtnVisiable) {
        this.mRandomBtnVisiable = mRandomBtnVisiable;
        if (mIvRandom != null) {
            mIvRandom.setVisibility(this.mRandomBtnVisiable);
        }
    }

    public void setPlayRewardAdTextVisiable(int mPlayRewardAdVisiable) {
        this.mPlayRewardAdVisiable = mPlayRewardAdVisiable;
        if (mTvPlayRewardAd != null) {
            mTvPlayRewardAd.setVisibility(this.mPlayRewardAdVisiable);
        }
    }

    /**
     * Null until build has run with the price layout.
     */
    public ImageView getmIvHeader() {
        return mIvHeader;
    }

    @Override
    public Dialog build(Context context) {
        dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.setCanceledOnTouchOutside(setCanceledOnTouchOutSide);
        dialog.setCancelable(cancelable);
        // The back key is consumed while a back listener is set, so the dialog's own back
        // handling never runs.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean b = false;
                // While a back listener is set, every back event returns true (down, up and
                // repeats), but the callback runs only on the first down.
                if (mOnBackKeyDownListener != null && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0)
                        mOnBackKeyDownListener.onBackKeyDown();
                    b = true;
                }
                return b;
            }
        });
        isChecked = false;
        View v;
        // A btnType of 9 selects the price layout with the edit field; any other value uses the
        // plain two-button layout.
        if (btnType == 9) {
            v = View.inflate(context, R.layout.dialog_play_rewared, null);
            contentView = v;
            mEditText = (EditText) v.findViewById(R.id.tv_edit_text);
            // Without a preset reward, the field takes its hint, text and input type from the
            // inherited settings, and the cursor goes to the end of the title text, so
            // mEvTitleString must be non-null here.
            if (rewardMoney == null) {
                mEditText.setSingleLine();
                mEditText.setHint(mEvHintString);
                mEditText.setText(mEvTitleString);
                mEditText.setSelection(mEvTitleString.length());
                mEditText.setInputType(mEvInputType);
            } else {
                mEditText.setText(rewardMoney+"");
            }
            mEditText.addTextChangedListener(new TextWatcher() {
                // Snapshot of the text before each change; only the logs use it.
                String beforChange = "";

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    beforChange = mEditText.getText().toString();
                    Log.d("ljx", "PlayRewardPhotoDialog ....beforChange:" + beforChange);
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                // Keeps rewardMoney as the last accepted value. Input with more than two decimals
                // or above 200 is replaced by that value (empty text if none) with a toast, e.g.
                // "12.345" and "201" are rejected and "12.34" is stored.
                @Override
                public void afterTextChanged(Editable s) {
                    try {
                        String str = s.toString().trim();
                        // Emptying the field leaves rewardMoney at its previous value.
                        if (!TextUtils.isEmpty(str)) {
                            int docInt = str.indexOf(".");
                            Log.d("ljx", "PlayRewardPhotoDialog ....str:" + str + " docInt:" + docInt+" beforChange:"+beforChange);
                            if (docInt >= 0) {
                                String afterDoc = str.substring(docInt + 1);
                                Log.d("ljx", "PlayRewardPhotoDialog ....afterDoc:" + afterDoc);
                                if (afterDoc.length() > 2) {
                                    // s.clear() and setText each fire this watcher again: the
                                    // empty text is ignored, and the restored text parses back to
                                    // the same rewardMoney, so the re-entry ends without a loop.
                                    String restore = rewardMoney == null ? "" : String.valueOf(rewardMoney);
                                    s.clear();
                                    mEditText.setText(restore);
                                    mEditText.setSelection(restore.length());
                                    ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_input_price_over));
                                    return;
                                }
                            }
                            // Text such as "." gets past the decimal check but fails to parse; the
                            // catch below swallows the error and rewardMoney keeps its old value.
                            Double db = Double.valueOf(str);
                            if (db > 200) {
                                String restore = rewardMoney == null ? "" : String.valueOf(rewardMoney);
                                s.clear();
                                mEditText.setText(restore);
                                mEditText.setSelection(restore.length());
                                ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_input_price_over));
                                return;
                            } else {
                                rewardMoney = Double.valueOf(str);
                            }
                        }
                    } catch (Exception e) {
                        Log.d("ljx", "PlayRewardPhotoDialog ....Exception e:" + e.getMessage());
                    }
                }
            });
            mIvHeader = (ImageView) contentView.findViewById(R.id.photo_ower_header);
            mLineView = contentView.findViewById(R.id.line_below_reward);
            // Whether this underline is visible doubles as the editing flag in onClick; it starts
            // hidden, so the first tap on the edit icon enters editing.
            mLineView.setVisibility(View.GONE);
            mTvPlayRewardAd = (TextView) contentView.findViewById(R.id.tv_play_reward_ad);
            mTvPlayRewardAd.setVisibility(mPlayRewardAdVisiable);
            if (!TextUtils.isEmpty(mPlayRewardAdString)) {
                mTvPlayRewardAd.setText(mPlayRewardAdString);
            }
            // The edit and random icons both route to this class's onClick.
            contentView.findViewById(R.id.iv_eidt_reward).setOnClickListener(this);
            mIvRandom = (ImageView) contentView.findViewById(R.id.iv_random_reward);
            mIvRandom.setOnClickListener(this);
            mIvRandom.setVisibility(mRandomBtnVisiable);

            // Both buttons feed the onClick switch, where the right button applies the
            // minimum-price check.
            TextView btnLeft = (TextView) v.findViewById(R.id.tv_left_button);
            btnLeft.setText(btnLeftText);
            btnLeft.setOnClickListener(this);
            TextView btnRight = (TextView) v.findViewById(R.id.tv_right_button);
            btnRight.setText(btnRightText);
            btnRight.setOnClickListener(this);

        } else {
            v = View.inflate(context, R.layout.dialog_normal_2btn, null);
            TextView btnLeft = (TextView) v.findViewById(R.id.tv_left_button);
            TextView btnRight = (TextView) v.findViewById(R.id.tv_right_button);
            btnLeft.setText(btnLeftText);
            btnLeft.setOnClickListener(this);
            btnRight.setText(btnRightText);
            btnRight.setOnClickListener(this);
            // Zero means no custom colour, so the layout's own colour stays.
            if (btnRightColor != 0) {
                btnRight.setTextColor(btnRightColor);
            }
        }

        // Both layouts must contain tv_title and tv_dlg_msg, because the code below uses them
        // unconditionally.
        TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
        tvTitle.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
        TextView tvDlgMsg = (TextView) v.findViewById(R.id.tv_dlg_msg);
        tvDlgMsg.setTextColor(mSubTitleColor);
        tvDlgMsg.setVisibility(subTitleVisible ? View.VISIBLE : View.GONE);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvDlgMsg.getLayoutParams();
        int marginLeft;
        int marginRight;
        int marginTop;
        int marginBottom;
        marginLeft = (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d30);
        marginRight = (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d30);
        marginTop = (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d16);
        // With a title, the message sits a small gap below it with no bottom margin; without one,
        // it gets larger top and bottom margins.
        if (titleVisible) {
            marginBottom = 0;
        } else {
            marginTop = (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d50);
            marginBottom = (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d20);
        }
        lp.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        tvDlgMsg.setLayoutParams(lp);

        TextPaint paint = tvTitle.getPaint();
        paint.setFakeBoldText(subTitleBold);
        tvDlgMsg.setText(subTitle);
        tvTitle.setText(title);
        dialog.setContentView(v);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Leaves edit mode and locks the field, then hands the random icon to the caller's
            // listener, which may fill in a price.
            case R.id.iv_random_reward:
                mLineView.setVisibility(View.GONE);
                mEditText.setEnabled(false);
                if (mRandomBtnOnClickListener != null) {
                    mRandomBtnOnClickListener.onClick(mIvRandom);
                }
                break;
            case R.id.iv_eidt_reward:
                // Toggles editing: entering it enables the field, puts the cursor at the end and
                // opens the keyboard; leaving it reverses each step.
                if (mLineView.getVisibility() == View.GONE) {
                    mLineView.setVisibility(View.VISIBLE);
                    mEditText.setEnabled(true);
                    mEditText.setSelection(mEditText.getText().toString().length());
                    mEditText.requestFocus();
                    InputUtils.KeyBoard(mEditText, "open");
                } else {
                    mLineView.setVisibility(View.GONE);
                    mEditText.setEnabled(false);
                    InputUtils.KeyBoard(mEditText, "close");
                }
                break;
            // tv_btn gets the same handling as the left button: close the keyboard, dismiss, then
            // call the listener.
            case R.id.tv_btn:
            case R.id.tv_left_button:
                InputUtils.KeyBoard(mEditText, "close");
                dialog.dismiss();
                if (btnLeftClickListener != null) {
                    btnLeftClickListener.onClick(v);
                }
                break;
            case R.id.tv_right_button:
                // With a minimum set, a missing or smaller reward shows a toast naming the minimum
                // and keeps the dialog open; for example, a minimum of 1.0 and a reward of 0.5 are
                // rejected.
                if (mMiniPrice != null) {
                    if (rewardMoney == null || rewardMoney < mMiniPrice) {
                        ToastUtil.shortToast("输入金额不能小于" + mMiniPrice);
                        return;
                    }
                }
                InputUtils.KeyBoard(mEditText, "close");
                dialog.dismiss();
                // The dialog is dismissed before the listener runs.
                if (btnRightClickListener != null) {
                    // A BtnOnClickListener gets both calls: onClick(v) and then onClick(v, text),
                    // where text is the trimmed field content, or "" when there is no field.
                    btnRightClickListener.onClick(v);
                    if (BtnOnClickListener.class.isInstance(btnRightClickListener)) {
                        String inputString ="";
                        if (mEditText!=null) {
                             inputString = mEditText.getText().toString().trim();
                        }
                        ((BtnOnClickListener) btnRightClickListener).onClick(v, inputString);
                    }
                }
                break;
        }
    }
}
