/*
 * Lets the user set or remove an album password and returns the outcome to the caller as an
 * activity result. Two intent extras steer it: shareAlbum switches the tips and dialog wording,
 * and encrypted decides whether the remove-password action in the title bar is shown. Setting a
 * password validates the typed text, asks for confirmation and returns RESULT_OK with the password
 * and encrypted true. Removing asks for confirmation and returns RESULT_OK with encrypted false.
 * The back arrow returns RESULT_CANCELED.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.ValidationUtil;
import com.selvetro.joopic.ui.widget.MDialogBuilder;
import com.selvetro.joopic.ui.widget.SpacingEditText;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

public class AlbumPwdActivity extends UMBaseActivity {

    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;

    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.ed_digit1)
    SpacingEditText edDigit1;

    @Bind(R.id.tv_tips1)
    TextView tvTips1;

    @Bind(R.id.tv_tips2)
    TextView tvTips2;

    /**
     * Read from the shareAlbum extra, and false when that extra is absent. It selects the
     * shared-album wording for the tips and for both dialogs.
     */
    private boolean isShareAlbum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_config_pwd_activity_layout);
        // Binding must follow setContentView so the ids resolve. onDestroy unbinds, which nulls
        // these fields.
        ButterKnife.bind(this);
        initStatusBar();
        // initData runs before initView because initView reads isShareAlbum.
        initData();

        initView();

    }

    private void initData() {
        isShareAlbum = getIntent().getBooleanExtra("shareAlbum", false);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void initView() {
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_album_set_password));
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_cancel_access_password));

        if (isShareAlbum) {
            tvTips1.setText(ResourceUtil.getString(R.string.joopic_string_common_new_member_verify_password_tips));
            tvTips2.setText(ResourceUtil.getString(R.string.joopic_string_common_access_by_web_verify_password_tips));
        }

        // The remove-password action appears only when the caller says the album is already
        // encrypted.
        if (getIntent().getBooleanExtra("encrypted", false)) {
            tvTitleRight.setVisibility(View.VISIBLE);
        } else {
            tvTitleRight.setVisibility(View.GONE);
        }
        // Opens the soft keyboard on the password field so typing can start at once.
        InputUtils.KeyBoard(edDigit1, "open");
    }

    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // LAYOUT_FULLSCREEN combined with a translucent status bar lets the layout extend under
        // the status bar, which is tinted with the trans colour.
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        win.setAttributes(winParams);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    /**
     * Clicks reach here through the generated ViewBinder's debouncing listeners for these three
     * ids.
     */
    @OnClick({R.id.tv_album_set_pwd, R.id.tv_title_right, R.id.iv_title_bar_left_arraw})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_bar_left_arraw:
                // The caller sees a cancel with null data.
                setResult(RESULT_CANCELED);
                InputUtils.HideKeyboard(this, edDigit1);
                finish();
                break;
            case R.id.tv_album_set_pwd:
                String pwd = edDigit1.getEditableText().toString();
                // Nothing is returned until the user confirms in the dialog. The keyboard is
                // hidden first so it does not cover the dialog.
                if (ValidationUtil.validateAlbumPwd(pwd)) {

                    MDialogBuilder builder = new MDialogBuilder();
                    InputUtils.HideKeyboard(this, edDigit1);
                    builder.setBtnType(1)
                            .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                            .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The field is read again at confirm time, so the result
                                    // carries whatever text it holds when confirm is pressed.
                                    String pwd = edDigit1.getEditableText().toString();
                                    Intent intent = new Intent();
                                    intent.putExtra("password", pwd);
                                    intent.putExtra("encrypted", true);
                                    setResult(RESULT_OK, intent);
                                    finish();
                                }
                            });
                    if (isShareAlbum) {
                        builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_set_access_password_confirm));
                    } else {
                        // The personal-album title is two strings joined with no separator.
                        builder.setTitle(ResourceUtil.getString(R.string.joopic_string_common_album_set_password_tips_1) + ResourceUtil.getString(R.string.joopic_string_common_album_set_password_tips_2));
                    }
                    // The set dialog hides its subtitle, unlike the remove dialog below.
                    builder.setSubTitleVisible(false)
                            .build(this)
                            .show();

                } else {
                    // When the check fails, the screen stays open with the typed text so the user
                    // can correct it.
                    ToastUtil.longToast(ResourceUtil.getString(R.string.joopic_string_common_set_album_password_tips));
                }
                break;
            case R.id.tv_title_right:
                MDialogBuilder builder = new MDialogBuilder();
                InputUtils.HideKeyboard(this, edDigit1);
                builder.setBtnType(1)
                        .setBtnLeft(ResourceUtil.getString(R.string.joopic_string_common_cancel), null)
                        .setBtnRight(ResourceUtil.getString(R.string.joopic_string_common_confirm), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent();
                                // No password extra is added here, so the caller receives only
                                // encrypted false.
                                intent.putExtra("encrypted", false);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        })
                        .setTitle(ResourceUtil.getString(R.string.joopic_string_common_cancel_album_password_title));
                if (isShareAlbum) {
                    builder.setSubTitle(ResourceUtil.getString(R.string.joopic_string_common_cancel_access_password_tips));

                } else {
                    builder.setSubTitle(ResourceUtil.getString(R.string.joopic_string_common_personal_album_cancel_password_tips1) + ResourceUtil.getString(R.string.joopic_string_common_personal_album_cancel_password_tips2));
                }
                builder.setSubTitleVisible(true)
                        .build(this)
                        .show();
                break;
        }
    }
}
