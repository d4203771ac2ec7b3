/*
 * Lets the user edit their nickname and sends the new name as a profile update through the shared
 * UserInfoManager, then leaves the page on success. onCreateView binds views, pre-fills the
 * current name, watches edits and sets up the title bar; pressing Save opens a waiting dialog,
 * installs a MyHandler as the manager's current UI handler and posts a request message to the
 * manager's client handler. MyHandler closes the dialog and either pops the page or shows a
 * failure toast, while afterTextChanged keeps Save disabled whenever the field is empty.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;

public class MeSetNicknameFragment extends Fragment implements TextWatcher{
    @Bind(R.id.titlebar_leftarrow)
    ImageView mTitlebarLeftarrow;
    @Bind(R.id.tv_titlebar_right)
    TextView mTvTitlebarRight;
    @Bind(R.id.et_nickname)
    EditText mEtNickname;
    @Bind(R.id.title_bar)
    RelativeLayout mTitleBar;
    @Bind(R.id.titlebar_title)
    TextView mTitlebarTitle;

    /**
     * Fetched in onCreateView and then used by onClick, the reply handler and onDestroyView.
     */
    private UserInfoManager mUserInfo;
    @Nullable
    @Override
    public View onCreateView (LayoutInflater inflater,@Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        View rootView = View.inflate(AppContext.context, R.layout.set_nickname_fragment_layout, null);
        // The bound fields are null until this runs, and the lines below use them.
        ButterKnife.bind(this,rootView);

        //nick name
        mUserInfo = UserInfoManager.getmUserInfo();
        // The text is set before the watcher is attached, so the pre-fill does not trigger
        // afterTextChanged and Save keeps the enabled state from the layout until the first edit.
        mEtNickname.setText(mUserInfo.getmUserNickname());
        mEtNickname.addTextChangedListener(this);
        initTitleBar();
        return rootView;
    }

    private void initTitleBar () {
        mTitlebarTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_nickname));
        mTvTitlebarRight.setText(ResourceUtil.getString(R.string.joopic_string_common_save));
        mTvTitlebarRight.setVisibility(View.VISIBLE);
        int statusBarHeight = ResourceUtil.getStatusBarHeight();
        // A value of -1 means the status bar height could not be read, so a 25 dp fallback is
        // used.
        if(statusBarHeight == -1){
            statusBarHeight = ResourceUtil.dp2px(25);
        }
        // The cast requires the title bar's parent to be a LinearLayout; the top margin pushes the
        // bar below the status bar.
        LinearLayout.LayoutParams  layoutParams = (LinearLayout.LayoutParams) mTitleBar.getLayoutParams();
        layoutParams.setMargins(0, statusBarHeight, 0, 0);
        mTitleBar.setLayoutParams(layoutParams);
    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        InputUtils.HideKeyboard(getActivity(), mEtNickname);
        // Clears the manager's reference to this page's reply handler once the views are gone.
        mUserInfo.setmCurrentUiHandler(null);
        // Unbinding nulls the view fields, so it comes after the keyboard call that still uses
        // mEtNickname.
        ButterKnife.unbind(this);
    }

    @OnClick({R.id.titlebar_leftarrow,R.id.tv_titlebar_right})
    public void onClick (View v) {
        switch (v.getId()) {
            case R.id.titlebar_leftarrow:
                mUserInfo.popStackedPage(getActivity(), getFragmentManager());
                mUserInfo.showTabHost();
                break;
            case R.id.tv_titlebar_right:
                // The dialog stays open until MyHandler receives the reply.
                WaitingSimpleDialog.openWaitingDlg(getActivity());
                Bundle bundle = new Bundle();
                MyHandler uiHandler = new MyHandler();
                // A fresh handler is created on each Save and installed before the request goes
                // out, so a reply has somewhere to land; the no-argument Handler uses the calling
                // thread's looper, here the UI thread.
                mUserInfo.setmCurrentUiHandler(uiHandler);

                // Obtaining the message from the client handler makes sendToTarget deliver it to
                // that handler.
                Message msg = mUserInfo.getmClientHandler().obtainMessage();
                bundle.putString("SelvetroToken", mUserInfo.getmSelvetroToken());
                bundle.putString("Action", "put");
                bundle.putInt("Select", 1);
                // The name is sent exactly as typed, without trimming.
                bundle.putString("Nickname", mEtNickname.getText().toString());
                bundle.putString("joopic_cmd", "users/profile");
                msg.setData(bundle);
                msg.sendToTarget();
                break;
        }
    }

    @Override
    public void beforeTextChanged (CharSequence s, int start, int count,
                                   int after) {

    }

    @Override
    public void onTextChanged (CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged (Editable s) {
        // The Editable argument is ignored and the field is read directly; both hold the same
        // text.
        if (TextUtils.isEmpty(mEtNickname.getText().toString())) {
            mTvTitlebarRight.setEnabled(false);
        } else {
            mTvTitlebarRight.setEnabled(true);
        }
    }
    /**
     * A non-static inner class, so replies can use the fragment's activity, fragment manager and
     * mUserInfo.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage (Message msg) {
            super.handleMessage(msg);
            // The dialog is closed before branching, so it closes on success and failure alike.
            WaitingSimpleDialog.closeWaitingDlg();
            Bundle rec = msg.getData();
            // Bundle.getInt returns 0 when "Code" is absent, which falls into the failure branch.
            int code = rec.getInt("Code");
            // 2005 signals a successful profile update
            if (code == 2005) {
                mUserInfo.popStackedPage(getActivity(), getFragmentManager());
                mUserInfo.showTabHost();
            } else {
                ToastUtil.shortToast(ResourceUtil
                        .getString(R.string.joopic_string_common_set_nickname_failed));
            }
        }
    }
}
