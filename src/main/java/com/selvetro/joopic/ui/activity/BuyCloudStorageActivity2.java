/*
 * A screen for buying cloud storage. It shows the storage the user already has, fills up to four
 * fixed buy options with prices from the server, and starts payment through Alipay or WeChat. Each
 * server request is a Bundle with a joopic_cmd path, posted to the client handler of the shared
 * UserInfoManager after mHandler is registered as the current UI handler. mHandler then branches
 * on msg.what. A purchase runs in this order: a prepay request, the payment SDK or
 * WXPayEntryActivity, a notify request carrying the order id saved from the prepay reply, and
 * finally a storage refresh. planList, iapLists, mSelectProduct and selvetroOrderId are shared
 * between the handler cases and the click code.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialog;
import com.selvetro.joopic.cbpro.workmode.WaitingSimpleWhiteDialogUtil;
import com.selvetro.joopic.googlePlay.BillingController;
import com.selvetro.joopic.googlePlay.CloundStorage;
import com.selvetro.joopic.googlePlay.JoopicIapProduct;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.widget.SystemBarTintManager;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;
import com.selvetro.joopic.wxapi.WXPayEntryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The generated ViewBinder injects the layout views in onCreate. onClick and the two check-box
 * listeners drive the selection, and mHandler drives everything that depends on server data.
 */
