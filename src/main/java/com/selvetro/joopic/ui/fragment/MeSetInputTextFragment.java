/*
 * Lets the user edit one profile text: nickname, signature, title or introduction, chosen by
 * setSetValueType. Callers set the default text, length limit, hint and title through the setters,
 * and onCreateView applies them to the EditText and the title bar. Saving a nickname sends a
 * Bundle to the user-info manager's client handler, and the reply comes back on MyHandler. The
 * other three types post a one-key JSON body through CommentClientController, and the reply comes
 * back on mHttpResultListener. Either success pops the page and shows the tab host.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.cbpro.bean.httprequestresult.HttpRequestBaseResult;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.CommentClientController;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class MeSetInputTextFragment extends Fragment implements TextWatcher {

    @Bind(R.id.titlebar_leftarrow)
    ImageView mTitlebarLeftarrow;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;
    @Bind(R.id.tv_titlebar_right)
    TextView mTvTitlebarRight;
    @Bind(R.id.et_nickname)
    EditText mEtNickname;
    @Bind(R.id.title_bar)
    RelativeLayout mTitleBar;
    private String defaultValue = "";
    /**
     * Integer.MAX_VALUE means no limit; onCreateView also treats any value of zero or less as
     * unlimited and skips the length filter.
     */
    private int textLimitCount = Integer.MAX_VALUE;
    private String hintText = "";
    /**
     * Must match one of the TYPE_ constants below; any other value makes the save tap do nothing.
     */
    private int setValueType = 0;
    public static final int TYPE_NICKNAME = 0;
    public static final int TYPE_SIGNATURE = 1;
    public static final int TYPE_TITLE = 2;
    public static final int TYPE_INTTRODUCTION = 3;
    private UserInfoManager mUserInfo;
    private String mTitle;

    /**
     * Handles replies for signature, title and introduction saves. UI work is posted with
     * runOnUiThread so it runs on the main thread whatever thread delivers the result.
     */
    private CommentClientController.HttpResultListener mHttpResultListener = new CommentClientController.HttpResultListener() {
        @Override
        public void onHttpResult(final HttpRequestBaseResult httpResult) {
            // The white waiting dialog is closed first, so it also closes for a null result or an
            // unrelated command id.
            WaitingSimpleWhiteDialogUtil.dismissDialog();

            if (httpResult == null) {
                return;
            }

            switch (httpResult.getCmdId()) {
                // modify user profile (v3)
                case CommentClientController.HTTP_RESULT_ID_MODIFIED_USER_PROFILE: {
                    // A return code of 0 counts as success; any other code shows a failure toast
                    // instead.
                    if (httpResult.getRetCode() == 0) {
                        // If the fragment has been detached by the time the reply arrives,
                        // getActivity is null and the result is dropped.
                        if (MeSetInputTextFragment.this.getActivity() != null) {
                            MeSetInputTextFragment.this.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mUserInfo.popStackedPage(getActivity(), getFragmentManager());
                                    mUserInfo.showTabHost();
                                }
                            });
                        }
                    } else {
                        if (MeSetInputTextFragment.this.getActivity() != null) {
                            MeSetInputTextFragment.this.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.shortToast("操作失败！");
                                }
                            });
                        }
                    }
                }
                break;
            }
        }
    };

    public MeSetInputTextFragment() {
    }

    /**
     * These setters must be called before onCreateView, which reads the fields only once.
     */
    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setTextLimitCount(int textLimitCount) {
        this.textLimitCount = textLimitCount;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setSetValueType(int setValueType) {
        this.setValueType = setValueType;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View content = View.inflate(AppContext.context, R.layout.set_nickname_fragment_layout, null);
        ButterKnife.bind(this, content);
        // onClick and onDestroyView both use mUserInfo, so it must be set here before either can
        // run.
        mUserInfo = UserInfoManager.getmUserInfo();
        // The text is set before the watcher is added, so the default value does not trigger
        // afterTextChanged and the save button keeps its initial enabled state even when the
        // default is empty.
        mEtNickname.setText(defaultValue);
        mEtNickname.addTextChangedListener(this);
        // setMaxEms only sizes the widget in ems; the LengthFilter below caps the characters. With
        // a limit of 20, typing or pasting more keeps only the first 20.
        mEtNickname.setMaxEms(textLimitCount > 0 ? textLimitCount : Integer.MAX_VALUE);
        if (textLimitCount > 0) {
            mEtNickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(textLimitCount)});
        }
        mEtNickname.setHint(hintText);
        initTitleBar();
        return content;
    }

    private void initTitleBar() {
        mTitlebarTitle.setText(mTitle);
        mTvTitlebarRight.setText(ResourceUtil.getString(R.string.joopic_string_common_save));
        mTvTitlebarRight.setVisibility(View.VISIBLE);

        // A result of -1 means the height is unknown, so 25dp is used instead. The top margin then
        // pushes the title bar below the status bar. The cast assumes the title bar's parent is a
        // LinearLayout.
        int statusBarHeight = ResourceUtil.getStatusBarHeight();
        if (statusBarHeight == -1) {
            statusBarHeight = ResourceUtil.dp2px(25);
        }
        LinearLayout.LayoutParams layoutParams_0 = (LinearLayout.LayoutParams) mTitleBar.getLayoutParams();
        layoutParams_0.setMargins(0, statusBarHeight, 0, 0);
        mTitleBar.setLayoutParams(layoutParams_0);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard is hidden before ButterKnife.unbind nulls mEtNickname.
        InputUtils.HideKeyboard(getActivity(), mEtNickname);
        // Clears the handler that the nickname branch of onClick registered.
        mUserInfo.setmCurrentUiHandler(null);
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.titlebar_leftarrow, R.id.tv_titlebar_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_leftarrow:
                mUserInfo.popStackedPage(getActivity(), getFragmentManager());
                mUserInfo.showTabHost();
                break;
            case R.id.tv_titlebar_right:
                // The three non-nickname branches share this object, and each puts one key holding
                // the current text.
                JSONObject jsonObject = new JSONObject();
                switch (setValueType) {
                    case TYPE_NICKNAME:
                        WaitingSimpleDialog.openWaitingDlg(getActivity());
                        Bundle data = new Bundle();
                        // A new MyHandler is registered as the current UI handler before the
                        // message is sent, so it is in place before any reply.
                        MyHandler newhandler = new MyHandler();
                        mUserInfo.setmCurrentUiHandler(newhandler);
                        // The message is taken from the client handler's pool and queued back to
                        // that handler by sendToTarget; the Bundle keys below are its parameters.
                        Message msg = mUserInfo.getmClientHandler().obtainMessage();
                        data.putString("SelvetroToken", mUserInfo.getmSelvetroToken());
                        data.putString("Action", "put");
                        data.putInt("Select", 1);
                        data.putString("Nickname", mEtNickname.getText().toString());
                        data.putString("joopic_cmd", "users/profile");
                        msg.setData(data);
                        msg.sendToTarget();
                        break;
                    case TYPE_SIGNATURE:
                        try {
                            jsonObject.put("signature", mEtNickname.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        modifyProfile(jsonObject.toString());
                        break;
                    case TYPE_TITLE:
                        try {
                            jsonObject.put("title", mEtNickname.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        modifyProfile(jsonObject.toString());
                        break;
                    case TYPE_INTTRODUCTION:
                        try {
                            jsonObject.put("introduction", mEtNickname.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        modifyProfile(jsonObject.toString());
                        break;
                    default:
                }
                break;
        }
    }

    /**
     * s is a JSON string such as {"signature":"hello"}. The white dialog opened here is closed by
     * mHttpResultListener when the reply arrives.
     */
    private void modifyProfile(String s) {
        WaitingSimpleWhiteDialogUtil.showDialog(getActivity(), null, null);
        CommentClientController.modifyUserProfileV3(mUserInfo.getmUserId(), s, mHttpResultListener);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Deleting every character disables save; typing one character enables it again.
        if (TextUtils.isEmpty(mEtNickname.getText().toString())) {
            mTvTitlebarRight.setEnabled(false);
        } else {
            mTvTitlebarRight.setEnabled(true);
        }
    }

    /**
     * Created on the main thread in onClick, so it handles messages on that thread's looper. The
     * waiting dialog closes for any message it receives, whatever its code.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WaitingSimpleDialog.closeWaitingDlg();
            // 2005: nickname set successfully
            if (msg.getData().getInt("Code") == 2005) {
                mUserInfo.popStackedPage(getActivity(), getFragmentManager());
                mUserInfo.showTabHost();
            } else {
                ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_set_nickname_failed));
            }
        }
    }
}
