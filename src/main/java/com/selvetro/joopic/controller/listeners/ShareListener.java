package com.selvetro.joopic.controller.listeners;

import com.selvetro.joopic.R;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.Util.ToastUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Outcome of a QQ share (ShareUtils.QQShare / DLANQQShare): a toast when QQ reports the share
 * done, a log line when it failed or the user cancelled.
 */
public class ShareListener implements IUiListener {
    private static MyLogger log = MyLogger.getLogger(ShareListener.class.getSimpleName());

    @Override
    public void onComplete(Object response) {
        log.i("qq share complete: " + response);
        ToastUtil.shortToast(ResourceUtil.getString(R.string.joopic_string_common_share_success));
    }

    @Override
    public void onError(UiError error) {
        log.e("qq share error: " + (error == null ? null : error.errorCode + " " + error.errorMessage));
    }

    @Override
    public void onCancel() {
        log.i("qq share cancelled");
    }
}
