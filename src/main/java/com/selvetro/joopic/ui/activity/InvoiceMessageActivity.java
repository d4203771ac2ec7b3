/*
 * Lets the user choose whether to get an invoice, enter its title and pick separate mailing, then
 * returns the title to the caller. initView restores a title passed in the "invoice" extra,
 * initData fills the swipe list with ten copies of one placeholder company name, and the two
 * switches show or hide their sections through onCheckedChanged. Tapping a row toggles its switch,
 * which in turn fires that same listener. On every finish, setActivityResult puts the title, or an
 * empty string when the switch is off, under "INVOICE_MESSAGE" with RESULT_OK.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.ui.adapter.CommonInvoiceAdaper;
import com.selvetro.joopic.ui.widget.SwipeListView;

import java.util.ArrayList;

/**
 * 领取发票界面
 */
public class InvoiceMessageActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.rl_get_invoice)
    RelativeLayout rlGetInvoice;
    @Bind(R.id.rl_separate_mailing)
    RelativeLayout rlSeparateMailing;
    @Bind(R.id.iv_incoice_address_more)
    ImageView ivIncoiceAddressMore;
    @Bind(R.id.sw_get_invoice)
    Switch swGetInvoice;
    @Bind(R.id.sw_separate_mailing)
    Switch swSeparateMailing;
    @Bind(R.id.rl_separate_mailing_address)
    RelativeLayout separateMailingAddress;
    @Bind(R.id.ll_invoice_bottom)
    LinearLayout llInVoiceBottom;
    @Bind(R.id.et_invoice_title)
    EditText etInvoiceTitle;
    @Bind(R.id.sl_listview)
    SwipeListView slListView;
    private String invoiceTitle;
    private String inVoicetitle;

    @Override
    protected void initData() {
        ArrayList<String> unluckyBuyers = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            String unluckyBuyer = "示例科技股份公司";
            unluckyBuyers.add(unluckyBuyer);
        }

        CommonInvoiceAdaper commonInvoiceAdaper = new CommonInvoiceAdaper(this,unluckyBuyers);
        slListView.setAdapter(commonInvoiceAdaper);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.invoicemessage_activity_layout);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        final String invoice = intent.getStringExtra("invoice");
        // Example: an extra "ACME" checks the switch, shows the title section and fills the field;
        // a missing or empty extra leaves the switch off and the section as the layout defines it.
        if (!TextUtils.isEmpty(invoice)) {
            swGetInvoice.setChecked(true);
            llInVoiceBottom.setVisibility(View.VISIBLE);
            etInvoiceTitle.setText(invoice);
        }
        // Listeners are attached after the setChecked above, so restoring the extra does not call
        // onCheckedChanged; visibility is set directly instead.
        swGetInvoice.setOnCheckedChangeListener(this);
        swSeparateMailing.setOnCheckedChangeListener(this);
        slListView.setSwipeable(true);
    }

    @Override
    protected void initTitleBar() {
        tvTitleRight.setVisibility(View.GONE);
        tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_mall_invoice_info));
    }

    @OnClick({R.id.iv_title_bar_left_arraw, R.id.rl_get_invoice, R.id.rl_separate_mailing, R.id.iv_incoice_address_more})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_bar_left_arraw:
                finish();
                break;
            case R.id.rl_get_invoice:
                // setChecked fires onCheckedChanged, which sets the same visibility, so this
                // branch and the listener agree whichever runs last.
                swGetInvoice.setChecked(!swGetInvoice.isChecked());
                if (swGetInvoice.isChecked()) {
                    llInVoiceBottom.setVisibility(View.VISIBLE);
                } else {
                    llInVoiceBottom.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_separate_mailing:
                swSeparateMailing.setChecked(!swSeparateMailing.isChecked());
                if (swSeparateMailing.isChecked()) {
                    separateMailingAddress.setVisibility(View.VISIBLE);
                } else {
                    separateMailingAddress.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_incoice_address_more:
                // Only shows a toast here; no screen is opened.
                ToastUtil.shortToast("跳转到地址编辑界面");
                break;
        }
    }

    @Override
    public void finish() {
        // setResult must run before super.finish for the caller to receive the result, so the
        // title is captured here on every exit, including the back arrow.
        setActivityResult();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }

    /**
     * 返回的时候将发票抬头传到前一个界面
     */
    private void setActivityResult() {
        String invoiceTitle = "";
        // Example: switch on with field "ACME" returns "ACME"; switch off returns "" even if text
        // remains in the field.
        if (swGetInvoice.isChecked()) {
            invoiceTitle = etInvoiceTitle.getText().toString();
        }
        Intent intent = new Intent();
        intent.putExtra("INVOICE_MESSAGE", invoiceTitle);
        setResult(RESULT_OK, intent);
    }

    /**
     * Both switches share this listener and are told apart by id; it runs for user toggles and for
     * the row taps in onClick.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.sw_get_invoice:
                if (isChecked) {
                    llInVoiceBottom.setVisibility(View.VISIBLE);
                } else {
                    llInVoiceBottom.setVisibility(View.GONE);
                }
                break;
            case R.id.sw_separate_mailing:
                if (isChecked) {
                    separateMailingAddress.setVisibility(View.VISIBLE);
                } else {
                    separateMailingAddress.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
