/*
 * Receives JPush broadcasts and dispatches them by action to four handlers. Custom messages and
 * arriving notifications carry a JSON extra, which Gson turns into a NotificationBean for
 * NotificationProcessUtil.process; an opened notification goes to processURI instead. A
 * registration broadcast forwards the registration id to the server by posting a "v2/devices"
 * command to the user's client handler, but only when a login token exists. mContext holds the
 * context of the most recent broadcast and is used by the handlers and the overlay dialog.
 */
package com.selvetro.joopic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.selvetro.joopic.Util.MyLog;
import com.selvetro.joopic.Util.MyLogger;
import com.selvetro.joopic.Util.ResourceUtil;
import com.selvetro.joopic.controller.impl.ClientController;
import com.selvetro.joopic.manager.CamBuddyManager;
import com.selvetro.joopic.manager.PageJumpManager;
import com.selvetro.joopic.manager.UserAuthManager;
import com.selvetro.joopic.manager.UserInfoManager;
import com.selvetro.joopic.sharealbumv2.NotificationProcessUtil;
import com.selvetro.joopic.ui.activity.WelcomeActivityN;
import com.selvetro.joopic.ui.bean.NotificationBean;

public class JPushReceiver extends BroadcastReceiver{

    /**
     * These strings are the actions JPush broadcasts; as compile-time constants they can serve as
     * case labels in onReceive.
     */
    public static final String ACTION_REGISTRATION = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    private MyLogger mLogger = MyLogger.getLogger(getClass().getSimpleName());
    private Context mContext;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Kept in a field because the handlers and the dialog's click listener need it after this
        // call; each broadcast overwrites it.
        mContext = context;
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();
        // An action not listed here is ignored.
        switch (action){
            case ACTION_REGISTRATION:
                onRegistration(bundle);
                break;
            case ACTION_NOTIFICATION_RECEIVED:
                onNotificationReceived(bundle);
                break;
            case ACTION_MESSAGE_RECEIVED:
                onMessage(bundle);
                break;
            case ACTION_NOTIFICATION_OPENED:
                onNotificationOpened(bundle);
                break;
        }
    }


    private void onMessage(Bundle bundle) {
        String title = null;
        String message = null;
        String extras = null;
        String contentype = null;
        String richPushFilePath = null;
        String _msgid = null;
        // Any exception, including one from a malformed JSON extra, is caught and only logged, so
        // one bad message does not escape onReceive.
        try {
             title = bundle.getString(JPushInterface.EXTRA_TITLE);
             message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
             extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
             contentype = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
             richPushFilePath = bundle.getString(JPushInterface.EXTRA_RICHPUSH_FILE_PATH);
             _msgid = bundle.getString(JPushInterface.EXTRA_MSG_ID);
             Gson gson = new Gson();
             // Gson returns null for a null or empty extra, which the check below treats as
             // nothing to process.
             NotificationBean bean = gson.fromJson(extras, NotificationBean.class);
             if(bean != null){
                 MyLog.i("push","    onMessage:"+bean.toString());
                 // Bundle.getInt yields 0 when the bundle has no notification id, so
                 // NotificationProcessUtil receives 0 in that case.
                 NotificationProcessUtil.process(mContext, null, bean, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
             }
        }catch (Exception e){
            mLogger.e("异常:"+e.toString());

        }

    }

    private void showSystemDialog(String title, String messag){
        // The window manager comes from the static AppContext.context, set in AppContext.onCreate,
        // while the view is inflated from mContext.
        final WindowManager wm = (WindowManager) AppContext.context.getSystemService(Context.WINDOW_SERVICE);
        final WindowManager.LayoutParams para = new WindowManager.LayoutParams();
        para.height = WindowManager.LayoutParams.WRAP_CONTENT;
        para.width = WindowManager.LayoutParams.WRAP_CONTENT;
        para.format = 1;
        para.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        para.gravity = Gravity.CENTER;
        // TYPE_TOAST lets the view be added straight through the window manager as an overlay,
        // with no activity window to host it.
        para.type = WindowManager.LayoutParams.TYPE_TOAST;
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_layout, null);

        TextView tvDlgTiTle = (TextView)contentView.findViewById(R.id.tv_title_dialog);
        TextView tvDlgSubTitle = (TextView)contentView.findViewById(R.id.tv_subtitle_dialog);
        TextView tvDlgBtn = (TextView)contentView.findViewById(R.id.tv_dialog_btn);

        tvDlgTiTle.setText(title);
        tvDlgSubTitle.setText(messag);

        tvDlgBtn.setText(ResourceUtil.getString(R.string.joopic_string_common_got_it));
        tvDlgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button tears down in this order: remove the overlay, stop the controller,
                // log the user out, post a "users/signout" command carrying RegType and LoginId to
                // the client handler, then clear the page stack and open WelcomeActivityN.
                wm.removeView(contentView);
                CamBuddyManager.getController().stop();
                mLogger.e("关闭websocket:"+System.currentTimeMillis());
                UserInfoManager userInfo = UserInfoManager.getmUserInfo();
                userInfo.logOut();
                Bundle bundle = new Bundle();
                // RegType and LoginId are read after logOut, so they hold whatever logOut leaves
                // in place.
                bundle.putString("RegType",userInfo.getmRegType());
                bundle.putString("LoginId",userInfo.getmLoginId());
                bundle.putString("Action", "signOut");
                mLogger.e("signout !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                // Logging a new Exception records the call stack that led to the sign-out.
                mLogger.e(new Exception());
                bundle.putString("joopic_cmd", "users/signout");
                // obtainMessage binds the message to the client handler, so sendToTarget queues it
                // there to handle the command in the bundle.
                Message message = userInfo.getmClientHandler().obtainMessage();
                message.setData(bundle);
                message.sendToTarget();

                PageJumpManager.clearStack();
                Intent intent_t = new Intent(mContext, WelcomeActivityN.class);
                mContext.startActivity(intent_t);
            }
        });

        wm.addView(contentView, para);
    }

    private void onNotificationReceived(Bundle bundle) {
        mLogger.e("接收到通知...");
        try {
            String notificationTitle = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
            String notificationAlert = bundle.getString(JPushInterface.EXTRA_ALERT);
            String notificationExtras = bundle.getString(JPushInterface.EXTRA_EXTRA);
            mLogger.e("json字符串:" + notificationExtras);

            Gson gson = new Gson();
            NotificationBean bean = gson.fromJson(notificationExtras, NotificationBean.class);
            if(bean != null){
                MyLog.i("push","    onNotificationReceived:"+bean.toString());
                NotificationProcessUtil.process(mContext, null, bean, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
            }

            int notificationID = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String contentype = bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE);
            String richPushFilePath = bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_PATH);
            String resoucePath = bundle.getString(JPushInterface.EXTRA_RICHPUSH_HTML_RES);
            // The comma-separated resource list is split only when present; a null value skips the
            // split.
            if(resoucePath != null) {
                String[] resoucePaths = resoucePath.split(",");
            }
            String _msgid = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        }catch (Exception e){
            mLogger.e("异常:"+e.toString());
        }
    }

    /**
     * Unlike the two handlers above, this one has no try/catch, so a Gson parse exception
     * propagates out of onReceive.
     */
    private void onNotificationOpened(Bundle bundle) {
        String nnotificationTitle = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        String notificationAlert = bundle.getString(JPushInterface.EXTRA_ALERT);
        String notificationExtras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        mLogger.e("json--->" + notificationExtras);
        int notificationID = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
        String mgsid = bundle.getString(JPushInterface.EXTRA_MSG_ID);
        Gson gson = new Gson();
        NotificationBean bean = gson.fromJson(notificationExtras, NotificationBean.class);
        if(bean != null){
            MyLog.i("push","    onNotificationOpened:"+bean.toString());
            // An opened notification goes through processURI rather than process, with the same
            // bean and id.
            NotificationProcessUtil.processURI(mContext, null, bean, bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
        }
    }

    private void onRegistration(Bundle bundle){
        String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);

        String token = UserInfoManager.getmUserInfo().getmSelvetroToken();
        // Both the registration id and the login token are required; if either is null, nothing is
        // sent for this broadcast.
        if(regId != null && token != null){
            // 发送到服务器
            ClientController.nodeType = !UserAuthManager.isEnglish() ;

            Message msg = UserInfoManager.getmUserInfo().getmClientHandler()
                    .obtainMessage();
            Bundle message = new Bundle();
            message.putString("joopic_cmd", "v2/devices");
            message.putString("SdkDeviceToken",regId);
            // The key contains a space and carries the int 2, matching the v2 command path above.
            message.putInt("Protocol Version", 2);
            msg.setData(message);
            msg.sendToTarget();
        }
    }
}
