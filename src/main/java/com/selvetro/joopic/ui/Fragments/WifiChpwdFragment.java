/*
 * Lets the user send a new Wi-Fi password to the device. The current password comes from the "pwd"
 * argument and is shown on the page. Tapping the right title checks that the trimmed entry is 8–16
 * characters, then a worker thread shows a full-screen progress popup and enqueues an HTTP request
 * carrying the URL-encoded entry. Both OkHttp callbacks hide the popup by posting to the page
 * view. Touches on the root view take focus from the password field, and the field's focus-change
 * handler hides the keyboard.
 */
package com.selvetro.joopic.UI.Fragments;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.LogUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Handles the title bar taps, focus changes in the password field and touches on the root view for
 * the password page.
 */
public class WifiChpwdFragment extends BaseFragment implements View.OnClickListener ,View.OnFocusChangeListener,View.OnTouchListener{
    private TextView tv_wifipwd_wifiname;
    private EditText et_pwd;
    /**
     * Password passed in the "pwd" argument and shown after the current-password label.
     */
    private  String old_pwd;
    private String new_pwd;
    private InputMethodManager imm;
    /**
     * Progress popup shown while the request is in flight; it is built before the page layout and
     * dismissed from the callbacks and in onDestroyView.
     */
    private PopupWindow popupWindow2;
    private View view;
    private View rootView;

    @Override
    protected void initTitlebar() {
        viewLine.setVisibility(View.GONE);
        state_container.setVisibility(View.INVISIBLE);
        leftarrow.setOnClickListener(this);
        tv_titlebar_right.setVisibility(View.VISIBLE);
        tv_titlebar_right.setText(ResourceUtil.getString(R.string.joopic_android_string_wifi_chpwd_righttitle));
        tv_titlebar_right.setOnClickListener(this);
        title_text.setText(ResourceUtil.getString(R.string.joopic_android_string_wifi_chpwd_title));
    }

    @Override
    protected View initView() {
        initPopup();
        view = View.inflate(getActivity(), R.layout.wifi_chpwd_page, null);
        tv_wifipwd_wifiname = (TextView) view.findViewById(R.id.tv_wifipwd_wifiname);


        et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        et_pwd.setOnFocusChangeListener(this);

        // The fragment must be created with arguments holding a "pwd" string; getArguments() is
        // used directly here.
        old_pwd = (String) getArguments().get("pwd");
        tv_wifipwd_wifiname.setText(ResourceUtil.getString(R.string.joopic_android_string_wifi_current_pwd)+ old_pwd);

        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        return view;
    }

    private void initPopup() {
        View view1 = View.inflate(getActivity(), R.layout.liveview_progerssbar, null);
        WindowManager wm = getActivity().getWindowManager();
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();
        // A focusable popup the size of the default display, so while shown it covers the page and
        // takes input.
        popupWindow2 = new PopupWindow(view1, width, height, true);

        popupWindow2.setBackgroundDrawable(new BitmapDrawable());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        // Lets touches on empty page areas reach onTouch, which moves focus off the password
        // field.
        rootView.setOnTouchListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_titlebar_right:
                new_pwd = et_pwd.getText().toString();
                // The length check uses the trimmed text while the request sends the untrimmed
                // text. For example, "  abcdefg " trims to 7 characters and gets the too-short
                // toast.
                if(new_pwd.trim().length()<8){
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_android_string_wifi_pwd_standard1));
                }else if(new_pwd.trim().length()>16){
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_android_string_wifi_pwd_standard2));
                }else{
                    // Runs on a worker thread, so the popup must be shown through runOnUiThread.
                    new Thread(){
                        @Override
                        public void run() {
                            OkHttpClient client=new OkHttpClient();
                            // Uri.encode escapes characters in the password that would otherwise
                            // break the query string.
                            Request request=new Request.Builder().url("http://192.168.8.1:8090/actions?mode=wifipasswd&newpasswd="+Uri.encode(new_pwd)).build();
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    popupWindow2.showAtLocation(view, Gravity.CENTER,0,0);
                                }
                            });
                            // enqueue returns at once and the callbacks run on OkHttp's threads,
                            // so the worker thread ends right after this call.
                            client.newCall(request).enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    LogUtil.i(TAG,"修改wifi密码请求出错:"+e.toString());
                                    dismissPopupOnUiThread();
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    // The finally block closes the response on both the success
                                    // and the error-code paths.
                                    try {
                                        if (response.isSuccessful()) {
                                            ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_android_string_wifi_pwdch_success));
                                        } else {
                                            LogUtil.i(TAG,"修改wifi密码请求出错:"+response.code());
                                        }
                                    } finally {
                                        response.close();
                                    }
                                    // Runs after the response is closed, so the popup goes away on
                                    // both outcomes.
                                    dismissPopupOnUiThread();
                                }
                            });
                            super.run();
                        }
                    }.start();
                }
                break;
        }
    }

    // 网络回调不在主线程，需切回主线程关闭弹窗
    private void dismissPopupOnUiThread() {
        // Posting to the page view moves the dismissal onto the UI thread.
        view.post(new Runnable() {
            @Override
            public void run() {
                popupWindow2.dismiss();
            }
        });
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()){

            case R.id.tv_titlebar_right:
                if (hasFocus) {
                    imm.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0); // 隐藏键盘
                }
                break;
            case R.id.et_pwd:
                // When the field loses focus, for example after a touch on the root view, the soft
                // keyboard is hidden.
                if (!hasFocus) {
                    et_pwd.clearFocus();
                    imm.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0);
                }
                break;
        }


    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Making the root view focusable and requesting focus pulls focus from the password field.
        // Returning false lets the touch go on to other handlers.
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        return false;
    }

    @Override
    public void onDestroyView() {
        // Dismisses the popup so it does not stay on screen after the page's views are gone.
        if(popupWindow2!=null){
            popupWindow2.dismiss();
        }
        super.onDestroyView();
    }
}
