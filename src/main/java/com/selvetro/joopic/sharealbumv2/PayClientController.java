/*
 * Starts paid orders for three in-app purchases and reports client-side payment results back to
 * the server. Each public method starts its own Thread that builds a JSON body and posts it with a
 * header from ClientController.addSignatureV2(). The three PayFor methods parse the reply into a
 * PaymentBaseResult and hand it to a PaymentResultListener on that worker thread. notifyPayResult
 * only logs the server reply. The pay type picks the endpoint: WeChat Pay, wallet (one method
 * only) or Alipay as the default.
 */
package com.selvetro.joopic.sharealbumv2;

import com.google.gson.Gson;
import com.selvetro.joopic.Util.HMacMD5;
import com.selvetro.joopic.Util.HttpUtils;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.sharealbumv2.bean.DisplayAllExpertsCommentPayBean;
import com.selvetro.joopic.sharealbumv2.bean.PaymentBaseResult;
import com.selvetro.joopic.sharealbumv2.bean.RemoveH5AdsPayBean;
import com.selvetro.joopic.sharealbumv2.bean.RequestCommentPayBean;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stateless; the constants below are shared with callers and with PaymentBaseResult.setPayType.
 */
public class PayClientController {
    /**
     * Pay types; any value other than WeChat Pay or wallet is sent to the Alipay endpoints.
     */
    public static final int PAY_TYPE_ALI = 3584;//支付宝
    public static final int PAY_TYPE_WECHAT = 3585;//微信
    public static final int PAY_TYPE_WALLET = 3586;//锦囊支付

    /**
     * Result codes for the two comment purchases; no method here reads them.
     */
    public static final int PAY_RESULT_REQUEST_COMMENT = 4048;//请求点评
    public static final int PAY_RESULT_DISPLAY_ALL_EXPERTS_COMMENT = 4049;//查看全部点评意见


    /**
     * Called on the background thread that made the request, never on the main thread. Any UI work
     * must be posted back by the listener.
     */
    public interface PaymentResultListener {
        void onPaymentResult(PaymentBaseResult result);
    }

