/*
 * Posts a maximum-priority status bar notification with a title, text, small and large icons and a
 * tap intent, always under the id NOTICE_ID_TYPE_COMMON.
 */
package com.selvetro.joopic.Util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.DrawableRes;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {

    /**
     * 最经常显示的状态栏消息,后续有其他类型再扩展
     */
    public static final int NOTICE_ID_TYPE_COMMON = 1;

    public static void sendDefaultNotice(Context context, String title, String content, @DrawableRes int smallIcon, @DrawableRes int largeIcon, PendingIntent pendingIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        //状态栏需要上
        builder.setPriority(Notification.PRIORITY_MAX);

        Notification notification = builder.setContentTitle(title)
                .setContentText(content)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon))
                .setSmallIcon(smallIcon)
                .setContentIntent(pendingIntent)
                .build();
        // Auto-cancel removes the notification once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;

        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing id 1 makes each new notice replace the previous one instead of adding another.
        notificationManager.notify(NOTICE_ID_TYPE_COMMON, notification);
    }

}
