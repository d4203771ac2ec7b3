/*
 * Shows a dialog where the user picks one of three download options (not allowed, free, or paid)
 * and edits a price. On confirm it dismisses itself and hands the price in hundredths and an
 * option code to a listener. The chained setters must run before show(), since show reads the use
 * type, button type, option and price to build the view. The price is kept in rewardMoney as a
 * decimal Double: setPrice divides by 100 on the way in, and getMoney multiplies by 100 on the way
 * out. A TextWatcher keeps edits to two decimals and at most PRICE_MAX.
 */
package com.selvetro.joopic.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.UserAuthManager;

public class SetPhotoPriceDialog implements View.OnClickListener {
    public static final int USETYPE_NORMAL = 0;
    public static final int USETYPE_BUSINIES = 1;
    public static final int BUTTON_TYPE_ONE = 0;
    public static final int BUTTON_TYPE_TWO = 1;
    /**
     * The option codes reported through OnOkClickListener; clickOption picks the FREE/PAY or
     * FREE_ALL/PAY_ALL variant from useType.
     */
    public static final int LOAD_OPTION_FREE = 1001;
    public static final int LOAD_OPTION_FREE_ALL = 1002;
    public static final int LOAD_OPTION_NOT_ALLOW = 0;
    public static final int LOAD_OPTION_PAY = 2001;
    public static final int LOAD_OPTION_PAY_ALL = 2002;
    /**
     * Default prices used by show when no positive price was set; PRICE_NORMAL is for normal use
     * and PRICE_BUSINIES for business use.
     */
    public static final int PRICE_NORMAL = 10;
    public static final int PRICE_BUSINIES = 100;
    /**
     * Upper limit applied while typing; a larger entry is replaced with 200.
     */
    public static final int PRICE_MAX = 200;


    private int bottomBtnType = BUTTON_TYPE_ONE;
    private int useType = USETYPE_NORMAL;
    private int downloadOption = LOAD_OPTION_FREE;

    private Activity mActivity;
    private Dialog mDialog;
    private ImageView mChecBox1;
    private ImageView mChecBox2;
    private ImageView mChecBox3;
    private EditText mEditText;
    private View mViewContent1;
    private View mViewContent2;
    private View mViewContent3;
    private TextView mTextView1;
    private TextView mTextView2;
    private TextView mTextView3;
    /**
     * -1.0 means no price has been set; show replaces any value of 0 or less with the default for
     * the use type.
     */
    private Double rewardMoney = -1.0;
    private OnOkClickListener listener;

    public SetPhotoPriceDialog(Activity activity) {
        this.mActivity = activity;

    }

    public SetPhotoPriceDialog setUseType(int useType) {
        this.useType = useType;
        return this;
    }

    public SetPhotoPriceDialog setBottomBtnType(int btnType) {
        this.bottomBtnType = btnType;
        return this;
    }

    public SetPhotoPriceDialog setDownloadOption(int downloadOption) {
        this.downloadOption = downloadOption;
        return this;

    }

    public SetPhotoPriceDialog setPrice(long price) {

        Log.d("priceDialog", "1 price:" + price + " rewardMoney:" + rewardMoney);
        // The argument is in hundredths, so a price of 1999 becomes 19.99.
        rewardMoney = Double.valueOf(price)/100;
        Log.d("priceDialog", "2 price:" + price + " rewardMoney:" + rewardMoney);
        return this;

    }

    public SetPhotoPriceDialog setLinsener(OnOkClickListener listener) {
        this.listener = listener;
        return this;

    }

