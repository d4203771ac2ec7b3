/*
 * Shows the details of one wallet transaction passed in through the intent as a
 * MyWalletDetailItem. onCreate reads the item before super.onCreate, and initData then fills the
 * amount, type, time, order id, balance and remark fields from it. Amounts and balance are shown
 * divided by 100, the type is mapped from a "+" or "-" event, and the remark comes from
 * initSource, a static lookup from a sources key to a display string. The left arrow closes the
 * screen.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.ui.bean.MyWalletDetailItem;

import java.text.SimpleDateFormat;

public class MyWalletTransactionDetailsActivity extends BaseActivity {



    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivLeftArrawBtn;
    @Bind(R.id.tv_amount_detail)
    TextView tv_amount_detail;
    @Bind(R.id.tv_type_detail)
    TextView tv_type_detail;
    @Bind(R.id.tv_time_detail)
    TextView tv_time_detail;
    @Bind(R.id.tv_transaction_detail)
    TextView tv_transaction_detail;
    @Bind(R.id.tv_balance_detail)
    TextView tv_balance_detail;
    @Bind(R.id.tv_remarks_detail)
    TextView tv_remarks_detail;

    /**
     * Stays null when the extra is missing or of another type; initData then leaves every detail
     * field unset.
     */
    private MyWalletDetailItem detailItem;

    /**
     * Formats the creation time as minutes, for example "2020-01-05 14:30", in the device's
     * default time zone.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Keys that may appear in a transaction's sources field, each matched by initSource to a
     * display string.
     */
    public static final String WALLET_SOURCES_SELVETRO_STORE      = "selvetroStore";
    public static final String WALLET_SOURCES_IAP_STORAGE       = "iapStorage";
    public static final String WALLET_SOURCES_GALLERY_EXPAND = "iapGalleryExpand";
    public static final String WALLET_SOURCES_ORIGIN_DOWNLOAD   = "originDownload";
    public static final String WALLET_SOURCES_ORIGIN_DOWNLOAD_PS   = "originDownloadPS";
    public static final String WALLET_SOURCES_COMMENT_REQUEST   = "commentRequest";
    public static final String WALLET_SOURCES_COMMENT_REQUEST_PS   = "commentRequestPS";
    public static final String WALLET_SOURCES_COMMENT_VIEW      = "commentView";
    public static final String WALLET_SOURCES_COMMENT_VIEW_PS = "commentViewPS";
    public static final String WALLET_SOURCES_COMMENT_REQUEST_REFUND = "commentRequestRefund";
    public static final String WALLET_SOURCES_TIP               = "tip";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        Parcelable parcelable = intent.getParcelableExtra("detailItem");
        // The instanceof check also rejects null, so the explicit null test adds nothing to the
        // result.
        if(null != parcelable && parcelable instanceof MyWalletDetailItem){
            detailItem = (MyWalletDetailItem) parcelable;
        }

        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.my_walllet_transaction_details_activity);
        ButterKnife.bind(this);
    }

    @Override
    protected void initTitleBar() {
        tvTitle.setText(R.string.joopic_string_transaction_detail);
        tvTitleRight.setText("");
    }


    @Override
    protected void initData() {
        if(null != detailItem){
            // The amount is divided by 100.0f and appended as a float, so 1000 shows as "¥10.0"
            // and 1234 as "¥12.34".
            tv_amount_detail.setText("¥"+detailItem.getAmount()/100.0f);
            initType(detailItem.getEvent());
            String time = format.format(detailItem.getCreatedAtMs());
            tv_time_detail.setText(time);
            tv_transaction_detail.setText(detailItem.getSelvetroOrderId());
            tv_balance_detail.setText("¥"+detailItem.getWalletBalance()/100.0f);
            tv_remarks_detail.setText(initSource(detailItem.getSources()));

        }
    }


    /**
     * Only "+" (income) and "-" (expenditure) set a label; any other event leaves the type field
     * as the layout has it.
     */
    private void initType(String type){
        switch(type){
            case "+":
                tv_type_detail.setText(R.string.joopic_string_transaction_type_income);
                break;
            case "-":
                tv_type_detail.setText(R.string.joopic_string_transaction_type_expenditure);
                break;

        }

    }

    /**
     * Maps a sources key to its display string. Keys not listed here, including originDownload
     * variants not named below, get the tip label set before the switch, so the tip case gives the
     * same result as the default.
     */
    public static String initSource(String sources) {
        // unknown sources fall back to the tip label
        String source = ResourceUtil.getString(R.string.joopic_string_pic_reward);
        switch(sources){
            case MyWalletTransactionDetailsActivity.WALLET_SOURCES_TIP:
                source = ResourceUtil.getString(R.string.joopic_string_pic_reward);
                break;
            case MyWalletTransactionDetailsActivity.WALLET_SOURCES_ORIGIN_DOWNLOAD:
                source = ResourceUtil.getString(R.string.joopic_string_origin_download);
                break;
            case MyWalletTransactionDetailsActivity.WALLET_SOURCES_ORIGIN_DOWNLOAD_PS:
                source = ResourceUtil.getString(R.string.joopic_string_origin_download_ps);
                break;
            case MyWalletTransactionDetailsActivity.WALLET_SOURCES_COMMENT_REQUEST:
                source = ResourceUtil.getString(R.string.joopic_string_comment_request);
                break;
            case MyWalletTransactionDetailsActivity.WALLET_SOURCES_COMMENT_REQUEST_PS:
                source = ResourceUtil.getString(R.string.joopic_string_comment_request_ps);
                break;
            case MyWalletTransactionDetailsActivity.WALLET_SOURCES_COMMENT_VIEW:
                source = ResourceUtil.getString(R.string.joopic_string_comment_view);
                break;
            case MyWalletTransactionDetailsActivity.WALLET_SOURCES_COMMENT_VIEW_PS:
                source = ResourceUtil.getString(R.string.joopic_string_comment_view_ps);
                break;
            case MyWalletTransactionDetailsActivity.WALLET_SOURCES_COMMENT_REQUEST_REFUND:
                source = ResourceUtil.getString(R.string.joopic_string_comment_request_refund);
                break;
            case MyWalletTransactionDetailsActivity.WALLET_SOURCES_SELVETRO_STORE:
                source = ResourceUtil.getString(R.string.joopic_string_store_consumption);
                break;
            case MyWalletTransactionDetailsActivity.WALLET_SOURCES_IAP_STORAGE:
                source = ResourceUtil.getString(R.string.joopic_string_iapStorage);
                break;
            case MyWalletTransactionDetailsActivity.WALLET_SOURCES_GALLERY_EXPAND:
                source = ResourceUtil.getString(R.string.joopic_string_iap_gallery_expand);
                break;

        }
        return source;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick({R.id.iv_title_bar_left_arraw, R.id.tv_title_right})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_bar_left_arraw:
                // Only the left arrow closes the screen; taps on the title bar's right text fall
                // to the default case and do nothing.
                finish();
                break;
            default:
                break;
        }
    }

}
