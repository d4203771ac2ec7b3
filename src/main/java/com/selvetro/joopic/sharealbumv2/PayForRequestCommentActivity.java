/*
 * Payment screen for three kinds of purchase, chosen by the inherited mPayForType (3, 4 or 5),
 * each arriving as a parcelable "pay_object" extra. initView reads the bean that matches the type,
 * turns its price in hundredths into the mTotal display string and refreshes the UI. The confirm
 * button opens a waiting dialog and calls PayClientController with a channel code: 3585 when the
 * WeChat box is checked, 3584 for Alipay. Wallet pay (3586) exists only for type 4 and goes
 * through a password screen first, then onActivityResult. One shared listener closes the dialog
 * and, on code 0, switches on the returned pay type to finish, launch Alipay or hand off to
 * WeChat.
 */
package com.selvetro.joopic.sharealbumv2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.CommonUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.PreferencesUtil;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.selvetro.joopic.sharealbumv2.bean.DisplayAllExpertsCommentPayBean;
import com.selvetro.joopic.sharealbumv2.bean.PaymentBaseResult;
import com.selvetro.joopic.sharealbumv2.bean.RemoveH5AdsPayBean;
import com.selvetro.joopic.sharealbumv2.bean.RequestCommentPayBean;
import com.selvetro.joopic.ui.activity.MyWalletEditPasswordActivity;
import com.selvetro.joopic.ui.activity.PaymentActivity;
import com.selvetro.joopic.ui.widget.WaitingSimpleDialog;
import com.selvetro.joopic.wxapi.WXPayEntryActivity;

import java.util.Map;

public class PayForRequestCommentActivity extends PaymentActivity {

    /**
     * At most one of these three beans is set by initView, the one matching mPayForType; the other
     * two stay null.
     */
    private RequestCommentPayBean mRequestCommentPayBean;
    private DisplayAllExpertsCommentPayBean mDisplayAllExpertsCommentPayBean;
    private RemoveH5AdsPayBean mRemoveH5AdsPayBean;

    @Override
    protected void initView() {
        super.initView();
        Intent intent = getIntent();
        // Any type other than 3, 4 or 5 leaves all three beans null, so mTotal is not set here and
        // no price is computed.
        if(3 == mPayForType){
            mRequestCommentPayBean = intent.getParcelableExtra("pay_object");
        }else if (4 == mPayForType){
            mDisplayAllExpertsCommentPayBean = intent.getParcelableExtra("pay_object");
        }else if(5 == mPayForType){
            mRemoveH5AdsPayBean = intent.getParcelableExtra("pay_object");
        }

        if(mRequestCommentPayBean != null){
            // Prices are integers in hundredths; for example getTotalPrice 1250 gives 12.5f and
            // mTotal "12.5", and 100 gives "1.0", because float-to-string drops trailing zeros but
            // keeps one decimal.
            mTotal = "" + (float)mRequestCommentPayBean.getTotalPrice() / 100.0f;
            MyLog.i("ljp", "    mRequestCommentPayBean:" + mRequestCommentPayBean.toString());
        }else if(mDisplayAllExpertsCommentPayBean != null){
            mTotal = "" + (float)mDisplayAllExpertsCommentPayBean.getPrice() / 100.0f;
            // Only the type 4 purchase shows the wallet option, matching the only wallet branch in
            // the confirm handler.
            showWalletPay();
            MyLog.i("ljp", "    mDisplayAllExpertsCommentPayBean:" + mDisplayAllExpertsCommentPayBean.toString());
        }else if(mRemoveH5AdsPayBean != null){
            mTotal = "" + (float)mRemoveH5AdsPayBean.getTotalPrice() / 100.0f;
            MyLog.i("ljp", "    mRemoveH5AdsPayBean:" + mRemoveH5AdsPayBean.toString());
        }

        refreshUi();
    }

