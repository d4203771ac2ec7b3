package com.selvetro.joopic.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selvetro.joopic.AppContext;
import com.selvetro.joopic.Util.MyLogger;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * WeChat Pay (the activity name is fixed by the WeChat SDK). Started for result with the prepay
 * reply under "wechat_prepare_result" (appId, partnerId, prepayId, packageParam, noncestr,
 * timestamp, sign); it hands the order to WeChat and finishes with RESULT_OK only when WeChat
 * calls back with a successful payment. Without WeChat, or on any other answer, it finishes with
 * RESULT_CANCELED: not paid.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static MyLogger log = MyLogger.getLogger(WXPayEntryActivity.class.getSimpleName());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        IWXAPI api = AppContext.getWXApi();
        // WeChat returns here with its answer; a plain start carries the order to pay.
        if (api.handleIntent(getIntent(), this)) {
            return;
        }
        Bundle prepay = getIntent().getBundleExtra("wechat_prepare_result");
        if (savedInstanceState != null || prepay == null) {
            finish();
            return;
        }
        PayReq req = new PayReq();
        req.appId = prepay.getString("appId");
        req.partnerId = prepay.getString("partnerId");
        req.prepayId = prepay.getString("prepayId");
        req.packageValue = prepay.getString("packageParam");
        req.nonceStr = prepay.getString("noncestr");
        req.timeStamp = prepay.getString("timestamp");
        req.sign = prepay.getString("sign");
        if (!api.isWXAppInstalled() || !api.sendReq(req)) {
            log.e("wechat pay not started: WeChat not available");
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        AppContext.getWXApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        log.i("wechat pay response type:" + resp.getType() + " errCode:" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            setResult(resp.errCode == BaseResp.ErrCode.ERR_OK ? RESULT_OK : RESULT_CANCELED);
        }
        finish();
    }
}
