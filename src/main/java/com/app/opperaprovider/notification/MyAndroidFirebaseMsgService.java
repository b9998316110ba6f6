/*
 * Handles incoming Firebase messages: copies the title, body, type, brief and ticket entries of
 * the data map into fields, updates a persisted unread-notification count, then either appends a
 * chat line to an open ticket chat or posts a system notification. The count is stored as a string
 * in SessionSave and pushed to MainActivity.activity when that exists; it is reset to "0" while
 * AnnounceActivity is visible. Every posted notification opens SplashActivity in a fresh task. On
 * Android O and later, the channel is created before each post.
 */
package com.app.opperaprovider.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.app.opperaprovider.R;
import com.app.opperaprovider.activity.AnnounceActivity;
import com.app.opperaprovider.activity.MainActivity;
import com.app.opperaprovider.activity.SplashActivity;
import com.app.opperaprovider.activity.TicketDetailActivity;
import com.app.opperaprovider.common.Common;
import com.app.opperaprovider.common.SessionSave;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

public class MyAndroidFirebaseMsgService extends FirebaseMessagingService
{
    public String TAG = "MyAndroidFirebaseMsgService";

    private SharedPreferences pref;
    Random random;
    /**
     * A random id per message lets notifications stack; two messages that draw the same id make
     * the later one replace the earlier.
     */
    int notificationId;

    /**
     * These fields live on the service instance and survive between messages, hence the reset at
     * the top of onMessageReceived.
     */
    String body = "",title = "", type = "", brief = "", ticketId = "";

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage)
    {
        // Clearing first means a message lacking a key gets "" instead of the previous message's
        // value.
        body = "";
        title = "";
        type = "";
        brief = "";
        ticketId = "";
        Log.e("call", "onMessageReceived");
        Log.e("MyAndroidFCMService", "remoteMessage");
        Log.w("MyAndroidFCMService", "DATA: " + remoteMessage.getData());
        Log.w("MyAndroidFCMService", "TO: " + remoteMessage.getTo());
        // getData() maps missing keys to null. ticketId is assigned without a null check, so it
        // may be null, which the chat test below checks for.
        Object titleObj = remoteMessage.getData().get("title");
        Object bodyObj = remoteMessage.getData().get("body");
        Object typeObj = remoteMessage.getData().get("type");
        Object briefObj = remoteMessage.getData().get("brief");
        ticketId = remoteMessage.getData().get("ticket");
        if (titleObj != null)
        {
            title = titleObj.toString();
            Log.e("MyAndroidFCMService", "title" + title);

        }
        if (bodyObj != null) {
            body = bodyObj.toString();
            Log.e("MyAndroidFCMService", "body" + body);
        }
        if (typeObj != null) {
            type = typeObj.toString();
            Log.e("MyAndroidFCMService", "type" + type);
        }
        if (briefObj != null) {
            brief = briefObj.toString();
            Log.e("MyAndroidFCMService", "brief" + brief);
        }
        random = new Random();
        notificationId = random.nextInt(8999) + 1000; // Returns a pseudo-random number in the 1000 to 9998 range.

        // Example: a stored "4" is parsed, becomes 5, is shown on MainActivity's badge if that
        // activity exists, and is saved back as "5".
        if (!AnnounceActivity.isNotiActivityVisible) {

            notificationCount = Integer.parseInt(SessionSave.getUserSession(Common.notificationCount, getApplicationContext()));
            notificationCount++;
            // MainActivity.activity is null when that screen is not running; the saved value still
            // carries the count.
            if (MainActivity.activity != null) {
                MainActivity.activity.setNotificationCount(notificationCount);
            }
            SessionSave.saveUserSession(Common.notificationCount, "" + notificationCount, getApplicationContext());
        }
        else {
            SessionSave.saveUserSession(Common.notificationCount, "0", getApplicationContext());
        }

        // type is never null here, because it is reset to "" and only ever assigned from
        // toString(). Matching trims spaces and ignores case, so " chatnotification " counts as a
        // chat message.
        if (type != null && !type.trim().equalsIgnoreCase("") && type.trim().equalsIgnoreCase("ChatNotification")) {
            Log.e(TAG, "onMessageReceived() type ChatNotification");
            // Open chat for the same ticket: append the line instead of notifying. The chat screen
            // may never have been opened or may be gone, and the message may name no ticket: then
            // it is notified like any other.
            TicketDetailActivity chat = TicketDetailActivity.activity;
            // isDestroyed keeps a static reference to a finished screen from being written to. The
            // ticket id comparison ignores case.
            if (chat != null && !chat.isDestroyed() && TicketDetailActivity.chatVibility
                    && ticketId != null && ticketId.equalsIgnoreCase(TicketDetailActivity.stTicketId)) {

                Calendar calendar = Calendar.getInstance();
                // Timestamp in local time, 24-hour clock, built from the current moment.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String timeString = sdf.format(calendar.getTime());

                // The line is attributed to "admin", and no notification is posted in this branch.
                chat.addChatLine(body, ticketId, "admin", timeString);
            }
            else {
                createNotification(title, body, type, notificationId);
            }
        }
        else {
            Log.e(TAG, "onMessageReceived() type other");
            createNotification(title, body, type, notificationId);
        }
    }

    public int notificationCount = 0;

    /**
     * The expanded text comes from the brief field, not from a parameter, so it reflects the
     * message currently being handled.
     */
    private void createNotification(String title, String messageBody, String type, int id) {

        Log.e(TAG,"createNotification() title:- "+title);
        Log.e(TAG,"createNotification() messageBody:- "+messageBody);
        Log.e(TAG,"createNotification() type:- "+type);

        // NEW_TASK is needed to start an activity from a service context; CLEAR_TASK makes
        // SplashActivity the only activity in that task.
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Every notification uses request code 1 with the same intent, so all of them share one
        // PendingIntent and all open the same screen.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Notification channels exist only from Android O; older versions use the compat builder
        // with priority and vibration set per notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationManager notificationManager =  (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            String channelName = getString(R.string.default_notification_channel_id);
            // Once a channel with this id exists, creating it again leaves its importance, lights
            // and vibration unchanged; edits to those settings only take effect on a fresh install
            // or a new channel id.
            NotificationChannel notificationChannel = new NotificationChannel("All Notifications", channelName,
                    NotificationManager.IMPORTANCE_HIGH);

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            // Values are milliseconds, starting with a delay and then alternating on and off: wait
            // 100, vibrate 200, pause 300, and so on.
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

            notificationManager.createNotificationChannel(notificationChannel);

            // setChannelId must equal the id passed to NotificationChannel above, or the
            // notification is not shown on O and later.
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(this, R.color.colorBlack))
                    .setSound(defaultSoundUri)
                    .setStyle(new Notification.BigTextStyle().bigText(brief))
                    .setContentIntent(pendingIntent)
                    .setGroupSummary(true)
                    .setGroup("KEY_NOTIFICATION_GROUP")
                    .setChannelId("All Notifications")
                    .build();

            // Posting with an id that is already shown replaces that notification.
            notificationManager.notify(id, notification);
        }
        else {

            // Below O, priority, defaults and the vibration pattern are set on each notification,
            // since there is no channel to carry them.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setAutoCancel(true)
                    .setColor(ContextCompat.getColor(this, R.color.colorBlack))
                    .setSound(defaultSoundUri)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(brief))
                    .setContentIntent(pendingIntent)
                    .setGroupSummary(true)
                    .setVibrate(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400})
                    .setGroup("KEY_NOTIFICATION_GROUP");

            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
            notificationManagerCompat.notify(id, builder.build());
        }
    }
}
