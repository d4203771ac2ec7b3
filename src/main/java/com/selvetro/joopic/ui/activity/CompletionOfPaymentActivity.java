/*
 * Confirms a completed payment and offers ways out: close, view the order, return to the main
 * screen, or contact support. The order id arrives as the "id" intent extra and is passed on only
 * to the order details screen.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.MainActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ResourceUtil;

public class CompletionOfPaymentActivity extends BaseActivity {

    @Bind(R.id.tv_back_homepage)
    TextView tvBackHomepage;
    @Bind(R.id.tv_look_order)
    TextView tvLookOrder;

    @Override
    protected void initData() {

    }

    @Bind(R.id.tv_customer_hotline)
    TextView tvHotLine;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void initView() {
        setContentView(R.layout.completion_payment);

        // Read before binding. The value is null when the extra is absent, and the tv_look_order
        // branch checks for that before passing it on.
        String orderId = getIntent().getStringExtra("id");
        mOrderId = orderId;
        ButterKnife.bind(this);
    }

    private String mOrderId;

    @Override
    protected void initTitleBar() {
        ivTitleBarLeftArraw.setImageResource(R.drawable.close_x);
        // INVISIBLE keeps the title's space in the bar, so the left and right controls stay where
        // they are.
        tvTitle.setVisibility(View.INVISIBLE);
        tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_common_done));
    }

    @OnClick({R.id.tv_title_right, R.id.iv_title_bar_left_arraw, R.id.tv_look_order, R.id.tv_back_homepage, R.id.tv_customer_hotline})
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.tv_title_right:
                finish();
                break;
            case R.id.iv_title_bar_left_arraw:  //关闭
                finish();
                break;
            case R.id.tv_look_order: //查看订单
                intent = new Intent();
                intent.setClass(CompletionOfPaymentActivity.this,OrderDetailsActivity.class);
                // The order details screen opens even without an id, just without the extra. This
                // screen then finishes, so back does not return to it.
                if (!TextUtils.isEmpty(mOrderId)){
                    intent.putExtra("id",mOrderId);
                }
                startActivity(intent);
                finish();
                break;
            case R.id.tv_back_homepage: //返回首页
                Intent intent_main = new Intent();
                intent_main.setClass(this, MainActivity.class);
                intent_main.putExtra("message", 300);
                // With CLEAR_TOP, an existing MainActivity in the task is brought forward and the
                // activities above it are closed; the message extra 300 goes along.
                intent_main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent_main);
                finish();
                break;
            case R.id.tv_customer_hotline: //联系客服
                // Unlike the other branches, this one leaves the screen open.
                CommonUtils.userHelp(CompletionOfPaymentActivity.this);
                break;
        }
    }
}
