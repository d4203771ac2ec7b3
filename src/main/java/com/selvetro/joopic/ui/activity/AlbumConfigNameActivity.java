/*
 * Edits an album name and returns it to the caller. The current name comes in under the "album
 * name" extra. It is placed in the field, and the keyboard opens at once. Save sends the field
 * text back under the same key with RESULT_OK. The back arrow returns RESULT_CANCELED with no
 * data. Both paths hide the keyboard before finishing, and the caller reads the result in its
 * onActivityResult.
 */
package com.selvetro.joopic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.InputUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;

/**
 * Description: 相册名称编辑
 */

public class AlbumConfigNameActivity extends Activity {


    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.et_name)
    EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_config_name_activity_layout);
        // Must precede initView, which uses etName and the title views.
        ButterKnife.bind(this);
        initStatusBar();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    private void initView() {

        // A missing extra yields null, which EditText shows as empty text.
        String albumName = getIntent().getStringExtra("album name");
        etName.setText(albumName);
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_common_set_album_name));
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_save));
        InputUtils.KeyBoard(etName,"open");
    }

    /**
     * 沉浸式状态栏
     */
    private void initStatusBar() {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        winParams.flags |= bits;
        win.setAttributes(winParams);
        SystemBarTintManager mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        mTintManager.setStatusBarTintResource(R.color.trans);
    }

    @OnClick({R.id.iv_title_bar_left_arraw, R.id.tv_title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_bar_left_arraw:
                setResult(RESULT_CANCELED);
                // The keyboard opened in initView is closed before the window goes away.
                InputUtils.HideKeyboard(AlbumConfigNameActivity.this,etName);
                finish();
                break;
            case R.id.tv_title_right:
                Intent intent =new Intent();
                // Sent as typed, with no trimming or empty check, so an empty or blank name is
                // returned as is.
                intent.putExtra("album name" ,etName.getEditableText().toString());
                setResult(RESULT_OK, intent);
                InputUtils.HideKeyboard(AlbumConfigNameActivity.this,etName);
                finish();
                break;
        }
    }
}
