/*
 * Runs the payment screen for a single purpose read from the intent: buying a product, a reward,
 * sending an object, or one of the other declared purposes. The user chooses WeChat, Alipay or,
 * depending on the purpose, the wallet. Each request is a Bundle with a joopic_cmd sent to the
 * client handler taken from UserInfoManager, after mHandler has been registered there, and
 * WeakHandler reacts to the what codes it receives. Order details start a countdown, and a prepay
 * reply either starts the Alipay SDK on a worker thread or opens WXPayEntryActivity. The SDK or
 * activity result then leads to notifyV2 and payResult. selvetroOrderId must be set before
 * notifyV2 runs, and the countdown Timer is cancelled in onDestroy.
 */
package com.selvetro.joopic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.BaseActivity;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.Util.WeakHandlerTemplate;
import com.selvetro.joopic.manager.PageJumpManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.ui.bean.OrderDetailsBean;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;
import com.selvetro.joopic.wxapi.WXPayEntryActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class PaymentActivity extends BaseActivity {
    /**
     * Holds the activity through WeakHandlerTemplate and drops any message for which getObject()
     * returns null, before any data or view is read.
     */
    static class WeakHandler extends WeakHandlerTemplate<PaymentActivity> {

        public WeakHandler(PaymentActivity context) {
            super(context);
        }

        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);

            final PaymentActivity activity = getObject();
            if (activity == null) {
                return;
            }

            // Every message is expected to carry a Bundle. Code 0 is the success value in the
            // prepay and wallet cases, and an absent Code also reads as 0.
            Bundle data = msg.getData();
            int code = data.getInt("Code");
            data.getString("Message");

            switch (msg.what) {
                // Posted by the worker thread below, with the SDK's result map as obj. Only the
                // status "9000" moves on to notifyV2 with the result text; every other status,
                // including a null one, goes to payResult(false).
                case SDK_PAY_FLAG: { //支付宝SDK支付结果
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        activity.notifyV2(PAY_BY_ALI, resultInfo);
                    } else {
                        activity.payResult(false);
                    }
                    break;
                }

                // Alipay prepay reply: on Code 0 the dialog closes and the order string under
                // alipayOrderString is handed to the SDK.
                case 1035: { //支付宝预支付

                    if (code == 0) {
                        WaitingSimpleDialog.closeWaitingDlg();
                        final String orderInfo = data.getString("alipayOrderString");

                        // Product orders already have selvetroOrderId set by payV2. Rewards and
                        // objects get their server order id only from this reply, and notifyV2
                        // sends it later.
                        if (activity.mPayForType != PAY_FOR_BUY_PRODUCT) {
                            activity.selvetroOrderId = data.getString("selvetroOrderId");
                        }

                        Log.d("ljx", "MSG_WHAT_PAY_ALI_PREPARE ok  data:" + data);
                        Log.d("ljx", "MSG_WHAT_PAY_ALI_PREPARE  start pay orderInfo:" + orderInfo);

                        // The SDK result goes back to mHandler as an SDK_PAY_FLAG message, so it
                        // is handled on the handler's thread like the other replies.
                        Runnable payRunnable = new Runnable() {

                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(activity);
                                Map<String, String> result = alipay.payV2(orderInfo, true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                activity.mHandler.sendMessage(msg);
                            }
                        };

                        // 必须异步调用
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();


                    } else {
                        Log.d("ljx", "MSG_WHAT_PAY_ALI_PREPARE failed  data:" + data);
                        WaitingSimpleDialog.closeWaitingDlg();
                        Toast.makeText(activity, "请求支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                // Both notify cases end the screen with RESULT_OK for the caller, whatever Code
                // says.
                case 1036: //支付宝通知
                case 1037: { //微信通知
                    Log.d("ljx", " ----------------ok");
                    activity.setResult(RESULT_OK);
                    activity.finish();
                    break;
                }

                // WeChat prepay reply: the whole reply Bundle goes to WXPayEntryActivity under
                // wechat_prepare_result, and request code 274 must match the check in
                // onActivityResult. On success the waiting dialog stays open until payResult
                // closes it.
                case 1038: { //微信预支付

                    if (code == 0) {
                        if (activity.mPayForType != PAY_FOR_BUY_PRODUCT) {
                            activity.selvetroOrderId = data.getString("selvetroOrderId");
                        }
                        Intent intent = new Intent(activity, WXPayEntryActivity.class);
                        intent.putExtra("wechat_prepare_result", data);
                        activity.startActivityForResult(intent, 274);
                    } else {
                        WaitingSimpleDialog.closeWaitingDlg();
                        Toast.makeText(activity, "请求支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // Wallet reply: a reward finishes right here with a toast and no setResult, while
                // other purposes go through payResult(true). On 40012 the dialog closes but the
                // screen stays open, so the password can be entered again.
                case 3880: { //钱包支付

                    if (code == 0) {
                        if (activity.mPayForType == PAY_FOR_PLAY_REWARD) {
                            //reward已成功
                            WaitingSimpleDialog.closeWaitingDlg();
                            ToastUtil.longToast(activity.getString(R.string.joopic_string_share_photo_reward_ok));
                            activity.finish();
                        } else {
                            activity.payResult(true);
                        }
                    } else if (code == 40012) {//密码错误
                        WaitingSimpleDialog.closeWaitingDlg();
                        ToastUtil.longToast(activity.getString(R.string.joopic_string_password_error));
                    } else {
                        activity.payResult(false);
                    }
                    break;
                }

                // Order details reply: a null bean shows the no-network panel, whose refresh link
                // requests the details again. Otherwise the panel is hidden and the countdown is
                // set up.
                case 4092://获取订单详情
                    WaitingSimpleDialog.closeWaitingDlg();
                    activity.orderDetailsBean = data.getParcelable("OrderDetailsBean");
                    if (null != activity.orderDetailsBean){
                        activity.mNetworkNoAvailable.setVisibility(View.GONE);
                        activity.orderPayTimeout = activity.getTime(activity.orderDetailsBean.getPayTimeOut());
                        Long timestamp = Long.valueOf(activity.orderDetailsBean.getTimestamp());

                        // The deadline in milliseconds is divided by 1000 before the order
                        // timestamp is subtracted. For example, a deadline of 1,000,900,000 ms and
                        // a timestamp of 1,000,000 give 900. A negative difference, as after a
                        // failed parse that gives 0, schedules no task.
                        activity.orderCountdownTime = activity.orderPayTimeout/1000 - timestamp;
                        if (activity.orderCountdownTime>=0 && !activity.isFinishing()){
                            // The task runs on the Timer's own thread, so every change to the
                            // count and to the text view is posted to the UI thread.
                            final TimerTask task = new TimerTask(){
                                @Override
                                public void run() {
                                    activity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            // Each tick lowers the count first and only then shows
                                            // it, so 900 first appears as 00:14:59 one second
                                            // after scheduling. When the count reaches zero the
                                            // timer is cancelled.
                                            if(activity.orderCountdownTime !=0){
                                                activity.orderCountdownTime--;
                                                activity.setTime(activity.orderCountdownTime, activity.tvPayTime);
                                                if (activity.orderCountdownTime <= 0){
                                                    activity.timer.cancel();
                                                }
                                            }
                                        }
                                    });}};
                            activity.timer.schedule(task, 1000, 1000);
                        }
                    } else {
                        activity.mNetworkNoAvailable.setVisibility(View.VISIBLE);
                    }

                    break;
            }
        }
    }

    /**
     * H5 非功能阉割类型
     */
    public static final int PAY_FOR_REMOVE_H5_ADS = 0x05;

    /**
     * 最全专家点评
     */
    public static final int PAY_FOR_DISPLAY_ALL_EXPERTS_COMMENT = 0x04;

    /**
     * 索取专家点评
     */
    public static final int PAY_FOR_REQUEST_COMMENT = 0x03;

    /**
     * 打赏
     */
    public static final int PAY_FOR_PLAY_REWARD = 0x01;

    /**
     * The default purpose, and the only one that loads order details, shows the countdown and
     * returns to MyOrderActivity. Rewards and objects pay through preparePay, and the remaining
     * values only reach the generic else branches.
     */
    public static final int PAY_FOR_BUY_PRODUCT = 0x00;
    public static final int PAY_FOR_BUY_OBJECT = 0x02;


    @Bind(R.id.iv_title_bar_left_arraw)
    ImageView ivTitleBarLeftArraw;
    @Bind(R.id.tv_title_right)
    TextView tvTitleRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_pay_time_left)
    TextView tvPayTimeLeft;
    @Bind(R.id.tv_pay_time)
    TextView tvPayTime;
    @Bind(R.id.tv_order_amount)
    TextView tvOrderAmount;
    @Bind(R.id.cb_wechatpay)
    protected CheckBox cbWechatpay;
    @Bind(R.id.cb_alipay)
    protected CheckBox cbAlipay;
    @Bind(R.id.cb_wallet_pay)
    protected CheckBox cbWalletPay; //钱包
    @Bind(R.id.btn_confirm_payment)
    Button btnConfirmPayment;
    @Bind(R.id.tv_customer_service)
    TextView mTvCustomerService;
    @Bind(R.id.ll_network_no_available)
    View mNetworkNoAvailable;
    @Bind(R.id.tv_refresh)
    TextView mBtnRefresh;
    @Bind(R.id.ll_wachatpay_layout)
    LinearLayout llWachatPay;
    @Bind(R.id.ll_wallet_pay)
    LinearLayout llWalletPay;
    @Bind(R.id.line_wallet_pay)
    View lineWalletPay;

    private MyLogger log = MyLogger.getLogger(PaymentActivity.class.getSimpleName());
    private boolean weixinAvilible;
    private OrderDetailsBean orderDetailsBean;

    /**
     * The what code the Alipay worker thread uses to hand the SDK result back to mHandler.
     */
    protected static final int SDK_PAY_FLAG = 1;

    /**
     * Server order id sent by notifyV2. payV2 sets it for products, and the prepay replies set it
     * for the other purposes.
     */
    protected String selvetroOrderId;
    /**
     * Seconds left to pay. The handler writes it and the countdown task lowers it on the UI
     * thread.
     */
    private long orderCountdownTime;
    /**
     * One Timer per screen. Once it is cancelled, at zero or in onDestroy, it runs no more tasks.
     */
    Timer timer = new Timer();
    private long orderPayTimeout;

    /**
     * Read from the payForType extra in initView; it drives nearly every branch below.
     */
    protected int mPayForType = PAY_FOR_BUY_PRODUCT; //种类 默认0为购买商品
    private UserInfoManager userInfoManager;
    protected String mTotal;
    private String mOrderNumber;
    private Long orderTimestamp;

    /**
     * Values passed to setUIChecked, payV2 and notifyV2. The wallet choice uses the literal 2 in
     * setUIChecked instead.
     */
    private static final int PAY_BY_ALI = 0;
    private static final int PAY_BY_WECHAT = 1;
    private String toUserId = "";
    private String galleryId = "";
    private String objectId = "";

    /**
     * Registered with UserInfoManager before each request; WeakHandler handles whatever messages
     * it receives.
     */
    protected Handler mHandler = new WeakHandler(this);
    /**
     * Request code for the password screen opened by the confirm button. onActivityResult matches
     * it and calls preparePay with the returned password.
     */
    public static final int request_input_pay_pwd_Code = 0x3c3f;

    /**
     * Views are bound right after setContentView, and every view access below depends on that
     * order. The extras set the purpose, amount, order number and target ids before the visibility
     * rules use them.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.payment_activity);
        ButterKnife.bind(this);
        Intent intent = getIntent();
        mPayForType = intent.getIntExtra("payForType", PAY_FOR_BUY_PRODUCT);
        mTotal = intent.getStringExtra("total");
        mOrderNumber = intent.getStringExtra("order_number");

        toUserId = intent.getStringExtra("toUserId");
        galleryId = intent.getStringExtra("galleryId");
        objectId = intent.getStringExtra("objectId");

        Log.d("ljx", " initView ........ mPayForType:" + mPayForType);

        // Reward shows the wallet row, object only hides the time label, and every other purpose
        // hides the wallet row and its divider.
        if (PAY_FOR_PLAY_REWARD == mPayForType) {
            showWalletPay();
        } else if (PAY_FOR_BUY_OBJECT == mPayForType) {
            tvPayTimeLeft.setVisibility(View.GONE);
        } else {
            llWalletPay.setVisibility(View.GONE);
            lineWalletPay.setVisibility(View.GONE);
        }

        // Exactly one method starts out checked: WeChat when it is available, otherwise Alipay,
        // with the WeChat row hidden.
        weixinAvilible = CommonUtils.isWeixinAvilible(AppContext.context);

        if (weixinAvilible) { //先检测wechat
            llWachatPay.setVisibility(View.VISIBLE);
            cbWechatpay.setSelected(true);
            cbWechatpay.setChecked(true);
        } else {
            llWachatPay.setVisibility(View.GONE);
            cbAlipay.setChecked(true);
            cbAlipay.setSelected(true);
        }

        UserInfoManager.getmUserInfo().setmCurrentUiHandler(mHandler);

        userInfoManager = UserInfoManager.getmUserInfo();

        // Only product orders fetch details, so only they get the countdown and the no-network
        // panel.
        if (mPayForType == PAY_FOR_BUY_PRODUCT)//购买商品
            doGetOrderDatil();

        refreshUi();
    }

    /**
     * Converts the yuan amount to fen as a float and compares it with the int stored under
     * PREFERENCE_KEY_WALLET_AMOUNT. For "5.00" the total is 500.0, so a stored 499 disables and
     * greys the row and box, while 500 leaves them usable. mTotal must parse as a number here.
     */
    public void showWalletPay(){
        tvPayTimeLeft.setVisibility(View.GONE);
        llWalletPay.setVisibility(View.VISIBLE);
        lineWalletPay.setVisibility(View.VISIBLE);

        float totalInt = Float.valueOf(mTotal) *100;
        if (PreferencesUtil.getInt(PreferencesUtil.PREFERENCE_KEY_WALLET_AMOUNT) < totalInt){//钱包不够了
            llWalletPay.setEnabled(false);
            cbWalletPay.setEnabled(false);

            cbWalletPay.setClickable(false);
            llWalletPay.setClickable(false);

            llWalletPay.setBackgroundResource(R.color.bg_gray);
        }

    }

    /**
     * Shows mTotal after a ¥ sign and appends that same text to the confirm label, so the button
     * repeats whatever the amount view shows.
     */
    protected void refreshUi() {
        tvOrderAmount.setText("￥" + mTotal);
        btnConfirmPayment.setText(ResourceUtil.getString(R.string.joopic_string_mall_confirm_payment) + tvOrderAmount.getText());
    }

    /**
     * Keeps checked and selected in step and leaves exactly one of the three boxes on. Any
     * checkType other than PAY_BY_ALI, PAY_BY_WECHAT or 2 changes nothing. A checkbox toggles
     * itself before its listener runs, so tapping a box that is already checked leaves it checked.
     */
    public void setUIChecked(int checkType) {
        if (checkType == PAY_BY_ALI) {
            cbWechatpay.setChecked(false);
            cbWechatpay.setSelected(false);

            cbAlipay.setChecked(true);
            cbAlipay.setSelected(true);

            cbWalletPay.setChecked(false);
            cbWalletPay.setSelected(false);
        } else if (checkType == PAY_BY_WECHAT) {
            cbAlipay.setChecked(false);
            cbAlipay.setSelected(false);

            cbWechatpay.setChecked(true);
            cbWechatpay.setSelected(true);

            cbWalletPay.setChecked(false);
            cbWalletPay.setSelected(false);
        } else if (checkType == 2){ //钱包支付方式
            cbAlipay.setChecked(false);
            cbAlipay.setSelected(false);

            cbWechatpay.setChecked(false);
            cbWechatpay.setSelected(false);

            cbWalletPay.setChecked(true);
            cbWalletPay.setSelected(true);
        }
    }

    /**
     * Sends the one_order command with mOrderNumber and the user's token. The waiting dialog
     * opened here is closed in the 4092 case.
     */
    private void doGetOrderDatil() {
        WaitingSimpleDialog.openWaitingDlg(this, true);
        userInfoManager.setmCurrentUiHandler(mHandler);
        Handler clientHandler = userInfoManager.getmClientHandler();

        Message message = clientHandler.obtainMessage();

        Bundle bundle = new Bundle();
        bundle.putString("joopic_cmd", "tools/packages/shoppingcart/api/v1/one_order"); //获取订单信息
        bundle.putString("id", mOrderNumber);
        bundle.putString("access_token", userInfoManager.getmSelvetroToken());
        message.setData(bundle);
        message.sendToTarget();
    }

    /**
     * Splits a number of seconds into hours, minutes and seconds and pads each part to two digits.
     * For 3725: hour 1, minute 62 - 60 = 2, second 3725 - 120 - 3600 = 5, shown as 01:02:05. Hours
     * of 100 or more print in full.
     */
    private void setTime(long orderCountdownTime,TextView view) {
        Integer hour = (int) (orderCountdownTime / 3600);
        Integer minute = (int) (orderCountdownTime / 60 -hour * 60);
        Integer second = (int) (orderCountdownTime - minute * 60 - hour * 60 * 60);
        String h = hour < 10 ? "0"+hour:String.valueOf(hour);
        String m = minute < 10 ? "0"+minute:String.valueOf(minute);
        String s = second < 10 ? "0"+second:String.valueOf(second);
        view.setText(h+":"+m+":"+s);
    }

    /**
     * Reads mPayForType, so it shows the reward title only if it runs after initView has read the
     * extra. For rewards the right-hand link text is blanked, though its click still reaches
     * onClick.
     */
    @Override
    protected void initTitleBar() {
        if (PAY_FOR_PLAY_REWARD == mPayForType){
            tvTitleRight.setText("");
            tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_share_photo_reward));
        }
        else {
            tvTitleRight.setText(ResourceUtil.getString(R.string.joopic_string_mall_my_order));
            tvTitle.setText(ResourceUtil.getString(R.string.joopic_string_mall_payment_order_title));
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * All eleven bound click targets land here and are told apart by id.
     */
    @OnClick({R.id.tv_title_right, R.id.ll_alipay, R.id.cb_wechatpay, R.id.cb_alipay, R.id.btn_confirm_payment, R.id.tv_refresh, R.id.iv_title_bar_left_arraw, R.id.tv_customer_service, R.id.ll_wachatpay_layout,R.id.ll_wallet_pay, R.id.cb_wallet_pay})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_title_right:{
                // For product orders, both the right link and the back arrow close any existing
                // MyOrderActivity and open a new one marked from_paymen before finishing. Other
                // purposes just finish.
                if (mPayForType == PAY_FOR_BUY_PRODUCT){
                    PageJumpManager.finishActivity(MyOrderActivity.class.getSimpleName());
                    Intent intent = new Intent(this, MyOrderActivity.class);
                    intent.putExtra("from", "from_paymen");
                    startActivity(intent);
                    overridePendingTransition(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out); //从右 进入
                }
                finish();
            }
                break;
            case R.id.iv_title_bar_left_arraw: {
                if (mPayForType == PAY_FOR_BUY_PRODUCT){
                    PageJumpManager.finishActivity(MyOrderActivity.class.getSimpleName());
                    Intent intent_myorder = new Intent(this, MyOrderActivity.class);
                    intent_myorder.putExtra("from", "from_paymen");
                    startActivity(intent_myorder);
                    overridePendingTransition(R.anim.anim_fragment_right_in, R.anim.anim_fragment_left_out); //从右 进入
                }
                finish();
            }
                break;
            case R.id.ll_wachatpay_layout: {
                setUIChecked(PAY_BY_WECHAT);
            }
                break;
            case R.id.cb_wechatpay: {
                setUIChecked(PAY_BY_WECHAT);
            }
            break;
            case R.id.ll_alipay:
            case R.id.cb_alipay: {
                setUIChecked(PAY_BY_ALI);
            }
                break;
            case R.id.tv_refresh: //刷新
                doGetOrderDatil();
                break;
            case R.id.ll_wallet_pay: //钱包支付
            case R.id.cb_wallet_pay:{
                //check状态
                setUIChecked(2);
            }
                break;
            // Product orders need a non-empty amount and go to startPay. Rewards and objects
            // paying by wallet need a password state of 1 to open the password screen, which
            // continues in onActivityResult; if the wallet is not checked they go straight to
            // preparePay without a password. Other purposes do nothing here.
            case R.id.btn_confirm_payment: { //确认支付
                if (mPayForType == PAY_FOR_BUY_PRODUCT){
                    if (!TextUtils.isEmpty(mTotal))
                        startPay(mTotal, mOrderNumber);
                } else if (mPayForType == PAY_FOR_PLAY_REWARD || mPayForType == PAY_FOR_BUY_OBJECT){ //打赏或赠送
                    if (cbWalletPay.isChecked()){ //检查密码设置情况
                        if (PreferencesUtil.getInt(PreferencesUtil.PREFERENCE_KEY_WALLET_PASSWORD_STATE) == 1){
                            Intent paIntent = new Intent(PaymentActivity.this,MyWalletEditPasswordActivity.class);
                            paIntent.putExtra("onStep",MyWalletEditPasswordActivity.ON_STEP_JUSET_GETPWD);
                            startActivityForResult(paIntent,request_input_pay_pwd_Code);
                        } else ToastUtil.longToast(getString(R.string.joopic_string_payment_wallet_pay_unset_pwd));
                    } else preparePay(null);
                }
            }
                break;
            case R.id.tv_customer_service://客服
                CommonUtils.userHelp(this);
                break;
            default:
                break;
        }

    }

    /**
     * Mirrors the back arrow, except that the product case ends through super.onBackPressed and
     * sets no transition.
     */
    @Override
    public void onBackPressed() {
        if (mPayForType == PAY_FOR_BUY_PRODUCT){
            PageJumpManager.finishActivity(MyOrderActivity.class.getSimpleName());
            Intent intent_myorder = new Intent(this, MyOrderActivity.class);
            intent_myorder.putExtra("from", "from_paymen");
            startActivity(intent_myorder);
            super.onBackPressed();
        } else finish();

    }

    /**
     * Cancelling the timer stops the countdown task from writing to tvPayTime once the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        timer.cancel();
        super.onDestroy();
    }



    //打赏/赠送的预支付请求
    private void preparePay(String password) {
        // Builds one prepay request for rewards and objects. The subject code depends on the
        // purpose, and the amount is sent both as the yuan string and as whole fen. The command
        // and protocol version follow the first checked box in the order Alipay, WeChat, wallet,
        // and only the wallet sends the password, using protocol 3.
        WaitingSimpleDialog.openWaitingDlg(this, 36000, true);
        UserInfoManager manager = UserInfoManager.getmUserInfo();

        manager.setmCurrentUiHandler(mHandler);
        Handler clientHandler = manager.getmClientHandler();

        Message message = clientHandler.obtainMessage();
        Bundle data = new Bundle();

        if (mPayForType == PAY_FOR_BUY_OBJECT){ //赠送
            data.putString("subject", "201511201009");
        }else data.putString("subject", "201511201008");

        data.putString("totalFee", mTotal);
        data.putString("detail", "playReward");
        data.putString("platform", "Android");

        // Rounding rather than truncating keeps the fen: "12.34" gives 1234, and a float product
        // that came out as 28.999998 would still give 29.
        int amount = Math.round(Float.valueOf(mTotal) * 100); //元转分

        data.putString("toUserId", toUserId);
        data.putString("galleryId", galleryId);
        data.putString("objectId", objectId);
        data.putInt("amount", amount);
        data.putString("currencyType", "CNY");

        if (cbAlipay.isChecked()) {
            data.putInt("Protocol Version", 2);
            data.putString("joopic_cmd", "v2/selvetro/mall/trade/alipay/prepay"); //alipay
        } else if (cbWechatpay.isChecked()) {
            data.putInt("Protocol Version", 2);
            data.putString("joopic_cmd", "v2/selvetro/mall/trade/wechatpay/prepay"); //wechatpay
        } else if (cbWalletPay.isChecked()) {
            data.putInt("Protocol Version", 3); //v3钱包支付
            data.putString("password",password);
            data.putString("joopic_cmd", "v3/selvetro/mall/trade/walletpay/pay"); //wallet pay
        }
        message.setData(data);
        message.sendToTarget();
    }

    private void startPay(String total, String orderNumber) {
        //支付预请求
        if (cbWechatpay.isChecked()) {
            // The product order number serves as the order id for both providers. The checked box
            // picks WeChat or Alipay, and the wallet box is not consulted.
            payV2(PAY_BY_WECHAT, orderNumber, total, null, null); //对于购买物品的订单，subject和detail可留空
        }
        if (cbAlipay.isChecked()) {
            payV2(PAY_BY_ALI, orderNumber, total, null, null);  //对于购买物品的订单，subject和detail可留空
        }
    }

    /**
     * Sets selvetroOrderId before sending, so a later notifyV2 reports the same id. It then sends
     * a protocol 2 prepay command for the chosen provider; subject and detail may be null.
     */
    public void payV2(int payType, String orderId, String totalFee, String subject, String detail) {

        WaitingSimpleDialog.openWaitingDlg(this, 36000, true);

        selvetroOrderId = orderId;
        UserInfoManager manager = UserInfoManager.getmUserInfo();
        manager.setmCurrentUiHandler(mHandler);
        Handler clientHandler = manager.getmClientHandler();

        Message message = clientHandler.obtainMessage();
        Bundle data = new Bundle();

        data.putInt("Protocol Version", 2);

        data.putString("selvetroOrderId", orderId);
        data.putString("totalFee", totalFee);
        data.putString("subject", subject);
        data.putString("detail", detail);

        if (payType == PAY_BY_ALI) {
            data.putString("joopic_cmd", "v2/selvetro/mall/trade/alipay/prepay"); //alipay
        } else if (payType == PAY_BY_WECHAT) {
            data.putString("joopic_cmd", "v2/selvetro/mall/trade/wechatpay/prepay"); //wechatpay
        }
        message.setData(data);
        message.sendToTarget();
    }

    /**
     * Reports the outcome for selvetroOrderId with a protocol 2 notify command. Alipay includes
     * the SDK result text, while WeChat sends none, and no waiting dialog is opened.
     */
    public void notifyV2(int payType, String resultInfo) {
        UserInfoManager manager = UserInfoManager.getmUserInfo();
        manager.setmCurrentUiHandler(mHandler);
        Handler clientHandler = manager.getmClientHandler();

        Message message = clientHandler.obtainMessage();
        Bundle data = new Bundle();

        data.putInt("Protocol Version", 2);
        data.putString("selvetroOrderId", selvetroOrderId);

        if (payType == PAY_BY_ALI) {
            data.putString("joopic_cmd", "/v2/selvetro/mall/trade/alipay/app/notify"); //alipay notify
            data.putString("alipayResult", resultInfo); //alipay result
        } else if (payType == PAY_BY_WECHAT) {
            data.putString("joopic_cmd", "/v2/selvetro/mall/trade/wechatpay/app/notify"); //wechat notify
        }
        message.setData(data);
        message.sendToTarget();
    }

    /**
     * Request 274 comes from the WeChat prepay case: RESULT_OK sends notifyV2 and then runs
     * payResult(true), and any other result runs payResult(false). The password screen may return
     * no Intent, so data is checked, and an empty password starts nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 274) { //wechat pay result
            Log.d("ljx", "-------------------------------onActivityResult: 微信支付，购买结果 data:" + data);
            if (resultCode == RESULT_OK) {
                notifyV2(PAY_BY_WECHAT, null); //微信不传支付结果
                payResult(true);
            } else {
                payResult(false);
            }
        } else if (requestCode == request_input_pay_pwd_Code){//输入密码页面返回密码数值
            String password = data != null ? data.getStringExtra("password") : null;
            Log.d("ljx", "-------------------------------onActivityResult password received:" + !TextUtils.isEmpty(password));

            if (password != null && !TextUtils.isEmpty(password))
                preparePay(password);
        }

    }

    /**
     * 根据支付结果提示并关闭或跳转页面
     */
    protected void payResult(boolean isSuccess) {

        // Product orders open CompletionOfPaymentActivity with the order number and finish on
        // success, but stay open after a failure so payment can be tried again. Other purposes
        // always finish, returning RESULT_OK on success and RESULT_CANCELED otherwise. The waiting
        // dialog is closed on every path.
        int resultCode = RESULT_CANCELED;

        //跳转到订单详情
        if (mPayForType == PAY_FOR_BUY_PRODUCT){
            if (isSuccess) {
                Intent intent = new Intent(this, CompletionOfPaymentActivity.class);
                intent.putExtra("id", mOrderNumber);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(this, getString(R.string.joopic_string_pay_failed), Toast.LENGTH_SHORT).show();
            }
            WaitingSimpleDialog.closeWaitingDlg();
        } else { //如果是打赏 或者 赠送 就关闭页面
            if (!isSuccess) {
                Toast.makeText(this, getString(R.string.joopic_string_pay_failed), Toast.LENGTH_SHORT).show();
            } else {
                if (mPayForType == PAY_FOR_PLAY_REWARD)
                    ToastUtil.longToast(getString(R.string.joopic_string_share_photo_reward_ok));
                else
                    Toast.makeText(this, getString(R.string.joopic_string_pay_results_title), Toast.LENGTH_SHORT).show();
            }
            WaitingSimpleDialog.closeWaitingDlg();
            setResult(isSuccess ? RESULT_OK : resultCode);
            finish();
        }
    }

    /**
     * 将"yyyy-MM-dd HH:mm:ss"格式的时间转化成时间戳
     */
    public long getTime(String time) {
        // Returns 0 when the text does not match the pattern, which makes the countdown difference
        // negative so no task is scheduled. Parsing uses the device's default time zone.
        long timestamp = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//HH is 24, hh is 12
        Date d;
        try {
            d = sdf.parse(time);
            timestamp = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timestamp;
    }

    /**
     * Copies only the resultStatus, result and memo entries from the SDK's result map. A null map
     * or a missing key leaves that field null, and any other keys are ignored.
     */
    public static class PayResult {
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
            // Wraps each field in braces and separates the fields with semicolons; a null field
            // prints as "null".
            return "resultStatus={" + resultStatus + "};memo={" + memo
                    + "};result={" + result + "}";
        }

        /**
         * @return the resultStatus
         */
        public String getResultStatus() {
            return resultStatus;
        }

        /**
         * @return the memo
         */
        public String getMemo() {
            return memo;
        }

        /**
         * @return the result
         */
        public String getResult() {
            return result;
        }
    }

}