    public void show() {
        mDialog = new Dialog(mActivity, R.style.Theme_Transparent);
        mDialog.setCanceledOnTouchOutside(false);
        // With setCancelable(false) the back key does not dismiss the dialog, and onKey returning
        // false leaves other keys to default handling.
        mDialog.setCancelable(false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }

        });


        View view = View.inflate(mActivity, R.layout.dialog_set_photo_price, null);
        // Any button type other than BUTTON_TYPE_TWO gets the single-button layout.
        if (bottomBtnType == BUTTON_TYPE_TWO) {
            //2个按钮
            view.findViewById(R.id.ll_one_btn_layout).setVisibility(View.GONE);
            view.findViewById(R.id.ll_two_btn_layout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.tv_left_button).setOnClickListener(this);
            view.findViewById(R.id.tv_right_button).setOnClickListener(this);
        } else {
            //1个按钮
            view.findViewById(R.id.tv_btn).setOnClickListener(this);

        }

        //内容选择
        //点击item
        mViewContent1 = view.findViewById(R.id.rl_click_not_allowed);
        mChecBox1 = (ImageView) view.findViewById(R.id.iv_click_not_allowed);
        mTextView1 = (TextView) view.findViewById(R.id.tv_not_allowed);

        mViewContent2 = view.findViewById(R.id.rl_click_free);
        mChecBox2 = (ImageView) view.findViewById(R.id.iv_click_free);
        mTextView2 = (TextView) view.findViewById(R.id.tv_free);

        mViewContent3 = view.findViewById(R.id.lr_click_price_for_business);
        mChecBox3 = (ImageView) view.findViewById(R.id.iv_click_price_for_business);
        mTextView3 = (TextView) view.findViewById(R.id.tv_price_for_business);

        if (UserAuthManager.isAbroad()) {
            mViewContent3.setVisibility(View.GONE);
        }
        mEditText = (EditText) view.findViewById(R.id.tv_edit_text);

        if (useType == USETYPE_NORMAL) {
            if (rewardMoney <= 0) {
                rewardMoney = Double.valueOf(PRICE_NORMAL);
            }
            // Concatenation gives Double's text form, so the default shows as 10.0.
            mEditText.setText("" + rewardMoney);
            mTextView2.setText(R.string.joopic_string_origin_download_not_business_free);
            mTextView3.setText(R.string.joopic_string_origin_download_price_for_business);

        } else {
            if (rewardMoney <= 0) {
                rewardMoney = Double.valueOf(PRICE_BUSINIES);
            }
            mEditText.setText("" + rewardMoney);
            mTextView2.setText(R.string.joopic_string_origin_download_free);
            mTextView3.setText(R.string.joopic_string_origin_download_price_for_all);
        }
        Log.d("priceDialog", "SetPhotoPriceDialog  ....show rewardMoney:" + rewardMoney);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The watcher is added after the initial setText, so the starting text is not checked by
        // it.
        mEditText.addTextChangedListener(new TextWatcher() {
            // This snapshot is only used for logging.
            String beforChange = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforChange = mEditText.getText().toString();
                Log.d("priceDialog", "SetPhotoPriceDialog ....beforChange:" + beforChange);

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {


                try {

                    String str = s.toString().trim();
                    // Empty text is skipped, so the s.clear() calls below, which fire this watcher
                    // again, fall through harmlessly.
                    if (!TextUtils.isEmpty(str)) {

                        int docInt = str.indexOf(".");

                        Log.d("priceDialog", "SetPhotoPriceDialog ....str:" + str + " docInt:" + docInt +
                                        " beforChange:" + beforChange
                        );
                        if (docInt >= 0) {

                            String afterDoc = str.substring(docInt + 1);

                            Log.d("priceDialog", "SetPhotoPriceDialog ....afterDoc:" + afterDoc
                            );

                            // Only the digits after the first dot are counted. For example, 19.999
                            // gives 999, which has length 3, so the text is reverted to the last
                            // accepted rewardMoney.
                            if (afterDoc.length() > 2) {
                                s.clear();
                                //超出范围，就填充
                                mEditText.setText(String.valueOf(rewardMoney));
                                mEditText.setSelection(String.valueOf(rewardMoney).length());
                                ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_input_price_over));
                                return;
                            }
                        }

                        // Text like a lone dot passes the decimal check but makes Double.valueOf
                        // throw; the catch below then leaves rewardMoney unchanged.
                        Double db = Double.valueOf(str);
                        // For example, typing 250 replaces the text with 200 and stores 200.0.
                        if (db > PRICE_MAX) {
                            s.clear();
                            mEditText.setText(String.valueOf(PRICE_MAX));
                            rewardMoney = Double.valueOf(PRICE_MAX);
                            mEditText.setSelection(mEditText.getText().length());
                            ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_input_price_over));
                        } else {
                            // Each accepted edit updates rewardMoney at once, 0 included, so
                            // getMoney reflects typing without the user confirming.
                            rewardMoney = Double.valueOf(str);
                        }
                    }
                } catch (Exception e) {
                    Log.d("priceDialog", "PlayRewardPhotoDialog ....Exception e:" + e.getMessage());
                }

            }
        });


        // Maps the incoming code to a row: NOT_ALLOW goes to 0, PAY or PAY_ALL goes to 2, and
        // anything else goes to 1. clickOption then rewrites downloadOption, so PAY with
        // USETYPE_BUSINIES becomes PAY_ALL.
        if (downloadOption == LOAD_OPTION_NOT_ALLOW) {
            clickOption(0);
        } else if (downloadOption == LOAD_OPTION_PAY || downloadOption == LOAD_OPTION_PAY_ALL) {
            clickOption(2);
        } else {
            clickOption(1);
        }


        mViewContent1.setOnClickListener(this);
        mViewContent2.setOnClickListener(this);

        mViewContent3.setOnClickListener(this);
        mEditText.setOnClickListener(this);
        //修改价格
        view.findViewById(R.id.iv_eidt_reward).setOnClickListener(this);


        mDialog.setContentView(view);
        mDialog.show();


    }

    /**
     * Checks exactly one of the three rows and sets downloadOption to match, using useType for
     * rows 1 and 2; any other index changes nothing.
     */
    private void clickOption(int wich) {
        //不准下载
        if (wich == 0) {
            mChecBox1.setImageResource(R.drawable.click);
            mChecBox2.setImageResource(R.drawable.click_no);
            mChecBox3.setImageResource(R.drawable.click_no);
            downloadOption = LOAD_OPTION_NOT_ALLOW;
        }
        //免费下载
        else if (wich == 1) {
            mChecBox1.setImageResource(R.drawable.click_no);
            mChecBox2.setImageResource(R.drawable.click);
            mChecBox3.setImageResource(R.drawable.click_no);
            if (useType == USETYPE_NORMAL) {
                downloadOption = LOAD_OPTION_FREE;
            } else {
                downloadOption = LOAD_OPTION_FREE_ALL;
            }
        }     //付商用费下载
        else if (wich == 2) {
            mChecBox1.setImageResource(R.drawable.click_no);
            mChecBox2.setImageResource(R.drawable.click_no);
            mChecBox3.setImageResource(R.drawable.click);
            if (useType == USETYPE_NORMAL) {
                downloadOption = LOAD_OPTION_PAY;
            } else {
                downloadOption = LOAD_OPTION_PAY_ALL;
            }
        }


    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_btn:
            case R.id.tv_right_button:
                // The dialog is dismissed before the listener runs, and it is dismissed even when
                // no listener was set.
                mDialog.dismiss();
                if (listener != null) {
                    Log.d("priceDialog", "onOk : getMoney():" + getMoney() + " getDownloadOption:" + getDownloadOption());
                    listener.onOk(getMoney(),getDownloadOption());
                }

                break;
            case R.id.tv_left_button:
                mDialog.dismiss();
                break;
            case R.id.rl_click_not_allowed:
                clickOption(0);
                break;
            case R.id.rl_click_free:
                clickOption(1);
                break;
            case R.id.lr_click_price_for_business:
                clickOption(2);
                break;
            // The edit icon always selects the paid row, then switches the EditText between
            // disabled and enabled with focus and the cursor at the end.
            case R.id.iv_eidt_reward:
                clickOption(2);
                Log.d("priceDialog", "iv_eidt_reward...");
                if (mEditText.isEnabled()) {


                    mEditText.setEnabled(false);
                    mEditText.clearFocus();

                } else {

                    mEditText.setEnabled(true);
                    mEditText.setSelection(mEditText.getText().toString().length());
                    mEditText.requestFocus();
                    InputUtils.ShowKeyboard(mEditText);
                }
                break;
        }
    }


    public long getMoney() {
        // Only LOAD_OPTION_PAY and LOAD_OPTION_PAY_ALL yield a nonzero amount; every other option
        // returns 0.
        if (downloadOption == LOAD_OPTION_PAY || downloadOption == LOAD_OPTION_PAY_ALL) {

            // This is the last value accepted by the watcher, set by setPrice, or filled in by
            // show's default; for example, 200.0 returns 20000.
            Double edittextMoney = rewardMoney;
            // round to whole cents so that e.g. 19.99 does not become 1998
            long money = Math.round(edittextMoney * 100);
            return money;
        }else {
            return 0l;
        }

    }

    /**
     * Holds the normalized code chosen through clickOption, so it reflects the use type only after
     * show has run.
     */
    public int getDownloadOption() {
        return downloadOption;

    }

    /**
     * Called only from the confirm buttons, with money in hundredths (0 unless a paid option is
     * chosen) and one of the LOAD_OPTION codes.
     */
    public interface OnOkClickListener {

        void onOk(long money,int downloadOption);
    }
}
