/*
 * Runs the SMS-code login screen. It tells the user which phone number the code went to, counts
 * down the seconds until a resend is allowed, and sends sign-in and resend requests as Bundle
 * messages to the client handler held by UserInfoManager. A background Timer posts countdown ticks
 * to this fragment's Handler, and handleMessage updates the resend label on the looper thread.
 * Login results come back through the OnLoginFinishedListener callbacks registered in onCreateView
 * and cleared in onDestroyView; they close the waiting dialog and then show an error dialog or
 * open MainActivity.
 */
package com.selvetro.joopic.ui.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.ValidationUtil;
import com.selvetro.joopic.controller.impl.ClientCallback;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.model.IUserLoginModel;
import com.selvetro.joopic.ui.activity.WaitingDialog;
import com.selvetro.joopic.ui.widget.MDialogBuilder;

import java.util.Timer;
import java.util.TimerTask;

public class UserIdentifyLoginFragment extends BaseFragmentNoTab implements View.OnClickListener, Handler.Callback,IUserLoginModel.OnLoginFinishedListener, TextWatcher{

    private View mBtn;

    private MyLogger log = MyLogger.getLogger("user register identify code");
    private TextView tvResend;

    private Handler mhandler;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left before resend is allowed. The Timer thread decrements it, and a resend click
     * resets it to 60.
     */
    private int count;
    private EditText edIdentifyCode;
    /**
     * Shared singleton that holds the phone number, login id, last send time in seconds, the
     * client handler and the current UI handler.
     */
    private UserInfoManager userInfo=UserInfoManager.getmUserInfo();
    /**
     * Both dialogs are built the first time they are needed and reused after that.
     */
    private Dialog mUserNotExistDialog;
    private Dialog mVerifyFailDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rl_identifylogin_fragment_layout, container, false);
        initView(view);
        // Registers this fragment so that login results reach onSuccess, onUserNotExist,
        // onPasswordError or onOtherError until onDestroyView clears it.
        ClientCallback.setMloginFinishedListener(this);
        return view;
    }

    private void initView(View view) {
        TextView tv_title=(TextView)view.findViewById(R.id.tv_title);
        TextView tv_title_right=(TextView)view.findViewById(R.id.tv_title_right);
        TextView tvInfo=(TextView)view.findViewById(R.id.tv_info);
        tvResend=(TextView)view.findViewById(R.id.tv_resend);
        edIdentifyCode=(EditText)view.findViewById(R.id.ed_identify_code);
        // Text changes toggle the login button, so an empty field can't be submitted.
        edIdentifyCode.addTextChangedListener(this);
        view.findViewById(R.id.iv_title_bar_left_arraw).setOnClickListener(this);
        String text= String.format(ResourceUtil.getString(R.string.joopic_string_common_send_verify_sms_success_tips),userInfo.getmPhoneNumber());
        tvInfo.setText(text);
        tv_title.setText(ResourceUtil.getString(R.string.joopic_string_common_login_with_sms));
        tv_title_right.setText(null);
        mBtn=view.findViewById(R.id.tv_login);
        mBtn.setOnClickListener(this);
        tvResend.setOnClickListener(this);

        // Bound to the looper of the thread creating the view. Timer ticks and the shared UI
        // handler deliver their messages here, so handleMessage can touch views.
        mhandler=new Handler(Looper.myLooper(),this);
        userInfo.setmCurrentUiHandler(mhandler);
        // Resumes the countdown from the last send time. For example, a code sent 15 seconds ago
        // gives 60-15=45, and one sent 70 seconds ago gives -10.
        count=(int)(60-((System.currentTimeMillis()/1000)-userInfo.getMlpreIndentifyCodeTime()));
        // A negative count still starts the timer. Its first tick sends a value of 0 or less,
        // which re-enables resend and cancels the timer.
        if(count<=60)
        {
            startCount();
        }

    }

    /*
开始计时
     */
    public void startCount()
    {
        tvResend.setEnabled(false);
        timer=new Timer();
        // Runs on the Timer's own thread. It only decrements count and posts message 255 with the
        // new value; the view update happens in handleMessage.
        timerTask=new TimerTask(){

            @Override
            public void run() {

                count--;
                Message msg=mhandler.obtainMessage();
                msg.what=255;
                msg.arg1=count;
                msg.sendToTarget();
                // Stops ticking once the value posted in this run has reached zero or gone below
                // it.
                if(count<=0)
                {
                    timer.cancel();
                }
            }
        };
        // With no initial delay, the first tick fires at once. Starting from 60, the label shows
        // 59 straight away.
        timer.schedule(timerTask,0,1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches from the shared handler and the login listener so that later ticks or results
        // don't reach a destroyed view.
        userInfo.setmCurrentUiHandler(null);
        ClientCallback.setMloginFinishedListener(null);
        timer.cancel();
        InputUtils.HideKeyboard(edIdentifyCode);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.iv_title_bar_left_arraw:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_login:
            {
                String identifyCode=edIdentifyCode.getText().toString();
                // The non-empty check on the button isn't enough, so the code format is checked
                // again here before anything is sent.
                if(!ValidationUtil.validateSms(identifyCode))
                {
                    ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_verification_code_invalid));
                    break;
                }
                Bundle data=new Bundle();
                data.putString("RegType","phone");
                data.putString("authType","sms");
                data.putString("selvetroId",userInfo.getmLoginId());
                data.putString("smsCode", identifyCode);
                data.putString("UseSmsVerifyCode","true");
                data.putInt("productBindInfoRequired", 1);
                data.putInt("thirdPartyBindInfoRequired", 1);
                data.putString("joopic_cmd", "/v3/users/signin");
                // The client handler reads the request from the Bundle, with joopic_cmd naming the
                // endpoint. The reply arrives later through the login listener callbacks.
                Message msg=userInfo.getmClientHandler().obtainMessage();
                msg.setData(data);
                msg.sendToTarget();
                // Stays open until one of the listener callbacks closes it.
                WaitingDialog.openWaitingDlg(getActivity());
            }
            break;

            case R.id.tv_resend:
                Long timePreSend=userInfo.getMlpreIndentifyCodeTime();
                Long timeNow=System.currentTimeMillis()/1000;
                // Resend is allowed only after more than 60 seconds. For example, a previous send
                // at 930 with now 1000 gives 70 and resends; a previous send at 950 gives 50 and
                // does nothing.
                if(timeNow-timePreSend>60)
                {
                    // Stores the send time before starting the countdown, so a view recreated
                    // later resumes from this moment.
                    userInfo.setMlpreIndentifyCodeTime(timeNow);
                    count=60;
                    startCount();
                    Bundle data=new Bundle();
                    data.putString("RegType","phone");
                    data.putString("LoginId",userInfo.getmPhoneNumber());
                    data.putString("Phone",userInfo.getmPhoneNumber());
                    data.putString("joopic_cmd", "sms");
                    Message msg=userInfo.getmClientHandler().obtainMessage();
                    msg.setData(data);
                    msg.sendToTarget();
                }
                break;
            default:
                break;

        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what==255)
        {
            // A positive value shows the seconds in brackets and keeps resend disabled; zero or
            // less restores the plain label and enables it.
            if(msg.arg1>0)
            {
                tvResend.setText(ResourceUtil.getString(R.string.joopic_string_common_verification_code_resend)+"("+msg.arg1+")");
                tvResend.setEnabled(false);
            }
            else
            {
                tvResend.setText(ResourceUtil.getString(R.string.joopic_string_common_verification_code_resend));
                tvResend.setEnabled(true);
            }

        }

        // Carries a Bundle with Code and Message fields. Only Code 2002 leads to navigation: the
        // hosting activity finishes when userInfo reports an activity login, otherwise
        // MeInfoFragment is shown.
        if(msg.what==4095)
        {
            Bundle respond=msg.getData();
            int code=respond.getInt("Code");
            String message=respond.getString("Message");
            log.e(message);
            if(2002==code){
                if(userInfo.isActivityLogin()){
                    getActivity().finish();
                }else
                    userInfo.nextUserPage(getFragmentManager(),new MeInfoFragment());
            }
        }

        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    @Override
    public void onUserNotExist() {
        log.e("登陆失败,用户名错误");
        WaitingDialog.closeWaitingDlg();
        // The builder's left button only dismisses the dialog, so the user stays here to edit or
        // resend.
        if(mUserNotExistDialog==null){
            mUserNotExistDialog=new MDialogBuilder()
                    .setTitle(ResourceUtil.getString(R.string.joopic_string_common_user_not_exist))
                    .setSubTitleVisible(false)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mUserNotExistDialog.dismiss();
                        }
                    }).build(getActivity());
        }
        mUserNotExistDialog.show();
    }

    @Override
    public void onOtherError() {
        WaitingDialog.closeWaitingDlg();
    }

    @Override
    public void onPasswordError() {
        log.e("登陆失败,密码错误");
        WaitingDialog.closeWaitingDlg();
        if(mVerifyFailDialog==null){
            mVerifyFailDialog=new MDialogBuilder()
                    .setTitle(ResourceUtil.getString(R.string.joopic_string_common_verification_code_invalid))
                    .setSubTitleVisible(false)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_ok), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mVerifyFailDialog.dismiss();
                        }
                    }).build(getActivity());
        }
        mVerifyFailDialog.show();
    }

    @Override
    public void onSuccess() {
        // Reloads user info, then finishes this activity and starts MainActivity.
        UserInfoManager.initUserInfo(getActivity());
        WaitingDialog.closeWaitingDlg();
        getActivity().finish();
        Intent intent=new Intent(getActivity(), MainActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing activities from the task, so Back
        // doesn't return to the login screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        getActivity().startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Enables login when the field has any text; format checks happen on click.
        if(edIdentifyCode.getEditableText().toString().length()>0)
            mBtn.setEnabled(true);
        else
            mBtn.setEnabled(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Same rule as onTextChanged, applied to the final edited text.
        if(s.toString().length()>0)
            mBtn.setEnabled(true);
        else
            mBtn.setEnabled(false);
    }
}
