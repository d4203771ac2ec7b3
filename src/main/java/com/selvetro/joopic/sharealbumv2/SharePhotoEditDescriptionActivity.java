/*
 * Lets the user edit one shared photo's description and save it to a server. The photo item comes
 * in through the static mSharePhotoItem and the gallery id through the launching intent. initView,
 * initTitleBar and initData then fill the screen. Saving registers mHandler as the UI handler on
 * UserInfoManager and sends a command Bundle to its client handler. The reply comes back to
 * mHandler, which on code 0 writes the text into the item, updates the local database and finishes
 * with RESULT_OK.
 */
package com.selvetro.joopic.sharealbumv2;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.PhotoManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.bean.PublishPhotoItem;
import com.selvetro.joopic.ui.bean.SharePhotoItem;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;

public class SharePhotoEditDescriptionActivity extends BaseActivity {
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivLeftArrawBtn;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.et_description)
    EditText etText;
    private String galleryId;

    /**
     * This is static, so a caller sets it before starting the activity. Nothing here clears it, so
     * it still holds the last item after the screen closes.
     */
    public static SharePhotoItem mSharePhotoItem;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getStringExtra returns null when the extra is absent, and that null is then put into the
        // save bundle unchanged.
        galleryId = getIntent().getStringExtra("galleryId");
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected  void initView(){
        setContentView(R.layout.share_photo_edit_description_activity);
        ButterKnife.bind(this);
        String tmpString = this.getString(R.string.joopic_string_discover_words_limit_up_to);
        // The hint's format pattern is filled with 128, the same limit that onClick checks.
        tmpString = String.format(tmpString, Integer.valueOf(128));
        etText.setHint(tmpString);
    }

    @Override
    protected void initTitleBar(){
        tvTitle.setText(R.string.joopic_string_share_album_photo_description);
        tvTitleRight.setText(R.string.joopic_string_common_save);
    }

    @Override
    protected void initData(){
        // With no item handed over, the field stays empty and shows only the hint.
        if(mSharePhotoItem != null) {
            String description;
            // For a PublishPhotoItem the publish comment comes first. Its description is used only
            // when the comment is empty or is the literal text "null".
            if(PublishPhotoItem.class.isInstance(mSharePhotoItem)){
                description = mSharePhotoItem.getPublishComment();
                if(TextUtils.isEmpty(description) || description.trim().equals("null")){
                    description = mSharePhotoItem.getDescription();
                }
            }
            else {
                description = mSharePhotoItem.getDescription();
            }
            // The trimmed "null" check keeps a placeholder string out of the field. For example, a
            // description of " null " shows as empty.
            if(TextUtils.isEmpty(description) || description.trim().equals("null")) {
                etText.setText("");
            }
            else {
                etText.setText(description);
                etText.requestFocus();
                // This puts the cursor after the last character, so typing adds to the end of the
                // existing text.
                etText.setSelection(etText.length());
            }
        }
    }


    @Override
    protected void onDestroy(){
        super.onDestroy();
        // Undoes the setUIHandler call made in saveDescription2Service.
        UserInfoManager.getmUserInfo().removeUIHandler(mHandler);
    }


    @OnClick({R.id.tv_title_right, R.id.iv_title_bar_left_arraw})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                // Only more than 128 characters shows the toast. For example, 129 is rejected and
                // 128 is sent. Empty text, or a null item, falls through with no action.
                if (etText.getText().toString().length() > 128) {
                    String content = String.format(ResourceUtil.getString(R.string.joopic_string_discover_words_limit_up_to), 128);
                    ToastUtil.longToast(content);
                } else if (etText.getText().toString().length() >= 1 && mSharePhotoItem != null) {
                    saveDescription2Service(etText.getText().toString());
                }
                break;
            case R.id.iv_title_bar_left_arraw:
                finish();
                break;
        }
    }

    private void saveDescription2Service(String comment) {
        Log.d("ljx", " ===========saveDescription2Service: saveDescription2Service comment:" + comment);
        // The waiting dialog stays open until mHandler closes it when the reply arrives.
        WaitingSimpleDialog.openWaitingDlg(this, 30 * 1000, false);
        Bundle bundle = new Bundle();
        bundle.putInt("Protocol Version", 3);
        bundle.putString("comment", comment);
        bundle.putString("galleryId", galleryId);
        bundle.putString("objectId", mSharePhotoItem.getImageId());
        Log.d("ljx", " ===========saveDescription2Service: saveDescription2Service galleryId:" + galleryId + " objectId:"+ mSharePhotoItem.getImageId());
        // The command path keeps its {galleryId} and {objectId} tokens. Their values travel as
        // separate keys in the same bundle.
        bundle.putString("joopic_cmd", "v3/joopic/galleries/{galleryId}/objects/{objectId}/comment");
        UserInfoManager userInfo = UserInfoManager.getmUserInfo();
        // Registered before the message goes out, so the handler is already in place when the
        // reply arrives.
        userInfo.setUIHandler(mHandler);
        Handler clientHandler = userInfo.getmClientHandler();
        // obtainMessage ties the message to the client handler, so sendToTarget queues the bundle
        // there with what left at 0.
        Message message = clientHandler.obtainMessage();
        message.setData(bundle);
        message.sendToTarget();
    }

    /**
     * A Handler built with no Looper argument uses the creating thread's looper. Here that is the
     * main thread, so handleMessage can touch the views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            // getInt returns 0 when "Code" is absent, and 0 is treated as success below.
            int code = bundle.getInt("Code");
            Log.d("ljx",  " what:"+msg.what  + "  code:"+code);
                switch (msg.what){
                    // reply to the set-object-comment command
                    case 3881:
                        WaitingSimpleDialog.closeWaitingDlg();
                        if (code == 0)
                        {
                            // Both the description and, for a PublishPhotoItem, the publish
                            // comment get the new text. This way initData shows the new text next
                            // time, whichever field it reads first.
                            mSharePhotoItem.setDescription(etText.getText().toString());
                            if(PublishPhotoItem.class.isInstance(mSharePhotoItem)) {
                                mSharePhotoItem.setPublishComment(etText.getText().toString());
                                PhotoManager.updatePublishPicDataBase((PublishPhotoItem)mSharePhotoItem);
                            }else {
                                PhotoManager.updateSharePicDataBase(mSharePhotoItem);
                            }
                            // Only this path sets RESULT_OK. The back arrow finishes without
                            // setting a result.
                            setResult(Activity.RESULT_OK);
                            Log.d("ljx", " ===========HANDLE_TAG_GALLERY_SET_OBJECT_COMMENT: ok " + mSharePhotoItem.getDescription());
                            finish();
                        }
                        else{
                            // The dialog is already closed at this point, and the screen stays
                            // open so the user can save again.
                            ToastUtil.longToast(getString(R.string.joopic_string_cambuddy_operation_failed_tips));
                        }
                        break;
                    default:
                        break;
                }


            super.handleMessage(msg);
        }
    };

}
