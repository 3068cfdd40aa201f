/*
 * Posts a fixed notification from a WorkManager background job: doWork calls showNotification with
 * the title Daybook and empty text, then reports success.
 */
package com.galvatia.moneyman.receivers;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galvatia.moneyman.R;

public class NotifWorker extends Worker {

    public NotifWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public ListenableWorker.Result doWork() {

        showNotification("Daybook", "");

        return ListenableWorker.Result.success();
    }

    private void showNotification(String title, String text) {
        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Uses the same channel id as ReminderReceiver; creating a channel that already exists
            // leaves it unchanged, so doing this on every run keeps a single channel.
            NotificationChannel channel = new NotificationChannel("daybook_notif_reminder", "daybook_notif_reminder", NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "daybook_notif_reminder");
        builder.setContentTitle(title);
        builder.setContentText(text);
        builder.setColor(1289409);
        builder.setSmallIcon(R.drawable.ic_notif);

        // Id 1 differs from the 198 used by ReminderReceiver, so this notification replaces only
        // an earlier one of its own, never the reminder; it sets no tap action.
        manager.notify(1, builder.build());
    }

}
