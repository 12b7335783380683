package com.renrira.ssms.pushnotificatons;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.renrira.ssms.MainActivity;
import com.renrira.ssms.R;
import com.renrira.ssms.model.QuickMenu;
import com.renrira.ssms.util.Constants;
import com.renrira.ssms.util.ContentProvider;
import com.renrira.ssms.util.PreferencesUtil;
import com.renrira.ssms.util.Util;

import java.util.Map;

/**
 * Receives the pushes. A new token is stored and registered again for every stored student. A
 * message carries the data keys "type" (a Constants.NotificationType), "user_pk", "title" and
 * "message": it is counted for that student and shown as a notification that opens the type's
 * screen for that student.
 */
public class SSMSFirebaseMessagingService extends FirebaseMessagingService {

    private static final String CHANNEL_ID = "SmartSchool";

    @Override
    public void onNewToken(String token) {
        PreferencesUtil.writeString(this, Constants.Cache.FCM_TOKEN, token);
        PreferencesUtil.writeBoolean(this, Constants.Cache.FCM_TOKEN_UPDATED, true);
        Util.updateDeviceInfo(this, true);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        final String type = data.get("type");
        final String userPk = data.get("user_pk");
        String title = data.get("title");
        String message = data.get("message");

        // Nothing is counted or shown while no student is logged in.
        if (Util.getStudent(this) == null) {
            return;
        }
        // The counts reach the quick-menu tiles, whose views must be changed on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Util.addNotificationCount(SSMSFirebaseMessagingService.this, type, userPk);
                Util.updateBadgeCount(SSMSFirebaseMessagingService.this);
            }
        });
        sendNotification(type, userPk, title, message);
    }

    /**
     * Types without a screen, and menus without a class, open MainActivity. The base activity
     * switches to the student named by "notification_user_pk".
     */
    private void sendNotification(String type, String userPk, String title, String message) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        QuickMenu menu = ContentProvider.getNotificationMenu(this, type);
        Class clazz = (menu != null && menu.getClazz() != null) ? menu.getClazz() : MainActivity.class;
        Intent intent = new Intent(this, clazz);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Constants.NOTIFICATION_USER_PK, userPk);

        // Each message gets its own id, used as the request code too, so that every notification
        // keeps its own student in the intent.
        int notificationId = (int) System.currentTimeMillis();
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId, intent, flags);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_small)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        notificationManager.notify(notificationId, builder.build());
    }
}
