/*
 * Collects dialog settings through chained setters, then build inflates one of several layouts
 * chosen by btnType, fills in its buttons, text and optional input box, and returns a Dialog with
 * the transparent theme. Settings are read only inside build, so setters called after build affect
 * only the next build. Every button press comes back to this object's onClick. It dismisses the
 * dialog first and then forwards to the left or right listener, also handing the right one the
 * trimmed input when it is a BtnOnClickListener. The check-box state lives in a static flag that
 * all builders share and that each build resets.
 */
package com.selvetro.joopic.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.sharealbumv2.createsharealbum.PhotoCoprightLicenseAgreementProtocalActivity;

public class MDialogBuilder implements View.OnClickListener {
    MyLogger log = MyLogger.getLogger(MDialogBuilder.class.getSimpleName());

    /**
     * A new Dialog is created by each build call. onClick dismisses it, so build must have run
     * before any button can be handled.
     */
    protected Dialog dialog;
    protected String title = "";
    protected String subTitle = "";
    protected boolean titleVisible = true;
    protected boolean subTitleVisible = true;
    /**
     * Selects the layout in build. BTN_1 (0) is the default, and any value not matched there,
     * including BTN_2, gets the plain two-button layout.
     */
    protected int btnType = 0;
    protected String btnLeftText = "";
    protected String btnRightText = "";
    private String tvCheckText = "";
    protected boolean setCanceledOnTouchOutSide = false;
    protected boolean cancelable = true;
    protected OnBackKeyDownListener mOnBackKeyDownListener;
    protected View.OnClickListener btnLeftClickListener;
    protected View.OnClickListener btnRightClickListener;
    protected int mSubTitleColor = Color.BLACK;
    protected String mEvHintString = "";
    protected int mEvInputType = InputType.TYPE_CLASS_TEXT;
    protected EditText mEditText;
    /**
     * Zero means unset. build replaces zero with the dialog blue color resource and writes it back
     * into this field, so the default carries over to later builds of the same builder.
     */
    protected int btnRightColor = 0;
    /**
     * Zero keeps the layout's own color. Only the one-button layout reads this value.
     */
    private int btnLeftColor = 0;
    private String editTextTitles = "";
    private boolean subEditTextTitlesVisible = false;

    public boolean isSubTitleBold() {
        return subTitleBold;
    }

    /**
     * build applies this flag as fake bold on the title view's paint; the message view's text is
     * left unchanged.
     */
    public MDialogBuilder setSubTitleBold(boolean subTitleBold) {
        this.subTitleBold = subTitleBold;
        return this;
    }

    protected boolean subTitleBold = false;

    public boolean isSubEditTextTitlesVisible() {
        return subEditTextTitlesVisible;
    }

    public MDialogBuilder setSubEditTextTitlesVisible(boolean subEditTextTitlesVisible) {
        this.subEditTextTitlesVisible = subEditTextTitlesVisible;
        return this;
    }

    public String getEditTextTitles() {
        return editTextTitles;
    }

    public MDialogBuilder setEditTextTitles(String editTextTitles) {
        this.editTextTitles = editTextTitles;
        return this;
    }

    private TextView editTextTitle;

    protected String mEvTitleString = "";
    public String getmEvTitleString() {
        return mEvTitleString;
    }

    /**
     * Preset text for the input box. build takes its length to place the cursor, so it must not be
     * null.
     */
    public MDialogBuilder setmEvTitleString(String mEvTitleString) {
        this.mEvTitleString = mEvTitleString;
        return this;
    }

    private boolean mShowPwdButtonVisiable = false;

    private CheckBox mCbShowPwd;

    /**
     * Only the BTN_INPUT_BOX layout reads this. When it is false the toggle is INVISIBLE rather
     * than GONE, so it still takes up its space.
     */
    public MDialogBuilder setShowPwdButtonVisiable(boolean visiable) {
        this.mShowPwdButtonVisiable = visiable;
        return this;
    }

    public MDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public MDialogBuilder setSubTitle(String subTitle) {
        this.subTitle = subTitle;
        return this;
    }

    public MDialogBuilder setBtnType(int btnType) {
        this.btnType = btnType;
        return this;
    }
    public MDialogBuilder setCheckText(String btnText) {
        this.tvCheckText = btnText;
        return this;
    }

    public MDialogBuilder setEvHintString(String string) {
        mEvHintString = string;
        return this;
    }