    @Override
    public void onClick(View v) {
        // Paired cases let both the row layout and its checkbox select the same channel;
        // setUIChecked uses index 1 for WeChat, 0 for Alipay and 2 for wallet.
        switch (v.getId()){
            case R.id.iv_title_bar_left_arraw:
            case R.id.tv_title_right:{
                finish();
            }
            break;
            case R.id.ll_wachatpay_layout:
            case R.id.cb_wechatpay:{
                setUIChecked(1);
            }break;

            case R.id.ll_alipay:
            case R.id.cb_alipay:{
                setUIChecked(0);
            }break;

            case R.id.ll_wallet_pay:
            case R.id.cb_wallet_pay:{
                setUIChecked(2);
            }break;

            case R.id.btn_confirm_payment:{
                // Opened before any channel is dispatched; mPaymentResultListener is what closes
                // it once a result arrives.
                WaitingSimpleDialog.openWaitingDlg(this, 36000, true);
                if(mPayForType == 3){
                    if(cbWechatpay.isChecked()){
                        // The channel code sent here comes back as result.getPayType() and picks
                        // the branch in mPaymentResultListener: 3585 leads to WeChat, 3584 to
                        // Alipay.
                        PayClientController.PayForRequestComment(3585,
                                mRequestCommentPayBean, mPaymentResultListener);
                    }else if(cbAlipay.isChecked()){
                        PayClientController.PayForRequestComment(3584,
                                mRequestCommentPayBean, mPaymentResultListener);
                    }
                }else if(mPayForType == 4){
                    if(cbWechatpay.isChecked()){
                        PayClientController.PayForDisplayAllExpertsComment(3585,
                                mDisplayAllExpertsCommentPayBean, mPaymentResultListener);
                    }else if(cbAlipay.isChecked()){
                        PayClientController.PayForDisplayAllExpertsComment(3584,
                                mDisplayAllExpertsCommentPayBean, mPaymentResultListener);
                    }else if(cbWalletPay.isChecked()){
                        //check if wallet password is set or not
                        if(PreferencesUtil.getInt(PreferencesUtil.PREFERENCE_KEY_WALLET_PASSWORD_STATE) == 1){
                            //get password and pay
                            Intent paIntent = new Intent(this, MyWalletEditPasswordActivity.class);
                            // Opens the password screen in its get-password-only mode; the
                            // password comes back in onActivityResult under request 15423.
                            paIntent.putExtra("onStep", MyWalletEditPasswordActivity.ON_STEP_JUSET_GETPWD);
                            startActivityForResult(paIntent, 15423);
                        }else{
                            ToastUtil.longToast(getString(R.string.joopic_string_payment_wallet_pay_unset_pwd));
                        }
                    }
                }else if(mPayForType == 5){
                    if(cbWechatpay.isChecked()){
                        PayClientController.PayForRemoveH5Ads(3585,
                                mRemoveH5AdsPayBean, mPaymentResultListener);
                    }else if(cbAlipay.isChecked()){
                        PayClientController.PayForRemoveH5Ads(3584,
                                mRemoveH5AdsPayBean, mPaymentResultListener);
                    }
                }
            }break;
            case R.id.tv_customer_service:{
                CommonUtils.userHelp(this);
            }break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the wallet-password reply is handled here; every other request, including 274 from
        // the WeChat screen, goes to the superclass.
        if(requestCode == 15423/*wallet password*/){
            // If the password screen returns no intent, nothing is paid.
            if(data == null){
                return;
            }
            String password = data.getStringExtra("password");
            if(password != null && !TextUtils.isEmpty(password)){
                if(mDisplayAllExpertsCommentPayBean != null){
                    mDisplayAllExpertsCommentPayBean.setWalletPwd(password);
                    // The password rides on the bean and code 3586 selects wallet payment; this
                    // runs only when the type 4 bean was loaded.
                    PayClientController.PayForDisplayAllExpertsComment(3586,
                            mDisplayAllExpertsCommentPayBean, mPaymentResultListener);
                }
            }
        }else{
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private PayClientController.PaymentResultListener mPaymentResultListener = new PayClientController.PaymentResultListener() {
        @Override
        public void onPaymentResult(PaymentBaseResult result) {
            // Runs for every callback, null or not, so the dialog from the confirm click is always
            // dismissed.
            WaitingSimpleDialog.closeWaitingDlg();
            if(result != null){
                // Any nonzero code counts as failure, and the pay type is then ignored.
                if(result.getCode() != 0){
                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_pay_failed));
                }else {
                    switch (result.getPayType()){
                        case 3586:
                            // Posted to the UI thread so the toast, setResult and finish run there
                            // whatever thread delivers the callback; RESULT_OK tells the caller
                            // that the wallet payment succeeded.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    WaitingSimpleDialog.closeWaitingDlg();
                                    ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_pay_results_title));
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            });
                            break;
                        case 3584:{
                            // The order id is stored in the inherited field before the client SDK
                            // runs, so later result handling can refer to it.
                            selvetroOrderId = result.getSelvetroOrderId();
                            // Alipay's PayTask.payV2 blocks until the user finishes, so it runs on
                            // a new thread; its result map is posted to mHandler with what = 1.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    PayTask alipay = new PayTask(PayForRequestCommentActivity.this);
                                    Map<String, String> aliResult = alipay.payV2(result.getAlipayOrderString(), true);
                                    Message msg = new Message();
                                    msg.what = 1;
                                    msg.obj = aliResult;
                                    mHandler.sendMessage(msg);
                                }
                            }).start();
                        }
                        break;

                        case 3585:{
                            selvetroOrderId = result.getSelvetroOrderId();
                            // Copies the server's WeChat prepay fields into a bundle under the key
                            // names WXPayEntryActivity reads.
                            Bundle bundle = new Bundle();
                            bundle.putInt("Code", result.getCode());
                            bundle.putString("Message", result.getMessage());
                            bundle.putString("selvetroOrderId", result.getSelvetroOrderId());
                            bundle.putString("appId", result.getAppId());
                            bundle.putString("partnerId", result.getPartnerId());
                            bundle.putString("prepayId", result.getPrepayId());
                            bundle.putString("packageParam", result.getPackageParam());
                            bundle.putString("noncestr", result.getNoncestr());
                            bundle.putString("timestamp", result.getTimestamp());
                            bundle.putString("sign", result.getSign());

                            Intent intent = new Intent(PayForRequestCommentActivity.this, WXPayEntryActivity.class);
                            intent.putExtra("wechat_prepare_result", bundle);
                            // Request 274 is not 15423, so its result goes to the superclass
                            // onActivityResult.
                            startActivityForResult(intent, 274);
                        }
                        break;

                        default:
                            break;
                    }
                }
            }
        }
    };

}
