/*
 * Arms the daily reminder alarm when the service is created: onCreate reads the stored hour and
 * minute from SettingsPrefs and hands them to scheduleReminder, which schedules a broadcast to
 * ReminderReceiver and shows a toast. Start commands do no work, and onBind returns no channel, so
 * clients cannot bind to it.
 */
package com.galvatia.moneyman.receivers;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.Toast;

import com.galvatia.moneyman.util.SettingsPrefs;

import java.util.Calendar;

public class NotifService extends Service {
    public NotifService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both flags are true here, so only the daily repeating branch below runs.
        scheduleReminder(true, true, SettingsPrefs.getReminderHour(this), SettingsPrefs.getReminderMinute(this));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    private void scheduleReminder(boolean reminderEnabled, boolean dailyRepeat, int hour, int min) {
        Intent intent;
        PendingIntent pintent;
        AlarmManager alarmManager;
        alarmManager = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            // Only the hour and minute are replaced. The seconds and milliseconds stay those of the
            // moment of the call, and a time already past today starts tomorrow.
            Calendar calendar = Calendar.getInstance();
            if (hour < calendar.get(Calendar.HOUR_OF_DAY) || (hour == calendar.get(Calendar.HOUR_OF_DAY) && min < calendar.get(Calendar.MINUTE)))
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, min);
            intent = new Intent(this, ReminderReceiver.class);
            // Request code 0 and the same target give an equal PendingIntent on each call, so the
            // alarm set below replaces any earlier one instead of adding another.
            pintent = PendingIntent.getBroadcast(this, 0, intent, 0);
            if(!dailyRepeat) {
                alarmManager.set(AlarmManager.RTC_WAKEUP, SystemClock.elapsedRealtime() + 3000, pintent);
            } else {
                // Example: at 21:30 with a 20:00 reminder, the first trigger is tomorrow near
                // 20:00, then once a day after that.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pintent);
            }
            // Reads the time again from SettingsPrefs; only the minute is padded, so hour 8 and
            // minute 5 show as 8:05.
            Toast.makeText(this, "Notif setup for Daybook "+ SettingsPrefs.getReminderHour(this)+":"+String.format("%02d", SettingsPrefs.getReminderMinute(this)), Toast.LENGTH_SHORT).show();
    }
}
