/*
 * Shows a preview of one shared album, chosen by a gallery id in the launching intent, and lets
 * the user join it, asking first for a six-character password when the album has one. Each request
 * is a Bundle with a joopic_cmd string, posted as a Message to the client handler that
 * UserInfoManager holds. The activity registers mHandler as the manager's current UI handler, and
 * mHandler reacts to the reply codes. The profile reply sets the name, the lock state and the
 * password hash, and can trigger a cover-image request. A join reply with Code 2019 waits 1.5 s,
 * broadcasts the gallery id and closes the screen.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ImageOptionsUtil;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.MD5Utils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.widget.InputPassWordEditText;
import com.nostra13.universalimageloader.core.ImageLoader;

public class JoinShareAlbumActivity extends BaseActivity {

    @Bind(R.id.iv_picture)
    ImageView ivPicture;
    @Bind(R.id.tv_album_name)
    TextView tvAlbumName;
    @Bind(R.id.join_share_album)
    Button joinShareAlbum;
    @Bind(R.id.titlebar_leftarrow)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_titlebar_right)
    TextView tvTitleRight;
    @Bind(R.id.titlebar_title)
    TextView tvTitle;
    @Bind(R.id.title_bar)
    RelativeLayout mTitleBar;
    /**
     * initInputPasswordDialog builds a new dialog each time a password is needed. ivCancel,
     * pacingEditText and enterPassWord point into the layout of that latest dialog.
     */
    private Dialog inPutPasswordDialog;
    private ImageView ivCancel;
    private InputPassWordEditText pacingEditText;
    private TextView enterPassWord;
    private long galleryId;
    private ImageLoader imageLoader;
    /**
     * Compared with the MD5 of the typed password. It stays null until a profile reply with Code
     * 2028 arrives.
     */
    private String hashp;
    /**
     * Stays 0 until the profile reply sets it, so a join tapped before that reply skips the
     * password dialog.
     */
    private int hasPassword;
    private String galleryName;
    private UserInfoManager userInfoManager;
    /**
     * what value of the delayed message that mHandler sends to itself to end the join flow. It has
     * to differ from every reply code handled in the switch.
     */
    private final int SYNC_CUCCESS_BREAK_TO_SHARE_ALBUM_ACTIVITY = 0xfff0;
    @Override
    protected void initView() {

        setContentView(R.layout.joinsharealbumactivity_layout);
        ButterKnife.bind(this);
        // If the extra is missing this is 0, and the check below then sends no profile request.
        galleryId = getIntent().getLongExtra("galleryId", 0);
        //初始化；
        userInfoManager = UserInfoManager.getmUserInfo();
        // mHandler is registered before the first request is sent; the reply codes are handled in
        // mHandler.
        userInfoManager.setmCurrentUiHandler(mHandler);

        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_join_shared_album));
        tvTitleRight.setVisibility(ImageView.INVISIBLE);
        imageLoader = ImageLoader.getInstance();
        if (galleryId != 0) {
            doGetGalleryProfile(galleryId);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleBar() {
        // A result of -1 means the height could not be read, so 25dp is used instead. The title
        // bar is then pushed down by that height; for example, 25dp at 3x density gives a 75px top
        // margin.
        int height = ResourceUtil.getStatusBarHeight();
        if (height == -1) {
            height = ResourceUtil.dp2px(25);
        }
        // The cast assumes the title bar's parent is a LinearLayout. Any other parent type throws
        // ClassCastException here.
        LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) mTitleBar
                .getLayoutParams();
        linearLayoutParams.setMargins(0, height, 0, 0);
        mTitleBar.setLayoutParams(linearLayoutParams);
    }

    /**
     * Builds a sync request carrying the session token. It registers mHandler again before
     * sending. It is called only from the 1031 branch, 1.5 s after a reply with Code 2025.
     */
    private void doSync() {
        userInfoManager.setmCurrentUiHandler(mHandler);
        final Bundle bundle = new Bundle();
        bundle.putString("SelvetroToken", userInfoManager.getmSelvetroToken());
        bundle.putInt("syncStorage", 1);
        bundle.putInt("Protocol Version", 2);
        bundle.putString("joopic_cmd", "v2/joopic/sync");

        // The key is left out only when it is the literal text "null", in any case. A real null
        // key passes this check and is put into the bundle as null.
        if (!"null".equalsIgnoreCase(userInfoManager.getmSyncKey())) {
            bundle.putString("SyncKey", userInfoManager.getmSyncKey());
        }

        // obtainMessage leaves what at 0, so the command is carried only in the bundle's
        // joopic_cmd entry. sendToTarget posts the message to the client handler.
        final Message newMsg = userInfoManager.getmClientHandler().obtainMessage();
        newMsg.setData(bundle);
        newMsg.sendToTarget();
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle resultBundle = msg.getData();
            switch (msg.what) {
                //加入相册
                case 1026:
                    // On success the waiting dialog stays open, and a message to self ends the
                    // flow 1.5 s later.
                    if (resultBundle.getInt("Code") == 2019) {
                        mHandler.sendEmptyMessageDelayed(SYNC_CUCCESS_BREAK_TO_SHARE_ALBUM_ACTIVITY, 1500);
                    } else {
                        WaitingDialog.closeWaitingDlg();
                        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_join_shared_album_failed));
                    }
                    break;
                //相册预览获取数据
                case 1032:
                    // Any other Code leaves the name, picture and hash unchanged, so a later tap
                    // on join still sees hasPassword as 0.
                    if (resultBundle.getInt("Code") == 2028) {
                        galleryName = resultBundle.getString("GalleryName");
                        if (TextUtils.isEmpty(galleryName)) {
                            tvAlbumName.setText(ResourceUtil.getString(R.string.joopic_string_common_unnamed_album));
                        } else {
                            tvAlbumName.setText(galleryName);
                        }

                        hasPassword = resultBundle.getInt("HasPassword");

                        // For an album without a password, the cover object is preferred. For
                        // example, coverObjectId 0 and LastObjectId 57 request the profile of
                        // object 57. An album with a password shows the lock drawable and never
                        // requests an image.
                        if (hasPassword == 0) {
                            long LastObjectId = resultBundle.getLong("LastObjectId");
                            long coverObjectId = resultBundle.getLong("coverObjectId");
                            if (coverObjectId > 0) {
                                doGetObjectIdprofile(coverObjectId );
                            } else {
                                doGetObjectIdprofile(LastObjectId);
                            }

                        } else {
                            ivPicture.setImageResource(R.drawable.lock_share_album);
                        }
                        // The hash is stored whether or not the album has a password.
                        hashp = resultBundle.getString("Hashp");
                    }
                    break;
                //获取缩略图；
                case 4089:
                    if (resultBundle.getInt("Code") == 2040) {
                        String midUrl = resultBundle.getString("MidUrl");
                        // An empty MidUrl keeps the current picture, which is either the lock
                        // drawable or nothing.
                        if (!TextUtils.isEmpty(midUrl)) {
                            imageLoader.displayImage(midUrl, ivPicture, ImageOptionsUtil.joinShareAlbum);
                        }

                    }
                    break;
                case SYNC_CUCCESS_BREAK_TO_SHARE_ALBUM_ACTIVITY:
                    WaitingDialog.closeWaitingDlg();
                    // The broadcast carries the joined id to receivers registered for this action,
                    // and is sent from the app context before this screen finishes.
                    Intent intent = new Intent("com.selvetro.joopic.galleryid");
                    intent.putExtra("GalleryId", galleryId);
                    AppContext.context.sendBroadcast(intent);
                    finish();
                    break;
                //同步；
                case 1031:
                    if (resultBundle.getInt("Code") == 2025) {
                        // The delayed doSync is posted on mHandler, so removeCallbacksAndMessages
                        // in onDestroy cancels it if the screen closes first.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                doSync();
                            }
                        },1500);
                    } else {
                        WaitingDialog.closeWaitingDlg();
                        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_join_shared_album_failed));
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @OnClick({R.id.titlebar_leftarrow, R.id.join_share_album})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.titlebar_leftarrow:
                this.finish();
                break;
            case R.id.join_share_album:
                // A direct join happens only when hasPassword is exactly 0. Any other value opens
                // the password dialog.
                if (hasPassword == 0) {
                    doJoinShareAlbum(galleryId);
                } else {
                    initInputPasswordDialog();
                }
                break;
        }
    }

    private void initInputPasswordDialog() {
        inPutPasswordDialog = new Dialog(this, R.style.Theme_Transparent);
        // Touching outside does not dismiss the dialog; the cancel icon and a correct password do.
        inPutPasswordDialog.setCanceledOnTouchOutside(false);

        View view = View.inflate(this, R.layout.inputpassword_layout, null);
        ivCancel = (ImageView) view.findViewById(R.id.iv_cancel);
        pacingEditText = (InputPassWordEditText) view.findViewById(R.id.ed_digit1);
        enterPassWord = (TextView) view.findViewById(R.id.enter_password);
        // The password field takes focus before the dialog is shown, so typing can start at once.
        pacingEditText.requestFocus();
        InputUtils.KeyBoard(pacingEditText, "open");
        inPutPasswordDialog.setContentView(view);
        inPutPasswordDialog.show();

        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputUtils.HideKeyboard(pacingEditText);
                inPutPasswordDialog.dismiss();
            }
        });

        pacingEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit. Only input of exactly six characters after trimming is
                // hashed. For example, "12345" shows the enter-password hint, while "123456" is
                // hashed and compared with hashp, ignoring case. A wrong six-character entry shows
                // the error text and leaves the dialog open.
                String password = editable.toString().trim();
                if (password.length() == 6) {
                    String MD5_password = MD5Utils.MD5(password);
                    if (MD5_password.equalsIgnoreCase(hashp)) {
                        InputUtils.HideKeyboard(pacingEditText);
                        inPutPasswordDialog.dismiss();
                        doJoinShareAlbum(galleryId);
                    } else {
                        enterPassWord.setText(ResourceUtil.getString(R.string.joopic_string_common_password_error));
                    }
                } else {
                    enterPassWord.setText(ResourceUtil.getString(R.string.joopic_string_common_enter_password));
                }

            }
        });

    }

    /**
     * Long.parseLong throws NumberFormatException if the stored user id is not a decimal number.
     * The waiting dialog opened here is closed by mHandler, either on a failed reply or 1.5 s
     * after success.
     */
    private void doJoinShareAlbum(long galleryId) {
        Bundle bundle = new Bundle();
        bundle.putLong("UserId", Long.parseLong(userInfoManager.getmUserId()));
        bundle.putLong("GalleryId", galleryId);
        bundle.putInt("Protocol Version", 2);
        // The {galleryId} placeholder stays literal in the command; the id itself travels under
        // the GalleryId key.
        bundle.putString("joopic_cmd", "/v2/joopic/galleries/{galleryId}/members");

        final Message msg = userInfoManager.getmClientHandler().obtainMessage();
        msg.setData(bundle);
        msg.sendToTarget();

        WaitingDialog.openWaitingDlg(this);
    }

    /**
     * Sends the profile request. The 1032 branch reads GalleryName, HasPassword, coverObjectId,
     * LastObjectId and Hashp from a reply.
     */
    private void doGetGalleryProfile(long galleryId) {
        Bundle bundle = new Bundle();
        bundle.putInt("Protocol Version", 2);
        bundle.putString("joopic_cmd", "v2/joopic/galleries/{galleryId}/profile");
        bundle.putLong("GalleryId", galleryId);

        final Message newMsg = userInfoManager.getmClientHandler().obtainMessage();
        newMsg.setData(bundle);
        newMsg.sendToTarget();
    }

    /**
     * The argument is either the cover object id or the last object id, as chosen in the 1032
     * branch.
     */
    private void doGetObjectIdprofile(long LastObjectId) {
        final Bundle bundle = new Bundle();
        bundle.putInt("Protocol Version", 2);
        bundle.putString("joopic_cmd", "v2/objects/{objectId}/profile");
        bundle.putLong("ObjectId", LastObjectId);

        final Message newMsg = userInfoManager.getmClientHandler().obtainMessage();
        newMsg.setData(bundle);
        newMsg.sendToTarget();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending finish message and any delayed doSync so that neither runs after
        // destroy. The handler is then unregistered from the manager.
        mHandler.removeCallbacksAndMessages(null);
        userInfoManager.setmCurrentUiHandler(null);
        ButterKnife.unbind(this);
    }
}
