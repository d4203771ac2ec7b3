package com.selvetro.joopic.cbpro.workmode;

import android.content.Context;
import android.text.TextUtils;

/**
 * Waiting Dialog Util
 */
public class WaitingSimpleWhiteDialogUtil {
    /**
     * One dialog is shared process-wide and is tied to the context it was built with; mContext
     * records that context.
     */
    private static WaitingSimpleWhiteDialog mWaitingSimpleWhiteDialog;
    private static Context mContext;

    private WaitingSimpleWhiteDialogUtil() {
    }

    /**
     * @param context     Activity context
     * @param title       dialog title
     * @param subTitle    sub title
     * @description show the dialog
     */
    public static void showDialog(Context context, String title, String subTitle) {
        // Passing -1 means no timeout, because only values above zero reach setOutTime.
        showDialog(context, title, subTitle, null, -1);
    }

    /**
     * @param context     Activity context
     * @param title       dialog title
     * @param subTitle    sub title
     * @param outTimeSecond  out time
     * @description show the dialog
     */
    public static void showDialog(Context context, String title, String subTitle, int outTimeSecond) {
        showDialog(context, title, subTitle, null, outTimeSecond);
    }

    /**
     * @param context                    Activity context
     * @param title                      dialog title
     * @param subTitle                   sub title
     * @param onBackKeyDownListener the event for back key down
     * @description show the dialog
     */
    public static void showDialog(Context context, String title, String subTitle, WaitingSimpleWhiteDialog.OnBackKeyDownListener onBackKeyDownListener) {
        showDialog(context, title, subTitle, onBackKeyDownListener, -1);
    }

    /**
     * @param context                    Activity context
     * @param title                      dialog title
     * @param subTitle                   sub title
     * @param onBackKeyDownListener the event for back key down
     * @param outTimeSecond  out time
     * @description show the dialog
     */
    public static void showDialog(Context context, String title, String subTitle, WaitingSimpleWhiteDialog.OnBackKeyDownListener onBackKeyDownListener, int outTimeSecond) {
        // The same context reuses the existing dialog. A different context dismisses the old
        // dialog and builds a new one, so it shows on the caller's window.
        if(mWaitingSimpleWhiteDialog == null){
            mWaitingSimpleWhiteDialog = new WaitingSimpleWhiteDialog(context);
            mContext = context;
        }else{
            if(mContext != null && mContext != context){
                dismissDialog();
                mWaitingSimpleWhiteDialog = new WaitingSimpleWhiteDialog(context);
                mContext = context;
            }
        }
        // A null or empty title or subtitle hides that line rather than showing blank text.
        if (TextUtils.isEmpty(title)) {
            mWaitingSimpleWhiteDialog.setTitleVisiable(false);
        } else {
            mWaitingSimpleWhiteDialog.setTitleVisiable(true);
            mWaitingSimpleWhiteDialog.setTitle(title);
        }
        if (TextUtils.isEmpty(subTitle)) {
            mWaitingSimpleWhiteDialog.setSubTitleVisiable(false);
        } else {
            mWaitingSimpleWhiteDialog.setSubTitleVisiable(true);
            mWaitingSimpleWhiteDialog.setSubTitle(subTitle);
        }
        // A non-positive timeout leaves any timeout from an earlier call on a reused dialog in
        // place.
        if(outTimeSecond > 0){
            mWaitingSimpleWhiteDialog.setOutTime(outTimeSecond);
        }
        // The listener is always replaced, so null clears one set by an earlier call.
        mWaitingSimpleWhiteDialog.setOnBackKeyDownListener(onBackKeyDownListener);

        // Calling again while the dialog is shown only updates its texts and listener.
        if (!mWaitingSimpleWhiteDialog.isShowing()) {
            mWaitingSimpleWhiteDialog.show();
        }
    }

    /**
     * @description dismiss the dialog
     */
    public static void dismissDialog() {
        // Both fields are cleared even when no dialog exists, so the next showDialog always builds
        // a fresh dialog.
        if (mWaitingSimpleWhiteDialog != null) {
            mWaitingSimpleWhiteDialog.dismiss();
        }
        mWaitingSimpleWhiteDialog = null;
        mContext = null;
    }
	
}
