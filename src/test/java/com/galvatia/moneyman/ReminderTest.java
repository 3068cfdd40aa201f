/*
 * Tests the daily reminder through Robolectric's shadow AlarmManager and NotificationManager.
 * Toggling the setting adds or cancels one repeating daily alarm, and the first trigger goes to
 * tomorrow when the chosen time has already passed. A picked time is saved and shown.
 * NotifService, started by the main screen, schedules the same alarm, and its firing posts a
 * notification that opens the add form. A button on the settings screen runs NotifWorker through
 * WorkManager.
 */
package com.galvatia.moneyman;

import static com.galvatia.moneyman.TestUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.galvatia.moneyman.activities.AddTxnActivity;
import com.galvatia.moneyman.activities.ReminderSetting;
import com.galvatia.moneyman.receivers.NotifService;
import com.galvatia.moneyman.receivers.NotifWorker;
import com.galvatia.moneyman.util.SettingsPrefs;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private ShadowAlarmManager alarms() {
        // Each call reads the shadow of the current system service, so every check sees the alarms
        // scheduled or cancelled up to that point.
        return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void enablingSchedulesTheDailyAlarmAndDisablingCancelsIt() {
        startMain();
        // Builds and creates the service from the intent the main screen started, which schedules
        // the alarm counted next.
        Robolectric.buildService(NotifService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
        assertEquals(1, alarms().getScheduledAlarms().size());
        ReminderSetting screen = start(ReminderSetting.class);
        // The reminder starts enabled, so the first click turns it off and cancels the alarm.
        screen.findViewById(R.id.settingReminder).performClick();
        assertEquals("Disabled", ((TextView) screen.findViewById(R.id.tvReminderEnable)).getText().toString());
        assertTrue(!SettingsPrefs.isReminderEnabled(context) && alarms().getScheduledAlarms().isEmpty());

        screen.findViewById(R.id.settingReminder).performClick();
        assertTrue(SettingsPrefs.isReminderEnabled(context));
        assertEquals(1, alarms().getScheduledAlarms().size());
        assertEquals(AlarmManager.INTERVAL_DAY, alarms().getNextScheduledAlarm().getIntervalMs());

        // A third click turns it off again and leaves no alarm.
        screen.findViewById(R.id.settingReminder).performClick();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void aTimeAlreadyPastTodayStartsTomorrow() {
        TimeZone zone = TimeZone.getDefault();
        try {
            // A zone in which it is between 12:00 and 13:00 now, so 11:00 has passed and 14:00 has not.
            Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            // These are the minutes to add to UTC to reach 12:30. With UTC at 09:45 it is 750 -
            // 585 = 165, giving GMT+02:45; with UTC at 20:00 it is -450, giving GMT-07:30.
            int minutes = 12 * 60 + 30 - (utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE));
            TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", minutes < 0 ? "-" : "+",
                    Math.abs(minutes) / 60, Math.abs(minutes) % 60)));
            for (int hour : new int[]{11, 14}) {
                // Each pass starts disabled, so the click enables the reminder and schedules an
                // alarm for hour:00.
                SettingsPrefs.setReminderEnabled(context, false);
                SettingsPrefs.setReminderHour(context, hour);
                SettingsPrefs.setReminderMinute(context, 0);
                start(ReminderSetting.class).findViewById(R.id.settingReminder).performClick();
                Calendar first = Calendar.getInstance();
                first.setTimeInMillis(alarms().getNextScheduledAlarm().getTriggerAtMs());
                assertEquals(hour, first.get(Calendar.HOUR_OF_DAY));
                Calendar day = Calendar.getInstance();
                // In this zone 11:00 has passed, so its first alarm must fall on the next day,
                // while 14:00 must fall today.
                day.add(Calendar.DAY_OF_YEAR, hour == 11 ? 1 : 0);
                assertEquals(day.get(Calendar.DAY_OF_YEAR), first.get(Calendar.DAY_OF_YEAR));
                // The service that main starts schedules the same way.
                Robolectric.buildService(NotifService.class).create();
                first.setTimeInMillis(alarms().getNextScheduledAlarm().getTriggerAtMs());
                assertEquals(day.get(Calendar.DAY_OF_YEAR), first.get(Calendar.DAY_OF_YEAR));
            }
        } finally {
            // Restores the zone even when an assertion fails, so later tests see the original
            // default.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aPickedTimeIsSavedAndShown() {
        ReminderSetting screen = start(ReminderSetting.class);
        // The default time, 20:00, shown in 12-hour form.
        assertEquals("8:00 PM", ((TextView) screen.findViewById(R.id.tvDateReminder)).getText().toString());
        screen.findViewById(R.id.settingReminderDate).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 7:05 in the open picker and confirms it with the positive button, which must update
        // the label and both saved fields.
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("7:05 AM", ((TextView) screen.findViewById(R.id.tvDateReminder)).getText().toString());
        assertEquals(7, SettingsPrefs.getReminderHour(context));
        assertEquals(5, SettingsPrefs.getReminderMinute(context));
    }

    private static WorkInfo.State notifWorkState() {
        try {
            // Blocks on the future for the first WorkInfo tagged with the worker's class name; any
            // failure, including an empty list, is rethrown as an AssertionError.
            return WorkManager.getInstance().getWorkInfosByTag(NotifWorker.class.getName()).get().get(0).getState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void showNotificationRunsNotifWorkerWhichPostsItsNotification() throws Exception {
        // Acquiring a client for this authority makes the provider registered there get created,
        // which the WorkManager calls in this test need.
        context.getContentResolver().acquireContentProviderClient("com.galvatia.moneyman.workmanager-init");
        start(ReminderSetting.class).findViewById(R.id.btn_shownotif).performClick();
        waitFor(() -> !notifications().isEmpty());
        assertEquals("Daybook", shadowOf(notifications().get(0)).getContentTitle());
        // The work itself must then reach SUCCEEDED, not just have posted its notification.
        waitFor(() -> notifWorkState() == WorkInfo.State.SUCCEEDED);
    }

    @Test
    public void mainStartsNotifServiceWhoseAlarmPostsTheReminderOpeningAddTxn() throws Exception {
        startMain();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotifService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(NotifService.class, service).create();
        assertEquals("Notif setup for Daybook 20:00", ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Sending the alarm's PendingIntent fires what the alarm would fire, and idle lets it run
        // so that the reminder is posted.
        alarm.operation.send();
        idle();
        Notification reminder = notifications().get(0);
        assertEquals("Keep the records!", shadowOf(reminder).getContentTitle());
        assertEquals(AddTxnActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