    public MDialogBuilder setEvInputType(int type) {
        mEvInputType = type;
        return this;
    }

    public MDialogBuilder setBtnLeft(String btnText, View.OnClickListener clickListener) {
        this.btnLeftText = btnText;
        this.btnLeftClickListener = clickListener;
        return this;
    }

    public MDialogBuilder setBtnRight(String btnText, View.OnClickListener clickListener) {
        this.btnRightText = btnText;
        this.btnRightClickListener = clickListener;
        return this;
    }

    public static final int BTN_1 = 0;
    public static final int BTN_2 = 1;
    public static final int BTN_CHECK = 2;

    /**
     * Static, so every builder reads and writes one shared value. build resets it to false, and
     * only the BTN_CHECK check box changes it after that.
     */
    protected static boolean isChecked = false;

    public static boolean isChecked() {
        return isChecked;
    }

    public MDialogBuilder setOnBackKeyDownListener(OnBackKeyDownListener onBackKeyDownListener) {
        this.mOnBackKeyDownListener = onBackKeyDownListener;
        return this;
    }

    public MDialogBuilder setCanceledOnTouchOutside(boolean flag) {
        this.setCanceledOnTouchOutSide = flag;
        return this;
    }

    public MDialogBuilder setTitleVisible(boolean titleVisible) {
        this.titleVisible = titleVisible;
        return this;
    }

    public MDialogBuilder setSubTitleVisible(boolean subTitleVisible) {
        this.subTitleVisible = subTitleVisible;
        return this;
    }

    public MDialogBuilder setCancelable(boolean flag) {
        this.cancelable = flag;
        return this;
    }

    public MDialogBuilder setSubTitleTextColor(int subTitleColor) {
        mSubTitleColor = subTitleColor;
        return this;
    }

    public MDialogBuilder setLeftBtnTextColor(int color) {
        btnLeftColor = color;
        return this;
    }

    /**
     * Returns the raw text without trimming, unlike the right-button callback. Returns null when
     * no build has yet found an input box.
     */
    public String getEtTitle() {
        if (mEditText != null) {
            return mEditText.getText().toString();
        }
        return null;
    }

    public static final int BTN_2_V = 3;
    public static final int BTN_2_WARNING = 4;
    public static final int BTN_ERROR = 5;
    public static final int BTN_INPUT_BOX = 7;
    public static final int BTN_INPUT_PRICE_BOX = 8;
    public static final int BTN_PLAY_REWARD_BOX = 9;
    public static final int BTN_SET_STARTS = 10;
    public static final int BTN_PROTOCAL = 11;

    public MDialogBuilder setBtnRightColor(int btnRightColor) {
        this.btnRightColor = btnRightColor;
        return this;
    }

    public MDialogBuilder setBtnLeftColor(int clr) {
        this.btnLeftColor = clr;
        return this;
    }

    public Dialog build(final Context context) {
        dialog = new Dialog(context, R.style.Theme_Transparent);
        dialog.setCanceledOnTouchOutside(setCanceledOnTouchOutSide);
        dialog.setCancelable(cancelable);
        // With a listener set, the back key is consumed and reported once per press, so the
        // dialog's own cancel on back never happens. Other keys and a dialog without a listener
        // get normal handling, including cancelable.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                if (mOnBackKeyDownListener != null && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0)
                        mOnBackKeyDownListener.onBackKeyDown();
                    return true;
                }