public class BuyCloudStorageActivity2 extends UMBaseActivity {
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_price_number)
    TextView tvPriceNumber;
    @Bind(R.id.rl_bottom_btn)
    View reBottomBuy;
    @Bind(R.id.tv_current_total)
    TextView tvTotalSize;
    @Bind(R.id.buy_option_Layout)
    View buy_option_Layout;
    @Bind(R.id.buy_option1)
    View buy_option1;
    @Bind(R.id.buy_option2)
    View buy_option2;
    @Bind(R.id.buy_option3)
    View buy_option3;
    @Bind(R.id.buy_option4)
    View buy_option4;
    @Bind(R.id.cb_wechatpay)
    CheckBox cb_wechatpay;
    @Bind(R.id.cb_alipay)
    CheckBox cb_alipay;
    @Bind(R.id.recyclerview_current_plan)
    RecyclerView mRecyclerView;
    /**
     * Shows planList, the user's current storage plans, as a horizontal row.
     */
    private MyRecyclerAdapter mRecyclerAdapter;
    /**
     * The what code of the message the Alipay worker thread posts back with the SDK result map.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Posted two seconds after a notify reply so the storage details are fetched a second time.
     */
    private static final int WHAT_REFRESH_UI = 12345;
    private UserInfoManager userInfo = UserInfoManager.getmUserInfo();
    /**
     * Starts with the one default CloundStorage added in initView. It is rebuilt from the server
     * list whenever a storage reply with a positive count arrives.
     */
    ArrayList<CloundStorage> planList = new ArrayList<>();
    /**
     * Holds the products from the last non-empty item reply. getJoopicIapProduct searches it by
     * subject to map a buy option to its product.
     */
    List<JoopicIapProduct> iapLists = new ArrayList<>();

    /**
     * Payment type codes shared by payV2 and notifyV2 to choose the command path.
     */
    private static final int PAY_BY_ALI = 0;
    private static final int PAY_BY_WECHAT = 1;

    /**
     * Order id from the latest prepay reply. notifyV2 sends it, so a prepay reply must arrive
     * before any notify.
     */
    String selvetroOrderId;
    /**
     * The product behind the ticked buy option. It is null until products load, and while it is
     * null the buy button does nothing.
     */
    JoopicIapProduct mSelectProduct = null;

    /**
     * The handler is created on the main thread, so every reply case and UI update below runs
     * there. msg.getData() creates an empty Bundle when none is set, so Code reads 0 when the key
     * is absent.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            //数据包返回给信息
            int code = data.getInt("Code");
            Log.d("ljx", " what:" + msg.what + " google:3858  code:" + data.getInt("Code"));
            switch (msg.what) {
                // This is the delayed second storage refresh, scheduled after a notify reply.
                case WHAT_REFRESH_UI: {
                    getUserCloudStorageDetails();
                }
                break;
                // Storage details reply. With code 0 and a positive count, it rebuilds planList
                // from the Bundle array and adds up each plan's space for the total label; for
                // example, spaces of 10 and 20 give a totalSize of 30, which is passed to
                // getFormatSize. Any other reply returns early and leaves the list and the label
                // unchanged.
                case 3859:
                    if(code == 0 && data.getInt("storageDetailCount")>0) {
                        // Clearing also removes the default entry added in initView, so the row
                        // then shows only plans from the server.
                        planList.clear();
                        Bundle[] list = (Bundle[]) data.getParcelableArray("storageDetailList");
                        long totalSize = 0;
                        for (int i = 0; i < list.length; i++) {
                            CloundStorage cs = new CloundStorage(list[i]);
                            planList.add(cs);
                            totalSize += cs.getSpace();
                        }
                        // setData stores this same list object, so the adapter sees whatever
                        // planList holds.
                        mRecyclerAdapter.setData(planList);
                        tvTotalSize.setText(String.format(ResourceUtil.getString(R.string.joopic_string_prompt_total)
                                , CommonUtils.getFormatSize(totalSize, 0)));
                    } else {
                        return;
                    }
                    break;
                // Alipay prepay reply. On success it keeps selvetroOrderId for the later notify and
                // runs PayTask.payV2 on a new thread. payV2 blocks until the user leaves the
                // Alipay flow, so calling it on the main thread would freeze the UI.
                case 1035: {
                    if (code == 0) {
                        WaitingSimpleDialog.closeWaitingDlg();
                        final String orderInfo = data.getString("alipayOrderString");
                        selvetroOrderId = data.getString("selvetroOrderId");
                        Log.d("ljx", "MSG_WHAT_PAY_ALI_PREPARE ok  data:" + data);
                        Log.d("ljx", "MSG_WHAT_PAY_ALI_PREPARE  start pay orderInfo:" + orderInfo);
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // 构造PayTask 对象
                                PayTask alipay = new PayTask(BuyCloudStorageActivity2.this);
                                // 调用支付接口，获取支付结果
                                Map<String, String> result = alipay.payV2(orderInfo, true);

                                // The worker thread must not touch views, so the SDK result map
                                // returns through mHandler as SDK_PAY_FLAG.
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                mHandler.sendMessage(msg);
                            }
                        };
                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else {
                        Log.d("ljx", "MSG_WHAT_PAY_ALI_PREPARE failed  data:" + data);
                        Toast.makeText(BuyCloudStorageActivity2.this, "请求支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Runs on the main thread with the map that payV2 returned. A status of "9000"
                // passes the SDK result string to notifyV2, and any other status only shows a
                // toast.
                case SDK_PAY_FLAG: {
                    // A null map leaves every PayResult field null, which leads to the failure
                    // branch.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        notifyV2(PAY_BY_ALI, resultInfo);
                    } else {
                        // 其他值就可以判断为支付失败
                        Toast.makeText(BuyCloudStorageActivity2.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // WeChat prepay reply. Its code is not read here. The whole reply Bundle goes to
                // WXPayEntryActivity, whose result comes back to onActivityResult under request
                // code 274.
                case 1038: {
                    Log.d("ljx", "MSG_WHAT_PAY_WECHAT_PREPARE result  what:" + msg.what + " data:" + data);
                    selvetroOrderId = data.getString("selvetroOrderId");
                    Intent intent = new Intent(BuyCloudStorageActivity2.this, WXPayEntryActivity.class);
                    intent.putExtra("wechat_prepare_result", data);
                    startActivityForResult(intent, 274);
                }
                break;
                // Notify replies for either payment type land here. Each one refreshes storage at
                // once and again two seconds later through WHAT_REFRESH_UI, then closes the
                // waiting dialog.
                case 1036:
                case 1037: {
                    data.getString("Message");
                    Log.d("ljx", "MSG_WHAT_PAY_WECHAT_NOTIFY|MSG_WHAT_PAY_ALI_NOTIFY  what:" + msg.what + " data:" + data);
                    getUserCloudStorageDetails();
                    mHandler.sendEmptyMessageDelayed(WHAT_REFRESH_UI, 2000);
                    WaitingSimpleDialog.closeWaitingDlg();
                }
                break;
                // Product list reply. With code 0 and items, it rebuilds iapLists and fills the
                // buy options. Otherwise it only dismisses the loading dialog shown in onCreate,
                // so the options stay hidden and buying stays disabled.
                case 3860: {
                    if (code == 0 && data.getInt("itemCount")>0) {
                        iapLists.clear();
                        Bundle[] list = (Bundle[]) data.getParcelableArray("itemList");
                        for (int i = 0; i < list.length; i++) {
                            JoopicIapProduct cs = new JoopicIapProduct(list[i]);
                            iapLists.add(cs);
                        }
                        // Passes the field itself, which the method's parameter of the same name
                        // then shadows.
                        refreshProductListOnUI(iapLists);
                    } else {
                        WaitingSimpleWhiteDialogUtil.dismissDialog();
                        return;
                    }

                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Order matters here. Binding must come before initView and refreshProductListOnUI because
     * both use the bound views. The refresh with null hides the options and disables buying until
     * the product reply arrives. The white dialog is dismissed when the product reply is handled,
     * and its back-key listener does nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_cloud_storage_activity_layout2);
        ButterKnife.bind(this);
        initStatusBar();
        initView();
        refreshProductListOnUI(null);
        WaitingSimpleWhiteDialogUtil.showDialog(this, null, null, new WaitingSimpleWhiteDialog.OnBackKeyDownListener() {
            @Override
            public void onBackKeyDown() {

            }
        });
        // Both requests are sent together. Their reply cases update separate state (planList and
        // iapLists), so either reply can arrive first.
        getUserCloudStorageDetails();
        getProductItemsFromService();

    }

    @Override
    protected void onDestroy() {
        // Besides clearing the bound views, this also unbinds the BillingController instance
        // obtained for this context.
        super.onDestroy();
        ButterKnife.unbind(this);
        BillingController controller = BillingController.getInstance(this);
        controller.unbind();
    }

    /**
     * Lets the layout draw under a translucent status bar, then tints the bar with R.color.trans
     * through SystemBarTintManager.
     */
    private void initStatusBar() {
        Window win = getWindow();

        WindowManager.LayoutParams winParams = win.getAttributes();
        win.getDecorView().setSystemUiVisibility(( //
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE//
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;//透明状态栏

        win.setAttributes(winParams);

        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true); // enable status bar tint
        tintManager.setStatusBarTintResource(R.color.trans);
    }

    /**
     * Sets the placeholders shown before any server reply: a total of 1GB, one default plan in the
     * row, and Alipay as the selected payment.
     */
    private void initView() {
        tvTitle.setVisibility(View.GONE);
        tvTitleRight.setVisibility(View.GONE);
        tvTotalSize.setText(String.format(ResourceUtil.getString(R.string.joopic_string_prompt_total)
                , "1GB"));

        LinearLayoutManager layout = new LinearLayoutManager(this);
        layout.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layout);
        CloundStorage cs = new CloundStorage();
        planList.add(cs);//添加Free

        mRecyclerAdapter = new MyRecyclerAdapter();
        mRecyclerView.setAdapter(mRecyclerAdapter);
        mRecyclerAdapter.setData(planList);
        //默认支付宝
        cb_wechatpay.setChecked(false);
        cb_wechatpay.setSelected(false);
        cb_alipay.setChecked(true);
        cb_alipay.setSelected(true);

        // The two listeners keep the boxes exclusive: checking one unchecks the other, and
        // unchecking one checks the other. Their nested setChecked calls fire the other listener,
        // but it only restates the same state, and CompoundButton calls no listener when the state
        // does not change, so the chain stops. setSelected mirrors the checked state for drawables
        // that depend on selection.
        cb_wechatpay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_wechatpay.setChecked(true);
                    cb_wechatpay.setSelected(true);
                    cb_alipay.setChecked(false);
                    cb_alipay.setSelected(false);
                } else {
                    cb_wechatpay.setChecked(false);
                    cb_wechatpay.setSelected(false);
                    cb_alipay.setChecked(true);//默认都选
                    cb_alipay.setSelected(true);
                }
            }
        });

        cb_alipay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_wechatpay.setChecked(false);
                    cb_wechatpay.setSelected(false);
                    cb_alipay.setChecked(true);
                    cb_alipay.setSelected(true);
                } else {
                    cb_alipay.setChecked(false);
                    cb_alipay.setSelected(false);
                    cb_wechatpay.setChecked(true);//默认都选
                    cb_wechatpay.setSelected(true);
                }
            }
        });

    }

    /**
     * Registers mHandler, then requests the storage details with protocol version 3. The path is
     * sent with its %s still unfilled. The reply is handled in the 3859 case.
     */
    private void getUserCloudStorageDetails() {
        Bundle bundle = new Bundle();
        bundle.putInt("Protocol Version", 3);
        bundle.putString("joopic_cmd", "v3/users/%s/storage/details");
        UserInfoManager manager = UserInfoManager.getmUserInfo();
        manager.setmCurrentUiHandler(mHandler);
        Message msgs = manager.getmClientHandler().obtainMessage();
        msgs.setData(bundle);
        msgs.sendToTarget();
    }

    /**
     * Uses the same request pattern for the product list, whose reply is handled in the 3860 case.
     */
    private void getProductItemsFromService() {
        Bundle bundle = new Bundle();
        bundle.putInt("Protocol Version", 3);
        bundle.putString("joopic_cmd", "v3/joopic/iap/items");
        UserInfoManager manager = UserInfoManager.getmUserInfo();
        manager.setmCurrentUiHandler(mHandler);
        Message msgs = manager.getmClientHandler().obtainMessage();
        msgs.setData(bundle);
        msgs.sendToTarget();
    }

    /**
     * Clears and hides the tick in all four option views, then shows the tick for posion (1 to 4)
     * and selects the product with the matching subject. Any other value leaves every tick hidden
     * and mSelectProduct unchanged. If no product matches, mSelectProduct becomes null and the
     * price label keeps its old text.
     */
    private void setBuyOptionChecked(int posion) {
        CheckBox cb1 = (CheckBox) buy_option1.findViewById(R.id.cb_select_by);
        cb1.setChecked(false);
        cb1.setVisibility(View.INVISIBLE);
        CheckBox cb2 = (CheckBox) buy_option2.findViewById(R.id.cb_select_by);
        cb2.setChecked(false);
        cb2.setVisibility(View.INVISIBLE);
        CheckBox cb3 = (CheckBox) buy_option3.findViewById(R.id.cb_select_by);
        cb3.setChecked(false);
        cb3.setVisibility(View.INVISIBLE);
        CheckBox cb4 = (CheckBox) buy_option4.findViewById(R.id.cb_select_by);
        cb4.setChecked(false);
        cb4.setVisibility(View.INVISIBLE);
        switch (posion) {
            case 1:
                cb1.setChecked(true);
                cb1.setVisibility(View.VISIBLE);
                mSelectProduct = getJoopicIapProduct("201511201001");
                break;
            case 2:
                cb2.setChecked(true);
                cb2.setVisibility(View.VISIBLE);
                mSelectProduct = getJoopicIapProduct("201511201002");
                break;
            case 3:
                cb3.setChecked(true);
                cb3.setVisibility(View.VISIBLE);
                mSelectProduct = getJoopicIapProduct("201511201003");
                break;
            case 4:
                cb4.setChecked(true);
                cb4.setVisibility(View.VISIBLE);
                mSelectProduct = getJoopicIapProduct("201511201004");
                break;
        }
        if (mSelectProduct != null) {
            tvPriceNumber.setText("¥" + mSelectProduct.getPrice());
        }
    }

    /**
     * A linear search of iapLists by subject that returns the first match or null. For example,
     * "201511201003" returns the product whose getSubject equals that string.
     */
    private JoopicIapProduct getJoopicIapProduct(String id) {
        JoopicIapProduct product;
        for(int i = 0; i < iapLists.size(); i++) {
             product = iapLists.get(i);
            if(TextUtils.equals(id,product.getSubject())) {
                return product;
            }
        }
        return null;
    }


    /**
     * The buy button does nothing until products have loaded and the ticked option resolves to a
     * product. After that, Alipay is used when its box is checked and WeChat otherwise. Tapping an
     * option tile only moves the tick.
     */
    @OnClick({R.id.iv_title_bar_left_arraw, R.id.rl_bottom_btn, R.id.buy_option1, R.id.buy_option2, R.id.buy_option3,
            R.id.buy_option4,

            R.id.ll_wachatpay_layout, R.id.ll_ali_pay, R.id.ll_ali_pay_content, R.id.ll_wachatpay_layout_content})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_bar_left_arraw:
                finish();
                break;
            case R.id.rl_bottom_btn: {
                Log.d("ljx", " buy......");
                if (iapLists == null || iapLists.size() < 1) {
                    Log.d("ljx", " buy......Products().size()<1 return");
                    return;
                }
                if (mSelectProduct != null) {
                    // 请求购买
                    Log.d("ljx", "请求购买 buy......sku:" + mSelectProduct.getSubject() + " mSelectProduct.getPrice()："
                            + mSelectProduct.getPrice());
                    if(cb_alipay.isChecked()) {
                        payV2(PAY_BY_ALI, mSelectProduct.getPrice(), mSelectProduct.getSubject(),mSelectProduct.getDetail());
                    } else {
                        //微信支付
                        payV2(PAY_BY_WECHAT, mSelectProduct.getPrice(), mSelectProduct.getSubject(),mSelectProduct.getDetail());
                    }
                }
            }
            break;
            case R.id.buy_option1: {
                setBuyOptionChecked(1);
            }
            break;
            case R.id.buy_option2: {
                setBuyOptionChecked(2);
            }
            break;
            case R.id.buy_option3: {
                setBuyOptionChecked(3);
            }
            break;
            case R.id.buy_option4: {
                setBuyOptionChecked(4);
            }
            break;
            // Row taps set the boxes directly. The check-change listeners then update the selected
            // state to match.
            case R.id.ll_wachatpay_layout:
            case R.id.ll_wachatpay_layout_content:{
                Log.d("ljx", " R.id.ll_wachatpay_layout  " );
                cb_alipay.setChecked(false);
                cb_wechatpay.setChecked(true);
            }
            break;
            case R.id.ll_ali_pay:
            case R.id.ll_ali_pay_content:{
                Log.d("ljx", " R.id.ll_ali_pay  " );
                cb_alipay.setChecked(true);
                cb_wechatpay.setChecked(false);
            }
            break;
        }
    }

    /**
     * Handles the result of WXPayEntryActivity, started from the 1038 case. RESULT_OK sends the
     * WeChat notify with no result string. Any other result closes the waiting dialog and shows a
     * failure toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("ljx", "-------------------------------onActivityResult: 处理购买结果 data:" + data);
        if (requestCode == 274) {
            if (resultCode == RESULT_OK) {
                notifyV2(PAY_BY_WECHAT,null);
            } else {
                WaitingSimpleDialog.closeWaitingDlg();
                Toast.makeText(this,"支付失败",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * With a null or empty list, it disables buying and hides the options. Otherwise, each option
     * whose subject matches one of four fixed ids gets a fixed size label, a year count and the
     * server price, and option 1 is then selected. Options whose id is absent from the list keep
     * their layout text, and subjects matching none of the ids are ignored.
     */
    private void refreshProductListOnUI(List<JoopicIapProduct> iapLists) {
        if (iapLists == null || iapLists.size() < 1) {
            reBottomBuy.setEnabled(false);
            buy_option_Layout.setVisibility(View.INVISIBLE);
            return;
        }
        reBottomBuy.setEnabled(true);
        buy_option_Layout.setVisibility(View.VISIBLE);
        // 201511201001  1a/20G
        // 201511201002  3a/20G
        // 201511201003  3a/50G
        // 201511201004  3a/200G
        WaitingSimpleWhiteDialogUtil.dismissDialog();
        for (final JoopicIapProduct product : iapLists) {
            switch (product.getSubject()) {
                case "201511201001":
                    TextView tvSize = (TextView) buy_option1.findViewById(R.id.tv_size);
                    tvSize.setText("20GB");
                    TextView tvYear = (TextView) buy_option1.findViewById(R.id.tv_year);
                    // The format string takes the year count. Option 1 gets 1, and options 2 to 4
                    // get 3.
                    tvYear.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cloud_storage_use_year), 1));
                    TextView tvPrice = (TextView) buy_option1.findViewById(R.id.tv_price);
                    tvPrice.setText("¥"+product.getPrice());
                    break;
                case "201511201002":
                    tvSize = (TextView) buy_option2.findViewById(R.id.tv_size);
                    tvSize.setText("20GB");
                    tvYear = (TextView) buy_option2.findViewById(R.id.tv_year);
                    tvYear.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cloud_storage_use_year), 3));
                    tvPrice = (TextView) buy_option2.findViewById(R.id.tv_price);
                    tvPrice.setText("¥"+product.getPrice());
                    break;
                case "201511201003":
                    tvSize = (TextView) buy_option3.findViewById(R.id.tv_size);
                    tvSize.setText("50GB");
                    tvYear = (TextView) buy_option3.findViewById(R.id.tv_year);
                    tvYear.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cloud_storage_use_year), 3));
                    tvPrice = (TextView) buy_option3.findViewById(R.id.tv_price);
                    tvPrice.setText("¥"+product.getPrice());
                    break;
                case "201511201004":
                    tvSize = (TextView) buy_option4.findViewById(R.id.tv_size);
                    tvSize.setText("200GB");
                    tvYear = (TextView) buy_option4.findViewById(R.id.tv_year);
                    tvYear.setText(String.format(ResourceUtil.getString(R.string.joopic_string_cloud_storage_use_year), 3));
                    tvPrice = (TextView) buy_option4.findViewById(R.id.tv_price);
                    tvPrice.setText("¥"+product.getPrice());
                    break;
            }
        }
        //默认第一个选择
        setBuyOptionChecked(1);
    }

    /**
     * Opens a waiting dialog, then sends a prepay request with protocol version 2 carrying the
     * price, subject and detail. The replies are handled in the 1035 and 1038 cases. A payType
     * other than the two constants sends the request with no joopic_cmd.
     */
    public void payV2(int payType,String totalFee,String subject,String detail) {
        WaitingSimpleDialog.openWaitingDlg(this, 36000, true);
        UserInfoManager manager = UserInfoManager.getmUserInfo();
        manager.setmCurrentUiHandler(mHandler);
        Handler clientHandler = manager.getmClientHandler();
        Message message = clientHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("Protocol Version", 2);
        Log.i("ljx", "-------------------------------payV2  " +
                " payType：" + payType+" totalFee:"+totalFee+" subject:"+subject
                );
        data.putString("totalFee",totalFee);
        data.putString("subject",subject);
        data.putString("detail",detail);
        if(payType == PAY_BY_ALI ) {
            data.putString("joopic_cmd", "v2/selvetro/mall/trade/alipay/prepay");
        } else if(payType == PAY_BY_WECHAT) {
            data.putString("joopic_cmd", "v2/selvetro/mall/trade/wechatpay/prepay");
        }
        message.setData(data);
        message.sendToTarget();
    }

    public void notifyV2 (int payType, String resultInfo) {
        // Sends selvetroOrderId from the last prepay reply with protocol version 2. Only Alipay adds
        // the SDK result string.
        UserInfoManager manager = UserInfoManager.getmUserInfo();
        manager.setmCurrentUiHandler(mHandler);
        Handler clientHandler = manager.getmClientHandler();
        Message message = clientHandler.obtainMessage();
        Bundle data = new Bundle();
        data.putInt("Protocol Version", 2);
        data.putString("selvetroOrderId", selvetroOrderId);
        // The notify paths start with a slash, unlike the prepay paths in payV2.
        if(payType == PAY_BY_ALI ) {
            data.putString("alipayResult", resultInfo);
            data.putString("joopic_cmd", "/v2/selvetro/mall/trade/alipay/app/notify");
        } else if(payType == PAY_BY_WECHAT) {
            data.putString("joopic_cmd", "/v2/selvetro/mall/trade/wechatpay/app/notify");
        }
        message.setData(data);
        message.sendToTarget();
    }

    /**
     * Copies the three known keys from the Alipay result map and ignores every other key. A null
     * map leaves all three fields null.
     */
    public class PayResult {
        private String resultStatus;
        private String result;
        private String memo;

        public PayResult(Map<String, String> rawResult) {
            if (rawResult == null) {
                return;
            }
            for (String key : rawResult.keySet()) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = rawResult.get(key);
                } else if (TextUtils.equals(key, "result")) {
                    result = rawResult.get(key);
                } else if (TextUtils.equals(key, "memo")) {
                    memo = rawResult.get(key);
                }
            }
        }

        @Override
        public String toString() {
            return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
        }

        public String getResultStatus() {
            return resultStatus;
        }

        public String getMemo() {
            return memo;
        }

        public String getResult() {
            return result;
        }
    }

    // 将 yyyy-MM-dd HH:mm:ss 格式的时间转换为毫秒时间戳，解析失败返回0
    public long getTime(String timeString) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        long timeStamp = 0;
        try {
            d = sdf.parse(timeString);
            timeStamp = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeStamp;
    }

    /**
     * Keeps a reference to the list given to setData rather than a copy, and redraws every row on
     * each call. Before the first setData, it reports zero items.
     */
    class MyRecyclerAdapter extends RecyclerView.Adapter<MyViewHolder> {
        private ArrayList<CloundStorage> planList;

        public void setData(ArrayList<CloundStorage> data) {
            this.planList = data;
            notifyDataSetChanged();
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Because the view is inflated with a null parent, the layout params on the item's
            // root in the XML are not applied.
            View view = View.inflate(parent.getContext(), R.layout.buy_cloud_storage_current_plan_item, null);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            CloundStorage cs = planList.get(position);
            holder.tvSize.setText(CommonUtils.getFormatSize(cs.getSpace(), 0));
            // A plan shows its expiry as yyyy.MM.dd only when getExpiredAtMs is not -1 and its
            // source is empty or lacks the activity marker. Otherwise it shows the free label, as
            // it does for an expiry of -1 or a source of "activity#A20170705000001#x".
            if(cs.getExpiredAtMs() != -1 &&
                    (TextUtils.isEmpty(cs.getSource())
                            || !cs.getSource().contains("activity#A20170705000001#"))){
                SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd");
                String time = format.format(cs.getExpiredAtMs());
                holder.tvYear.setText(time);
            } else {
                holder.tvYear.setText(R.string.joopic_string_free);
            }
        }

        @Override
        public int getItemCount() {
            return planList == null ? 0 : planList.size();
        }

    }

    /**
     * Caches the two labels of a plan item, so each bind reuses them instead of calling
     * findViewById.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvSize;
        public TextView tvYear;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvSize = (TextView) itemView.findViewById(R.id.tv_size);
            tvYear = (TextView) itemView.findViewById(R.id.tv_year);
        }
    }

}
