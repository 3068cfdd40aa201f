/*
 * Turns a broadcast, such as the alarm NotifService schedules, into a reminder notification that
 * opens AddTxnActivity when tapped; the received intent's content is not read.
 */
package com.galvatia.moneyman.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.galvatia.moneyman.R;
import com.galvatia.moneyman.activities.AddTxnActivity;

public class ReminderReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        showReminder(context);
    }

    private void showReminder(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Shares its channel id with NotifWorker; on Android O and later a notification needs
            // a channel, and recreating an existing one changes nothing.
            NotificationChannel channel = new NotificationChannel("daybook_notif_reminder", "daybook_notif_reminder", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        Intent targetIntent = new Intent(context, AddTxnActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, targetIntent, 0);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "daybook_notif_reminder");
        builder.setContentTitle("Keep the records!");
        builder.setContentText("Time to add your today's expenses or income");
        builder.setColor(1289409);
        // Auto-cancel removes the notification once the user taps it and AddTxnActivity opens.
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);
        builder.setSmallIcon(R.drawable.ic_notif);

        // A fixed id means a new reminder replaces one still showing instead of stacking beside
        // it.
        manager.notify(198, builder.build());
    }
}
