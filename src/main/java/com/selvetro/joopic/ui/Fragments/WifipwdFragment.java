/*
 * Asks for the password of the network passed in as "ssid" and sends a bridge request with it.
 * Join rejects passwords shorter than 8 characters after trimming. Otherwise it calls
 * controller.apsettingOn, starts a 10 second failure timer and covers the screen with a progress
 * popup. A successful onApsetting reply cancels the timer and closes the popup. Touching the page
 * moves focus to the root view, which hides the keyboard.
 */
package com.selvetro.joopic.UI.Fragments;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.net.ControllerListener;
import com.selvetro.joopic.net.SimpleControllerListener;

public class WifipwdFragment extends BaseFragment implements View.OnClickListener,View.OnFocusChangeListener,View.OnTouchListener {

    private String ssid;
    private TextView tv_wifipwd_wifiname;
    private EditText et_pwd;
    private String pwd;
    private View view;
    private View rootView;
    private InputMethodManager imm;
    private PopupWindow popupWindow2;
    private Handler handler = new Handler();

    @Override
    protected void initTitlebar() {
        viewLine.setVisibility(View.GONE);
        state_container.setVisibility(View.INVISIBLE);
        leftarrow.setVisibility(View.GONE);
        tv_titlebar_left.setVisibility(View.VISIBLE);
        tv_titlebar_right.setVisibility(View.VISIBLE);

        tv_titlebar_left.setText(ResourceUtil.getString(R.string.joopic_android_string_cancel));
        tv_titlebar_left.setOnClickListener(this);

        tv_titlebar_right.setText(ResourceUtil.getString(R.string.joopic_android_string_join));
        tv_titlebar_right.setOnClickListener(this);

        title_text.setText(ResourceUtil.getString(R.string.joopic_android_string_configure_wifibridge_pwd));

    }

    @Override
    protected View initView() {
        view = View.inflate(getActivity(), R.layout.wifi_pwd_page, null);
        tv_wifipwd_wifiname = (TextView) view.findViewById(R.id.tv_wifipwd_wifiname);
        et_pwd = (EditText) view.findViewById(R.id.et_pwd);
        et_pwd.setOnFocusChangeListener(this);
        // Registering here routes the controller's apsetting reply to this page's listener.
        controller.setOnControllerListener(listener);

        Bundle arg = getArguments();
        ssid = (String) arg.get("ssid");
        tv_wifipwd_wifiname.setText(ResourceUtil.getString(R.string.joopic_android_string_input)+ssid+ ResourceUtil.getString(R.string.joopic_android_string_pwd));
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        rootView.setOnTouchListener(this);
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_titlebar_left:
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            case R.id.tv_titlebar_right:
                pwd = et_pwd.getText().toString();
                // The check uses the trimmed length, but the untrimmed text is what gets sent. For
                // example, " abc1234 " trims to 7 characters and is rejected.
                if (pwd.trim().length() < 8) {
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_android_string_wifi_pwd_standard1));
                    return;
                }
                controller.apsettingOn(value, ssid, pwd);
                // Treat no answer within 10 seconds as a failure
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.shortToast("WiFi中继设置失败!");
                        popupWindow2.dismiss();
                    }
                }, 10000);

                View progressbar = View.inflate(getActivity(), R.layout.liveview_progerssbar, null);
                Display display = getActivity().getWindowManager().getDefaultDisplay();
                int width = display.getWidth();
                int height = display.getHeight();
                // The focusable popup, sized to the full display, blocks the page while waiting.
                // The background drawable lets it be dismissed by outside touches or the back key.
                popupWindow2 = new PopupWindow(progressbar, width, height, true);
                popupWindow2.setBackgroundDrawable(new BitmapDrawable());
                popupWindow2.showAtLocation(view, Gravity.CENTER, 0, 0);
                break;
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.et_pwd:

                if (!hasFocus) {
                    et_pwd.clearFocus();
                    imm.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0);
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        return false;
    }

    private ControllerListener listener = new SimpleControllerListener() {
        @Override
        public void onApsetting(boolean success, String s) {
            // A failed reply does nothing here, so the 10 second timer is what reports the
            // failure.
            if (success) {
                handler.removeCallbacksAndMessages(null);
                ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_android_string_wifibridge_success));
                if(popupWindow2!=null)
                {
                    popupWindow2.dismiss();
                }
            }
        }
    };



    /**
     * The mode string passed as the first argument of apsettingOn.
     */
    private String value = "on";

    @Override
    public void onDestroyView() {
        if (popupWindow2 != null) {
            popupWindow2.dismiss();
        }
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }
}
