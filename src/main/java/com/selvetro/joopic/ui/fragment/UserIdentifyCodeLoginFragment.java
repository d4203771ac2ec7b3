/*
 * Collects a phone number for SMS login and validates it. For a valid number it may post an sms
 * command to userInfo's client handler, then stacks UserIdentifyLoginFragment. The number is saved
 * in userInfo as both the login id and the phone number. The send stamp is shared with other code
 * screens through userInfo, so a send here can hold back a send from those screens, and the
 * reverse. Invalid numbers get a reusable dialog, and empty or blank input is ignored.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ValidationUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

public class UserIdentifyCodeLoginFragment extends BaseFragmentNoTab implements View.OnClickListener,TextWatcher {

    private EditText ed_phone_number;
    /**
     * The send-code view, which afterTextChanged enables whenever the field has any text.
     */
    private View mBtn;
    private UserInfoManager userInfo=UserInfoManager.getmUserInfo();
    private Dialog mInvalidPhoneDialog;
    /**
     * The number last requested from this instance; a different number skips the 60-second wait.
     * It stays null until the first send, so the first send on a new screen still waits for the
     * window.
     */
    private String mLastSentPhone;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.rl_identifycode_fragment_layout,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
        TextView tv_title_right= (TextView) view.findViewById(R.id.tv_title_right);
        ed_phone_number=(EditText)view.findViewById(R.id.ed_phone_number);
        ed_phone_number.addTextChangedListener(this);

        tv_title.setText(ResourceUtil.getString(R.string.joopic_string_common_login_with_sms));
        tv_title_right.setText(null);

        view.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);
        mBtn=view.findViewById(R.id.tv_send_identify_code);
        mBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before handling either button, including the blank-input early
        // return.
        InputUtils.HideKeyboard(v);
        switch (v.getId()){
            case R.id.iv_title_bar_left_arraw:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_send_identify_code:
                String phoneNumber = ed_phone_number.getText().toString().trim() ;
                if (phoneNumber.length() == 0) {
                    return;
                }
                if (!TextUtils.isEmpty(phoneNumber) && ValidationUtil.validatePhone(phoneNumber)) {
                    // Saved before the wait check, so userInfo holds this number even when no new
                    // SMS goes out.
                    userInfo.setmLoginId(phoneNumber);
                    userInfo.setmPhoneNumber(phoneNumber);
                    Long timePreSend=userInfo.getMlpreIndentifyCodeTime();
                    Long timeNow=System.currentTimeMillis()/1000;
                    // The stamp in userInfo is shared with the other code screens. With the last
                    // send at 5000 and now 5045, no SMS is requested for the number last sent to
                    // from here, and the user still moves on to enter the earlier code.
                    if(timeNow-timePreSend>60 || (mLastSentPhone!=null && !mLastSentPhone.equals(phoneNumber))){
                        userInfo.setMlpreIndentifyCodeTime(timeNow);
                        mLastSentPhone = phoneNumber;
                        Bundle data = new Bundle();
                        data.putString("RegType", "phone");
                        data.putString("LoginId", phoneNumber);
                        data.putString("Phone", phoneNumber);
                        data.putString("joopic_cmd", "sms");

                        Message msg = userInfo.getmClientHandler().obtainMessage();
                        msg.setData(data);
                        msg.sendToTarget();
                    }
                    // The next page is stacked whether or not this click sent a request.
                    userInfo.nextStackedUserPage(getFragmentManager(),new UserIdentifyLoginFragment());
                } else {
                    // Built on the first invalid input and shown again on later ones.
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
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the keyboard is hidden here; this screen registers no handler with userInfo, so
        // there is none to remove.
        InputUtils.HideKeyboard(ed_phone_number);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The length is checked untrimmed, so spaces enable the button, and the click handler then
        // returns without doing anything.
        if(s.toString().length()>0){
            mBtn.setEnabled(true);
        }else{
            mBtn.setEnabled(false);
        }

    }
}
