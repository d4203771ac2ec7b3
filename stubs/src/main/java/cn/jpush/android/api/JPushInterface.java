// Stand-in for the JPush SDK (cn.jiguang.sdk:jpush, not on Maven Central): a push client that talks to no
// server. The registration id is a random id made once on this device and kept in SharedPreferences; the
// alias is kept there too. init() sends the SDK's REGISTRATION broadcast to the app's receivers. A push
// arrives only when a test hands it over (deliverMessage / deliverNotification, test use only): it goes to
// the app as the SDK's MESSAGE_RECEIVED / NOTIFICATION_RECEIVED broadcast, a notification is posted, and
// tapping it (its content intent) sends NOTIFICATION_OPENED.
package cn.jpush.android.api;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final String KEY_ALIAS = "alias";

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_RICHPUSH_FILE_PATH = "cn.jpush.android.FILE_PATH";
    public static final String EXTRA_RICHPUSH_HTML_PATH = "cn.jpush.android.HTML_PATH";
    public static final String EXTRA_RICHPUSH_HTML_RES = "cn.jpush.android.HTML_RES";

    private static boolean sDebug;
    private static int sNextId = 1;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    /**
     * Makes sure this device has its registration id and, as the SDK does once it has registered,
     * tells the app's receivers (REGISTRATION broadcast) on the main thread.
     */
    public static void init(Context context) {
        final Context app = context.getApplicationContext();
        final String id = getRegistrationID(app);
        if (sDebug) {
            Log.d(TAG, "init, registration id " + id);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Bundle extras = new Bundle();
                extras.putString(EXTRA_REGISTRATION_ID, id);
                broadcast(app, ACTION_REGISTRATION_ID, extras);
            }
        });
    }

    /**
     * Test use only: a custom message as the SDK hands it over (MESSAGE_RECEIVED); extras is the
     * JSON text of EXTRA_EXTRA.
     */
    public static void deliverMessage(Context context, String title, String message, String extras) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_TITLE, title);
        bundle.putString(EXTRA_MESSAGE, message);
        bundle.putString(EXTRA_EXTRA, extras);
        bundle.putString(EXTRA_MSG_ID, String.valueOf(System.nanoTime()));
        broadcast(context.getApplicationContext(), ACTION_MESSAGE_RECEIVED, bundle);
    }

    /**
     * Test use only: a notification as the SDK shows it: posted to the NotificationManager under a
     * new id, announced with NOTIFICATION_RECEIVED; its content intent (the user's tap) sends
     * NOTIFICATION_OPENED with the same extras. Returns the notification id.
     */
    public static int deliverNotification(Context context, String title, String alert, String extras) {
        Context app = context.getApplicationContext();
        int id;
        synchronized (JPushInterface.class) {
            id = sNextId++;
        }
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_NOTIFICATION_TITLE, title);
        bundle.putString(EXTRA_ALERT, alert);
        bundle.putString(EXTRA_EXTRA, extras);
        bundle.putInt(EXTRA_NOTIFICATION_ID, id);
        bundle.putString(EXTRA_MSG_ID, String.valueOf(System.nanoTime()));
        Intent opened = new Intent(ACTION_NOTIFICATION_OPENED).setPackage(app.getPackageName()).putExtras(bundle);
        PendingIntent tap = PendingIntent.getBroadcast(app, id, opened,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new Notification.Builder(app)
                .setSmallIcon(app.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(alert)
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.notify(id, notification);
        }
        broadcast(app, ACTION_NOTIFICATION_RECEIVED, bundle);
        return id;
    }

    private static void broadcast(Context app, String action, Bundle extras) {
        Intent intent = new Intent(action).setPackage(app.getPackageName()).putExtras(extras);
        app.sendBroadcast(intent);
    }

    /**
     * The id of this installation: made once (random UUID without dashes) and kept.
     */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences prefs = prefs(context);
        String id = prefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }

    /**
     * Keeps the alias on this device and reports success on the main thread.
     */
    public static void setAlias(Context context, final String alias, final TagAliasCallback callback) {
        prefs(context).edit().putString(KEY_ALIAS, alias).apply();
        if (sDebug) {
            Log.d(TAG, "alias set to " + alias);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, null);
                }
            });
        }
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void clearNotificationById(Context context, int notificationId) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            nm.cancel(notificationId);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