                return false;
            }
        });
        // The reset comes before the check box is wired. A dialog opened with check false
        // therefore reports unchecked, even if an earlier dialog left the flag true.
        isChecked = false;

        View v = null;
        // The default is filled here because it needs the Context's resources.
        if (btnRightColor == 0) {
            btnRightColor = context.getResources().getColor(R.color.joopic_color_dialog_text_blue);
        }

        if (btnType == BTN_1) {
            v = View.inflate(context, R.layout.dialog_normal_1btn, null);
            TextView btnLeft = (TextView) v.findViewById(R.id.tv_btn);
            if (btnLeftColor != 0) {
                btnLeft.setTextColor(btnLeftColor);
            }
            btnLeft.setText(btnLeftText);
            btnLeft.setOnClickListener(this);
        } else if (btnType == BTN_CHECK) {
            v = View.inflate(context, R.layout.dialog_normal_check_2btn, null);
            TextView btnLeft = (TextView) v.findViewById(R.id.tv_left_button);
            TextView btnRight = (TextView) v.findViewById(R.id.tv_right_button);
            final TextView tvCheck = (TextView) v.findViewById(R.id.tv_check);
            final CheckBox btnCheck = (CheckBox) v.findViewById(R.id.btn_check);
            // Zero keeps the layout's text size. Any other value goes to setTextSize, which treats
            // it as scaled pixels.
            if (checkBoxTextSize != 0) {
                tvCheck.setTextSize(checkBoxTextSize);
            }
            // The listener is attached before setChecked, so a preset check of true passes through
            // it into isChecked. With false nothing changes and the reset above stands.
            btnCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean bChecked) {
                    isChecked = bChecked;
                }
            });
            btnCheck.setChecked(check);
            tvCheck.setText(tvCheckText);
            btnLeft.setText(btnLeftText);
            btnLeft.setOnClickListener(this);
            btnRight.setText(btnRightText);
            btnRight.setOnClickListener(this);
        } else if (btnType == BTN_2_V) {
            v = View.inflate(context, R.layout.dialog_normal_2btn_vertical, null);
            TextView btnLeft = (TextView) v.findViewById(R.id.tv_left_button);
            TextView btnRight = (TextView) v.findViewById(R.id.tv_right_button);
            btnLeft.setText(btnLeftText);
            btnLeft.setOnClickListener(this);
            btnRight.setText(btnRightText);
            btnRight.setOnClickListener(this);
        } else if (btnType == BTN_2_WARNING) {
            v = View.inflate(context, R.layout.dialog_normal_2btn, null);
            TextView btnLeft = (TextView) v.findViewById(R.id.tv_left_button);
            TextView btnRight = (TextView) v.findViewById(R.id.tv_right_button);
            btnLeft.setText(btnLeftText);
            btnLeft.setOnClickListener(this);
            btnRight.setText(btnRightText);
            // By this point btnRightColor holds either the caller's color or the default blue
            // filled in above.
            btnRight.setTextColor(btnRightColor);
            btnRight.setOnClickListener(this);

        } else if (btnType == BTN_PROTOCAL) {
            // Only the view is inflated here. Its message and buttons are set in the BTN_PROTOCAL
            // part of the styling block below, which also skips the title and message setup.
            v = View.inflate(context, R.layout.dialog_protocal_layout, null);
        } else if (btnType == BTN_ERROR) {
            v = View.inflate(context, R.layout.dialog_normal_error, null);
            TextView btnLeft = (TextView) v.findViewById(R.id.tv_btn);
            btnLeft.setText(btnLeftText);
            btnLeft.setOnClickListener(this);

        } else if (btnType == BTN_INPUT_BOX) {
            v = View.inflate(context, R.layout.dialog_normal_2btn, null);
            this.editTextTitle = (TextView) v.findViewById(R.id.tv_dlg_title);
            TextView btnLeft = (TextView) v.findViewById(R.id.tv_left_button);
            TextView btnRight = (TextView) v.findViewById(R.id.tv_right_button);
            mEditText = (EditText) v.findViewById(R.id.tv_edit_text);
            mCbShowPwd = (CheckBox) v.findViewById(R.id.cb_show_pwd);
            // The same layout serves the plain two-button dialog, which never touches this row;
            // for the input box it is forced visible.
            v.findViewById(R.id.layout_input_pwd).setVisibility(View.VISIBLE);
            mCbShowPwd.setVisibility(mShowPwdButtonVisiable ? View.VISIBLE : View.INVISIBLE);
            mCbShowPwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (b) {
                        //设置EditText文本为可见的
                        mEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        //设置EditText文本为隐藏的
                        mEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                    mEditText.postInvalidate();
                    //切换后将EditText光标置于末尾
                    if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                        mEditText.setSelection(mEditText.getText().toString().length());
                    }
                }
            });
            mEditText.setSingleLine();
            mEditText.setHint(mEvHintString);
            mEditText.setText(mEvTitleString);
            // Puts the cursor after the preset text. setInputType runs after setSingleLine and
            // setText, so the caller's type is the one that stays in force.
            mEditText.setSelection(mEvTitleString.length());
            mEditText.setInputType(mEvInputType);
            btnLeft.setText(btnLeftText);
            editTextTitle.setVisibility(subEditTextTitlesVisible ? View.VISIBLE : View.GONE);
            editTextTitle.setText(editTextTitles);
            btnLeft.setOnClickListener(this);
            btnRight.setText(btnRightText);
            btnRight.setOnClickListener(this);
        } else if (btnType == BTN_INPUT_PRICE_BOX) {
            // This price layout wires only a right button, so the left text and left listener are
            // not used for this type.
            v = View.inflate(context, R.layout.dialog_normal_input_price, null);
            this.editTextTitle = (TextView) v.findViewById(R.id.tv_dlg_title);
            TextView btnRight = (TextView) v.findViewById(R.id.tv_right_button);
            mEditText = (EditText) v.findViewById(R.id.tv_edit_text);
            v.findViewById(R.id.layout_input_pwd).setVisibility(View.VISIBLE);

            mEditText.setSingleLine();
            mEditText.setHint(mEvHintString);
            mEditText.setText(mEvTitleString);
            mEditText.setSelection(mEvTitleString.length());
            mEditText.setInputType(mEvInputType);
            editTextTitle.setVisibility(subEditTextTitlesVisible ? View.VISIBLE : View.GONE);
            editTextTitle.setText(editTextTitles);
            btnRight.setText(btnRightText);
            btnRight.setOnClickListener(this);

        } else if (btnType == BTN_PLAY_REWARD_BOX) {
            v = View.inflate(context, R.layout.dialog_play_rewared, null);
            // Only this type stores the view for getContentView, which lets callers reach further
            // views of the reward layout.
            contentView = v;
            mEditText = (EditText) v.findViewById(R.id.tv_edit_text);
            mEditText.setSingleLine();
            mEditText.setHint(mEvHintString);
            mEditText.setText(mEvTitleString);
            mEditText.setSelection(mEvTitleString.length());
            mEditText.setInputType(mEvInputType);
            TextView tvLeft = (TextView) v.findViewById(R.id.tv_left_button);
            tvLeft.setText(btnLeftText);
            tvLeft.setOnClickListener(this);
            TextView tvRight = (TextView) v.findViewById(R.id.tv_right_button);
            tvRight.setText(btnRightText);
            tvRight.setOnClickListener(this);
        } else {
            v = View.inflate(context, R.layout.dialog_normal_2btn, null);
            TextView btnLeft = (TextView) v.findViewById(R.id.tv_left_button);
            TextView btnRight = (TextView) v.findViewById(R.id.tv_right_button);
            btnLeft.setText(btnLeftText);
            btnLeft.setOnClickListener(this);
            btnRight.setText(btnRightText);
            btnRight.setOnClickListener(this);
            if (btnRightColor != 0) {
                btnRight.setTextColor(btnRightColor);
            }
        }
        //region [ 配置定制化样式 ]
        if (BTN_PROTOCAL == btnType) {
            final ImageView ivSelect = (ImageView) v.findViewById(R.id.iv_select);
            final TextView tvMsg = (TextView) v.findViewById(R.id.tv_msg);
            String protocalMsg = ResourceUtil.getString(R.string.joopic_string_protocal2);
            String protocalMsg2 = ResourceUtil.getString(R.string.joopic_string_protocal1) + protocalMsg;
            tvMsg.setText(protocalMsg2);
            SpannableString spanableInfo = new SpannableString(tvMsg.getText());
            // Both spans cover only the second string, which sits at the end. For example, with a
            // 20-character first string and a 6-character second, both spans run from 20 to 26.
            spanableInfo.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.gold)), protocalMsg2.length() - protocalMsg.length(), protocalMsg2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spanableInfo.setSpan(new Clickable(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the gold text opens the license agreement screen with license type
                    // 1, started from the Context passed to build.
                    Intent intent = new Intent(context, PhotoCoprightLicenseAgreementProtocalActivity.class);
                    intent.putExtra("selvetro_license_type", 1);
                    context.startActivity(intent);
                }
            }), protocalMsg2.length() - protocalMsg.length(), protocalMsg2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvMsg.setText(spanableInfo);
            // The ClickableSpan only receives taps once LinkMovementMethod is set.
            tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
            TextView btnLeft = (TextView) v.findViewById(R.id.tv_left_button);
            btnLeft.setText(btnLeftText);
            btnLeft.setOnClickListener(this);
            final TextView btnConfirm = (TextView) v.findViewById(R.id.tv_right_button);
            btnConfirm.setOnClickListener(this);
            btnConfirm.setText(btnRightText);
            btnConfirm.setOnClickListener(this);
            // Confirm starts enabled only if the select icon is already selected in the layout.
            // Each tap on the icon then flips its selection, its image and the confirm button's
            // enabled state together.
            btnConfirm.setEnabled(ivSelect.isSelected());
            ivSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivSelect.setSelected(!ivSelect.isSelected());
                    ivSelect.setImageResource(ivSelect.isSelected() ? R.drawable.click : R.drawable.click_no);
                    btnConfirm.setEnabled(ivSelect.isSelected());
                }
            });
        } else {
            TextView tvTitle = (TextView) v.findViewById(R.id.tv_title);
            tvTitle.setVisibility(titleVisible ? View.VISIBLE : View.GONE);
            TextView tvDlgMsg = (TextView) v.findViewById(R.id.tv_dlg_msg);
            tvDlgMsg.setTextColor(mSubTitleColor);
            tvDlgMsg.setVisibility(subTitleVisible ? View.VISIBLE : View.GONE);
            // The cast requires tv_dlg_msg's parent to be a LinearLayout. Without a title the
            // message moves down, to a d50 top margin with d20 below, instead of d16 on top and
            // nothing below.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvDlgMsg.getLayoutParams();
            int lMargin = (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d30);
            int rMargin = (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d30);
            int tMargin = (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d16);
            int bMArgin = 0;
            if (!titleVisible) {
                tMargin = (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d50);
                bMArgin = (int) ResourceUtil.getDimen(R.dimen.joopic_margin_d20);
            }
            lp.setMargins(lMargin, tMargin, rMargin, bMArgin);
            tvDlgMsg.setLayoutParams(lp);

            TextPaint paint = tvTitle.getPaint();
            paint.setFakeBoldText(subTitleBold); //设置字体加粗

            tvDlgMsg.setText(subTitle);
            tvTitle.setText(title);

        }
        //endregion
        dialog.setContentView(v);
        return dialog;
    }
    /**
     * Forwards taps to the given listener. Because it does not call the base updateDrawState, the
     * link color is never applied and the gold ForegroundColorSpan shows.
     */
    class Clickable extends ClickableSpan {//可点击的文本  
        private final View.OnClickListener mListener;

        public Clickable(View.OnClickListener l) {
            mListener = l;
        }

        @Override
        public void onClick(View v) {
            mListener.onClick(v);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);    //去掉下划线
        }
    }
    /**
     * Holds a view only after a BTN_PLAY_REWARD_BOX build. Otherwise it is null, or the view from
     * an earlier build of that type.
     */
    public View getContentView() {
        return contentView;
    }

    public View contentView;

    @Override
    public void onClick(View v) {
        // Dismissal comes before the listener call, so listeners run with the dialog already
        // closed. The one-button and error layouts use tv_btn and so report through the left
        // listener.
        switch (v.getId()) {
            case R.id.tv_btn:
            case R.id.tv_left_button:
                dialog.dismiss();
                if (btnLeftClickListener != null) {
                    btnLeftClickListener.onClick(v);
                }
                break;
            case R.id.tv_right_button:
                dialog.dismiss();
                if (btnRightClickListener != null) {
                    btnRightClickListener.onClick(v);
                    // A BtnOnClickListener gets two calls: first the plain onClick above, then
                    // onClick with the trimmed input, or an empty string when no input box was
                    // built.
                    if (BtnOnClickListener.class.isInstance(btnRightClickListener)) {
                        String inputString = "";
                        if (mEditText != null) {
                            inputString = mEditText.getText().toString().trim();
                        }
                        ((BtnOnClickListener)btnRightClickListener).onClick(v, inputString);
                    }
                }
                break;
        }
    }

    private boolean check = false;

    /**
     * Initial state of the BTN_CHECK check box, which build pushes into the shared isChecked flag.
     */
    public MDialogBuilder setCheck(boolean check) {
        this.check = check;
        return this;
    }

    /**
     * Right-button listener that also receives the input text. onClick calls its one-argument
     * onClick first.
     */
    public interface BtnOnClickListener extends View.OnClickListener {
        void onClick(View v, String inputString);
    }

    private int checkBoxTextSize = 0;

    public MDialogBuilder setCheckBoxTextSize(int checkBoxTextSize) {
        this.checkBoxTextSize = checkBoxTextSize;

        return this;
    }

    public interface OnBackKeyDownListener {
        void onBackKeyDown();
    }
}
