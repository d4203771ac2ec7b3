/*
 * Edits a buyer's order note and hands it back to the caller. initView sets the layout, binds the
 * views and pre-fills the text box from the "buyermsg" extra; the overridden finish then returns
 * the box's current text under "MESSAGE_EDITOR" with RESULT_OK on every exit through finish.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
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

public class MessageEditorActivity extends BaseActivity {
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.et_message_editor)
    EditText etMessageEditor;

    @Override
    protected void initView() {
        setContentView(R.layout.message_editor_activity);
        ButterKnife.bind(this);
        String buyermsg = getIntent().getStringExtra("buyermsg");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string, so the box
        // starts blank in either case.
        if(!TextUtils.isEmpty(buyermsg)) {
            etMessageEditor.setText(buyermsg);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitleBar() {
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_save));
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_mall_order_postscript));
        // The save label is set and then hidden, so the back arrow is the visible way out, and it
        // still returns the text.
        tvTitleRight.setVisibility(View.GONE);
    }

    @OnClick({R.id.tv_title_right, R.id.iv_title_bar_left_arraw})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:
                finish();
                break;
            case R.id.iv_title_bar_left_arraw:
                finish();
                break;
        }
    }

    /**
     * Setting the result here means even leaving without edits reports RESULT_OK with the current,
     * possibly empty, text.
     */
    @Override
    public void finish() {
        setActivityResult();
        super.finish();
    }

    private void setActivityResult() {
        String message = etMessageEditor.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("MESSAGE_EDITOR",message);
        setResult(RESULT_OK, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