    /**
     * Pays for a comment request on a selection of experts. Only WeChat Pay and Alipay are
     * supported; a wallet pay type goes to the Alipay endpoint.
     */
    public static void PayForRequestComment(final int payType, final RequestCommentPayBean bean, final PaymentResultListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Created before the request so the finally block always has an object to report,
                // even when the request fails.
                PaymentBaseResult result = new PaymentBaseResult();
                try {
                    StringBuilder payUrlBuider = new StringBuilder();

                    payUrlBuider.append(ClientController.getURLTheDomainName());
                    if (payType == PAY_TYPE_WECHAT) {
                        payUrlBuider.append("v2/selvetro/mall/trade/wechatpay/prepay");
                    } else {
                        payUrlBuider.append("v2/selvetro/mall/trade/alipay/prepay");
                    }
                    Gson gson = new Gson();
                    DecimalFormat format = new DecimalFormat("0.00");
                    // The signature header is computed once per request, before the body is built,
                    // and sent with the post below.
                    String addv2 = ClientController.addSignatureV2();

                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("platform", "Android");
                    // Divides by 100 and keeps two decimals. Example: a total of 1999 becomes
                    // "19.99", and 5 becomes "0.05".
                    jsonRequest.put("totalFee", format.format((float) bean.getTotalPrice() / 100));
                    jsonRequest.put("subject", "201511201010");

                    JSONObject extra = new JSONObject();
                    extra.put("galleryId", bean.getGalleryId());
                    extra.put("objectId", bean.getObjectId());
                    extra.put("unitPrice", bean.getUnitPrice());
                    extra.put("totalPrice", bean.getTotalPrice());
                    extra.put("expertCount", bean.getExpertCount());

                    JSONArray listArray = new JSONArray();
                    // Each expert ID string must parse as a long. One non-numeric entry throws,
                    // which skips the request, and the listener still receives the empty default
                    // result.
                    for (String s : bean.getExpertList()) {
                        listArray.put(Long.valueOf(s));
                    }
                    extra.put("expertList", listArray);
                    extra.put("currencyType", bean.getCurrencyType());

                    // The extra object is sent as a JSON string value nested inside the body, not
                    // as a nested object.
                    jsonRequest.put("extra", extra.toString());

                    String strRespond = HttpUtils.postWithHead(payUrlBuider.toString(), jsonRequest.toString(), addv2);

                    result = gson.fromJson(strRespond, PaymentBaseResult.class);

                    MyLog.i("dbg", "    PayForRequestComment result:" + result.toString());

                } catch (Exception e) {
                    // Although catch returns, finally still runs first, so the listener gets the
                    // default result tagged with the pay type after any failure. This covers
                    // network, JSON and parse errors alike.
                    e.printStackTrace();
                    return;
                } finally {
                    // The pay type is written on the result whether it came from the server or is
                    // the default, so the listener can tell which payment flow finished.
                    result.setPayType(payType);
                    if (listener != null) {
                        listener.onPaymentResult(result);
                    }
                }
            }
        }).start();
    }


    /**
     * Pays to reveal all expert comments on a photo. This is the only method that also accepts the
     * wallet, which pays in a single call at a v3 endpoint instead of a prepay step.
     */
    public static void PayForDisplayAllExpertsComment(final int payType, final DisplayAllExpertsCommentPayBean bean, final PaymentResultListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                PaymentBaseResult result = new PaymentBaseResult();
                try {
                    StringBuilder payUrlBuider = new StringBuilder();
                    payUrlBuider.append(ClientController.getURLTheDomainName());
                    if (payType == PAY_TYPE_WECHAT) {
                        payUrlBuider.append("v2/selvetro/mall/trade/wechatpay/prepay");
                    } else if (payType == PAY_TYPE_WALLET) {
                        payUrlBuider.append("v3/selvetro/mall/trade/walletpay/pay");
                    } else {
                        payUrlBuider.append("v2/selvetro/mall/trade/alipay/prepay");
                    }
                    Gson gson = new Gson();
                    DecimalFormat format = new DecimalFormat("0.00");
                    String addv2 = ClientController.addSignatureV2();

                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("platform", "Android");
                    jsonRequest.put("totalFee", format.format((float) bean.getPrice() / 100));
                    jsonRequest.put("subject", "201511201011");

                    if (payType == PAY_TYPE_WALLET) {
                        // For wallet payments, the password is sent as the output of
                        // HMacMD5.hmacMD5 over the password's bytes with a fixed key, not as the
                        // bean's own string.
                        jsonRequest.put("password", HMacMD5.hmacMD5(bean.getWalletPwd().getBytes(), "Selvetro"));
                    }


                    JSONObject extra = new JSONObject();
                    extra.put("galleryId", bean.getGalleryId());
                    extra.put("objectId", bean.getObjectId());
                    extra.put("commentId", bean.getCommentId());
                    extra.put("price", bean.getPrice());
                    extra.put("currencyType", bean.getCurrencyType());

                    jsonRequest.put("extra", extra.toString());

                    String strRespond = HttpUtils.postWithHead(payUrlBuider.toString(), jsonRequest.toString(), addv2);

                    result = gson.fromJson(strRespond, PaymentBaseResult.class);

                    MyLog.i("dbg", "    PayForDisplayAllExpertsComment result:" + result.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    result.setPayType(payType);
                    if (listener != null) {
                        listener.onPaymentResult(result);
                    }
                }
            }
        }).start();
    }


    /**
     * Reports the payment SDK's result string for an order to the server. No listener is called
     * and nothing is returned, so callers learn nothing of the outcome. These paths start with
     * "/", unlike the prepay paths above.
     */
    public static void notifyPayResult(final int payType, final String selvetroOrderId, final String payResult) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                PaymentBaseResult result = new PaymentBaseResult();
                try {
                    StringBuilder payUrlBuider = new StringBuilder();
                    payUrlBuider.append(ClientController.getURLTheDomainName());
                    Gson gson = new Gson();
                    String addv2 = ClientController.addSignatureV2();

                    JSONObject jsonRequest = new JSONObject();

                    jsonRequest.put("selvetroOrderId", selvetroOrderId);
                    // WeChat Pay results use their own endpoint and field name. Every other type,
                    // including the wallet, goes to the Alipay notify endpoint under
                    // "alipayResult".
                    switch (payType) {
                        case PAY_TYPE_WECHAT:
                            payUrlBuider.append("/v2/selvetro/mall/trade/wechatpay/app/notify");
                            jsonRequest.put("wechatPayResult", payResult);
                            break;
                        default://alialy or wallet

                            payUrlBuider.append("/v2/selvetro/mall/trade/alipay/app/notify");
                            jsonRequest.put("alipayResult", payResult);
                            break;
                    }

                    String strRespond = HttpUtils.postWithHead(payUrlBuider.toString(), jsonRequest.toString(), addv2);

                    // The server reply is only logged; it is never parsed.
                    MyLog.i("dbg", "    notifyPayResult result:" + strRespond);

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }).start();
    }

    /**
     * Pays to remove web-page ads from a gallery; it supports WeChat Pay and Alipay only.
     */
    public static void PayForRemoveH5Ads(final int payType, final RemoveH5AdsPayBean bean, final PaymentResultListener listener) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                PaymentBaseResult result = new PaymentBaseResult();
                try {
                    StringBuilder payUrlBuider = new StringBuilder();

                    payUrlBuider.append(ClientController.getURLTheDomainName());
                    if (payType == PAY_TYPE_WECHAT) {
                        payUrlBuider.append("v2/selvetro/mall/trade/wechatpay/prepay");
                    } else {
                        payUrlBuider.append("v2/selvetro/mall/trade/alipay/prepay");
                    }
                    Gson gson = new Gson();
                    DecimalFormat format = new DecimalFormat("0.00");
                    String addv2 = ClientController.addSignatureV2();

                    JSONObject jsonRequest = new JSONObject();
                    jsonRequest.put("platform", "Android");
                    jsonRequest.put("totalFee", format.format((float) bean.getTotalPrice() / 100));
                    jsonRequest.put("subject", "201511201014");
                    // Here "extra" is the gallery ID alone, not a JSON string as in the other
                    // purchases.
                    jsonRequest.put("extra", bean.getGalleryId());

                    String strRespond = HttpUtils.postWithHead(payUrlBuider.toString(), jsonRequest.toString(), addv2);

                    result = gson.fromJson(strRespond, PaymentBaseResult.class);

                    MyLog.i("dbg", "    PayForRemoveH5Ads result:" + result.toString());

                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                } finally {
                    result.setPayType(payType);
                    if (listener != null) {
                        listener.onPaymentResult(result);
                    }
                }
            }
        }).start();
    }
}
