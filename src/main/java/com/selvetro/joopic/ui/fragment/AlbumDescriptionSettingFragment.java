/*
 * Edits an album's brief and detailed descriptions and saves them to the server. The album comes
 * from the static bean given to setAlbumBean. onCreateView binds the views and fills the two edit
 * texts from that bean. Save runs checkIsLimitLenght, and only if it passes does update2Sevice
 * post a request to UserInfoManager's client handler, after registering mHandler for the reply.
 * mHandler closes the waiting dialog. On success it writes the texts into the bean and the local
 * database and closes the activity.
 */
package com.selvetro.joopic.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.bean.ShareAlbumBean;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;

public class AlbumDescriptionSettingFragment extends Fragment{
    @Bind(R.id.tv_title_left)
    TextView tvTitleLeft;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_import)
    ImageView ivImport;
    @Bind(R.id.iv_more)
    ImageView ivMore;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;

    @Bind(R.id.et_brief_description)
    EditText mEtBrifefDesc;
    @Bind(R.id.et_detail_description)
    EditText mEtDetailDesc;

    /**
     * Static, so one album is shared by every instance. initView, update2Sevice and mHandler read
     * it, so setAlbumBean must run before the view is created.
     */
    private static ShareAlbumBean mAlbumBean;

    /**
     * The brief text is limited to 64 characters and the detailed text to 128. Both are counted
     * after trimming.
     */
    private final int ALBUM_NAME_MAX_LENGHT = 64;
    private final int ALBUM_DESC_MAX_LENGHT = 128;

    /**
     * Built with no Looper, so it runs on the looper of the thread that creates the fragment.
     * UserInfoManager is given this handler in update2Sevice so the reply comes back here.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // Bundle.getInt returns 0 when "Code" is absent, and the branch below treats 0 as
            // success.
            int code = bundle.getInt("Code");
            Log.d("dev", " what:" + msg.what + "  code:" + code);
            switch (msg.what) {

                // Messages with any other what value are only logged.
                case 3888:
                    WaitingSimpleDialog.closeWaitingDlg();
                    // Code 0 means success. Only then are the texts written into the album and the
                    // local database, and the screen closed if it is still shown. Any other code
                    // keeps the screen open with the edits.
                    if (code == 0) {
                        mAlbumBean.setBriefDesc(mEtBrifefDesc.getText().toString());
                        mAlbumBean.setDetailedDesc(mEtDetailDesc.getText().toString());
                        PhotoManager.updateShareAlbumDataBase(mAlbumBean);
                        // getActivity is null once the fragment is detached. In that case the data
                        // is still saved, but nothing is closed.
                        if (getActivity() != null) getActivity().finish();
                    } else {
                        ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public AlbumDescriptionSettingFragment() {
    }

    /**
     * Stores the bean in the static field without copying it. The success branch then changes this
     * same object.
     */
    public static void setAlbumBean(ShareAlbumBean albumBean) {
        mAlbumBean = albumBean;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent. ButterKnife.bind must come before initView, which uses the
        // bound fields.
        View contentView = View.inflate(getActivity(), R.layout.share_album_description_setting_fragment,null);
        ButterKnife.bind(this,contentView);
        initView();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }



    private void initView() {
        tvTitle.setText(R.string.joopic_string_title_album_description);
        tvTitleRight.setText(R.string.joopic_string_common_save);
        tvTitleRight.setVisibility(View.VISIBLE);
        ivMore.setVisibility(View.GONE);
        ivImport.setVisibility(View.GONE);

        // Each hint shows its own limit. For example, the brief field's format is given 64 and the
        // detailed field's format is given 128.
        mEtBrifefDesc.setHint(String.format(getString(R.string.joopic_string_discover_words_limit_up_to), ALBUM_NAME_MAX_LENGHT));
        mEtDetailDesc.setHint(String.format(getString(R.string.joopic_string_discover_words_limit_up_to), ALBUM_DESC_MAX_LENGHT));
        // The texts are preloaded from the bean, so saving unchanged texts resends the current
        // values.
        mEtBrifefDesc.setText(mAlbumBean.getBriefDesc());
        mEtDetailDesc.setText(mAlbumBean.getDetailedDesc());
    }

    @OnClick({R.id.tv_title_right, R.id.iv_title_bar_left_arraw})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.iv_title_bar_left_arraw://返回
                getActivity().finish();
                break;
            case R.id.tv_title_right://保存
                // checkIsLimitLenght returns true when the input is rejected, so the request is
                // sent only on false.
                if (!checkIsLimitLenght()) {
                    update2Sevice();
                }
                break;
        }
    }

    /**
     * Returns true, after showing one dialog, when either text is blank after trimming or too
     * long. The emptiness check runs first. For example, a brief text of only spaces trims to ""
     * and fails at once. A 70-character brief gives 70 > 64 and fails. Because of the else-if, the
     * detailed text is then not length-checked, so only one dialog shows per save.
     */
    private boolean checkIsLimitLenght() {

        String briefDesc = mEtBrifefDesc.getText().toString();
        String detailDesc = mEtDetailDesc.getText().toString();

        if(TextUtils.isEmpty(briefDesc.trim())||TextUtils.isEmpty(detailDesc.trim())){
            new MDialogBuilder().setBtnType(0)
                    .setTitle(getString(R.string.joopic_string_business_info_should_not_be_null, getString(R.string.joopic_string_title_album_description)))
                    .setSubTitleVisible(false)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_confirm), null)
                    .setCanceledOnTouchOutside(false)
                    .build(getActivity())
                    .show();
            return true;
        }

        boolean isExceedMaxLenth = false;
        if (briefDesc.trim().length() > ALBUM_NAME_MAX_LENGHT) {
            new MDialogBuilder().setBtnType(0)
                    .setTitle(String.format(getString(R.string.joopic_string_discover_words_limit_up_to), ALBUM_NAME_MAX_LENGHT))
                    .setSubTitleVisible(false)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_confirm), null)
                    .setCanceledOnTouchOutside(false)
                    .build(getActivity())
                    .show();
            isExceedMaxLenth = true;
        } else if (detailDesc.trim().length() > ALBUM_DESC_MAX_LENGHT) {
            new MDialogBuilder().setBtnType(0)
                    .setTitle(String.format(getString(R.string.joopic_string_discover_words_limit_up_to), ALBUM_DESC_MAX_LENGHT))
                    .setSubTitleVisible(false)
                    .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_confirm), null)
                    .setCanceledOnTouchOutside(false)
                    .build(getActivity())
                    .show();
            isExceedMaxLenth = true;
        }


        return isExceedMaxLenth;
    }

    /**
     * Opens a waiting dialog, then posts the update to UserInfoManager's client handler. The texts
     * are sent as typed, untrimmed. The album id goes under "galleryId", while the command string
     * keeps the literal "{galleryId}" text.
     */
    private void update2Sevice() {
        //修改专辑信息
        WaitingSimpleDialog.openWaitingDlg(getActivity(), 30000, false);

        Bundle bundle = new Bundle();
        bundle.putInt("Protocol Version", 3);
        bundle.putString("galleryId", "" + mAlbumBean.getAlbumID());
        bundle.putString("briefDesc", mEtBrifefDesc.getText().toString());
        bundle.putString("detailedDesc", mEtDetailDesc.getText().toString());
        bundle.putString("joopic_cmd", "v3/joopic/galleries/{galleryId}");

        UserInfoManager userInfoManager = UserInfoManager.getmUserInfo();
        // The UI handler must be set before the message is sent, so the reply reaches mHandler.
        // Otherwise only the waiting dialog would end the wait.
        userInfoManager.setUIHandler(mHandler);
        Handler mClientHandler = userInfoManager.getmClientHandler();
        Message message = mClientHandler.obtainMessage();
        message.setData(bundle);
        message.sendToTarget();
    }
}
