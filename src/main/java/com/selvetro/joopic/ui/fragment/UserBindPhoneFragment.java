/*
 * Lets the user enter a phone number, confirm it in a dialog, and ask the client handler for a
 * bind-verification SMS, then moves on to PhoneVerifyFragment. Clicks arrive through onClick,
 * which is wired by the ButterKnife binder, and go to doRequestPhoneVerify, which validates the
 * number and shows a confirm or invalid-number dialog. The confirm button calls doRequest, which
 * posts a command Bundle to userInfo's client handler. Replies reach handleMessage through
 * mhandler, which initView registers with userInfo and onDestroyView unregisters. initView must
 * run after ButterKnife.bind because it uses the bound views.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.ValidationUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

public class UserBindPhoneFragment extends android.support.v4.app.Fragment implements TextWatcher, Handler.Callback {
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_icon)
    ImageView ivIcon;
    @Bind(R.id.ed_phone_number)
    EditText edPhoneNumber;
    @Bind(R.id.tv_send_identify_code)
    TextView tvSendIdentifyCode;
    @Bind(R.id.identify_code_fragment)
    LinearLayout identifyCodeFragment;


    private PhoneVerifyFragment phoneVerifyFragment;


    /**
     * Rebuilt on each valid send, so the subtitle always shows the number that was just entered.
     */
    private Dialog mConfirmPhoneNumberDialog;
    /**
     * Set from the trimmed input in doRequestPhoneVerify and read later by doRequest. The number
     * sent is therefore the one last validated, even if the field is edited while the dialog is
     * open.
     */
    private String phoneNumber;
    /**
     * Built once on the first invalid input and then reused, because its text does not depend on
     * the number.
     */
    private Dialog mInvalidPhoneDialog;
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    private Handler mhandler;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so layout params that depend on the container are not applied.
        // UserIdentifyCodeLoginFragment uses the same layout.
        View  contentView= View.inflate(getActivity(), R.layout.rl_identifycode_fragment_layout,null);
        ButterKnife.bind(this,contentView);
        initView();
        return contentView;
    }

    private void initView() {
        edPhoneNumber.addTextChangedListener(this);
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_account_management_bind_phone));
        tvTitleRight.setText("");

        // The handler uses the current thread's looper and calls this fragment back. It is
        // registered with userInfo as the current UI handler until onDestroyView, and
        // handleMessage only sees messages sent to it.
        mhandler=new Handler(Looper.myLooper(),this);
        userInfo.setmCurrentUiHandler(mhandler);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        userInfo.setmCurrentUiHandler(null);
        // Unregisters the handler first, then drops its queued messages. This stops a reply queued
        // before teardown from reaching handleMessage after ButterKnife nulls the views.
        mhandler.removeCallbacksAndMessages(null);
        InputUtils.HideKeyboard(edPhoneNumber);
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.iv_title_bar_left_arraw,R.id.tv_send_identify_code})
    public void onClick(View view){
        // The keyboard is hidden for either button before the id switch.
        InputUtils.HideKeyboard(view);
        switch (view.getId()){
            case R.id.iv_title_bar_left_arraw:
                getActivity().finish();
                break;
            case R.id.tv_send_identify_code:
                doRequestPhoneVerify();
                break;
        }
    }

    /**
     * 验证手机号码
     */
    private void doRequestPhoneVerify() {
        phoneNumber = edPhoneNumber.getText().toString().trim();
        // Blank or all-space input does nothing and shows no dialog. afterTextChanged enables the
        // send button for any non-empty text, including text made only of spaces.
        if (phoneNumber.length() == 0) {
            return;
        }
        // Only numbers that ValidationUtil.validatePhone accepts reach the confirm dialog; any
        // other input shows the invalid-number dialog.
        if (!TextUtils.isEmpty(phoneNumber) && ValidationUtil.validatePhone(phoneNumber)) {
            if(mConfirmPhoneNumberDialog!=null) {
                mConfirmPhoneNumberDialog=null;
            }
            MDialogBuilder builder = new MDialogBuilder();
            mConfirmPhoneNumberDialog =  builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_confirm_phone_number_title))
                    .setSubTitle(ResourceUtil.getString(R.string.joopic_string_common_confirm_phone_number_msg) + phoneNumber)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mConfirmPhoneNumberDialog.dismiss();
                        }
                    }).setCanceledOnTouchOutside(false)
                    .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doRequest();
                        }
                    }).setBtnType(1)
                    .build(getActivity());
            mConfirmPhoneNumberDialog.show();
        } else {
            if (mInvalidPhoneDialog == null) {
                MDialogBuilder builder = new MDialogBuilder();
                mInvalidPhoneDialog = builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_phone_number_invalid))
                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_got_it),new View.OnClickListener() {
                            @Override public void onClick(View v) {
                                mInvalidPhoneDialog.dismiss();
                            }
                        })
                        .setCanceledOnTouchOutside(false)
                        .setBtnType(0)
                        .build(getActivity());

            }
            mInvalidPhoneDialog.show();
        }
    }

    /**
     * Posts the bind request as a Bundle keyed by command name and waits for nothing here.
     * handleMessage reacts later, when a message with what 4003 reaches mhandler.
     */
    private void doRequest() {
        Bundle data = new Bundle();
        data.putString("phone", phoneNumber);
        data.putInt("Protocol Version", 2);
        data.putString("joopic_cmd", "v2/requestPhoneVerifyForBind");

        Message msg = userInfo.getmClientHandler().obtainMessage();
        msg.setData(data);
        msg.sendToTarget();
        // Stored in userInfo, where other screens, such as UserFindPwdIdentifyCodeFragment, read
        // the number through getmPhoneNumber.
        userInfo.setmPhoneNumber(phoneNumber);
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Enables the send button for any non-empty text; validation waits until the click.
        if(s.toString().length()>0){
            tvSendIdentifyCode.setEnabled(true);
        }else{
            tvSendIdentifyCode.setEnabled(false);
        }

    }

    private void toNextPage(Fragment to) {
        // Replaces whatever is in fragment_container and adds the step to the back stack under the
        // simple class name. commitAllowingStateLoss lets this run from a handler callback even
        // after the activity state is saved, but such a transaction is lost on restore.
        getFragmentManager().beginTransaction()
                .addToBackStack(to.getClass().getSimpleName())
                .setCustomAnimations(R.anim.anim_fragment_right_in,R.anim.anim_fragment_left_out,
                        R.anim.anim_fragment_left_in,R.anim.anim_fragment_right_out)
                .replace(R.id.fragment_container, to, to.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }
    /**
     * 处理子线程消息
     */
    @Override
    public boolean handleMessage(Message msg) {
        // getInt returns 0 when the Bundle has no Code entry, and the 4003 branch treats 0 as
        // success.
        int code = msg.getData().getInt("Code");


        switch (msg.what){
            case 4003:
                if(code==0){
                    Long timePreSend=userInfo.getMlpreIndentifyCodeTime();
                    Long timeNow=System.currentTimeMillis()/1000;
                    // The stamp moves only when more than 60 seconds have passed. For example,
                    // with the last send at 5000 and now 5030, the stamp stays 5000, so countdowns
                    // computed from it keep running from the first send.
                    if(timeNow-timePreSend>60){
                        userInfo.setMlpreIndentifyCodeTime(timeNow);
                    }
                    // A new PhoneVerifyFragment is created for each success; the field keeps only
                    // the most recent one.
                    phoneVerifyFragment = new PhoneVerifyFragment();
                    toNextPage(phoneVerifyFragment);
                }else if(code==4002 ||code==40016
                        ||code==40015){
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_phone_verify_over_restrictions));
                }else if(code==4004){
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_phone_number_has_been_bound));
                }else{
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_send_verification_code_failed));
                }
                break;
        }
        // Returning false means Handler.handleMessage also runs after this callback.
        return false;
    }


}
