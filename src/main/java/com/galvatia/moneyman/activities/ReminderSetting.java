/*
 * Lets the user turn a daily reminder on or off and pick its time, with every setting saved in
 * SettingsPrefs. onCreate binds the views, then setupListeners loads the saved state, builds the
 * shared alarmIntent and wires the handlers. Turning the switch on schedules an inexact daily
 * alarm at the saved time, and turning it off cancels that alarm. Picking a time saves it and sets
 * a repeating daily alarm through setAlarm. A separate button enqueues a one-off NotifWorker, and
 * both exits return the enabled state to the caller in the extra isEnabled.
 */
package com.galvatia.moneyman.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.galvatia.moneyman.R;
import com.galvatia.moneyman.receivers.NotifWorker;
import com.galvatia.moneyman.receivers.ReminderReceiver;
import com.galvatia.moneyman.util.SettingsPrefs;

import java.util.Calendar;

public class ReminderSetting extends AppCompatActivity {

    /**
     * Shown while the reminder is disabled and GONE while it is enabled; setupListeners and
     * setReminderEnabled keep it in step with the switch.
     */
    private View disableMask;
    private Toolbar toolbar;
    private TextView reminderDateText;
    /**
     * Both scheduleDailyAlarm and cancelAlarm use it, so neither may run before setupListeners has
     * built it.
     */
    private PendingIntent alarmIntent;

    /**
     * Mirrors the saved reminder time: it presets the time picker and is updated in onTimeSet.
     */
    private int reminderHour, reminderMinute;
    /**
     * Current enabled state, which is returned to the caller as isEnabled. The row click flips it,
     * and setReminderEnabled sets it.
     */
    boolean reminderEnabled;

    private TextView reminderStatusText;
    private SwitchCompat reminderSwitch;

    /**
     * Removes any alarm whose PendingIntent matches alarmIntent. setAlarm builds an equal
     * PendingIntent (the same receiver and request code 0), so this also cancels alarms set from
     * onTimeSet.
     */
    private void cancelAlarm() {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(alarmIntent);

    }

    /**
     * Example: at 18:30 a reminder time of 09:15 is earlier, so a day is added and the first alarm
     * fires tomorrow at 09:15, while 18:45 fires today. A time in the current minute counts as not
     * passed, so its first trigger lands at about now. Seconds and milliseconds keep the current
     * clock values.
     */
    private void scheduleDailyAlarm(int corrHour, int corrMinute) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(System.currentTimeMillis());
        int curHr = time.get(Calendar.HOUR_OF_DAY);
        int curMin = time.get(Calendar.MINUTE);

        // time already passed today, start tomorrow
        if (corrHour < curHr || (corrHour == curHr && corrMinute < curMin))
            time.add(Calendar.DAY_OF_YEAR, 1);

        time.set(Calendar.HOUR_OF_DAY, corrHour);
        time.set(Calendar.MINUTE, corrMinute);
        // Inexact repeating lets the system batch delivery, so the reminder may arrive some time
        // after the chosen minute.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, time.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarmIntent);

    }

    /**
     * Builds a 12-hour label. Hours 13-23 become 1-11 with PM, 12 stays 12 PM and 0 gives 12 AM.
     * Minutes below 10 get a leading zero. Example: (14, 5) gives "2:05 PM".
     */
    private String formatTime(int hour, int minute) {
        int hr = hour;
        int min = minute;
        String minuteS = "" + min;
        String amPm = (hour >= 12 && hour < 24) ? "PM" : "AM";
        if (hour > 12 && hour < 24)
            hr = hour - 12;
        else if (hour == 0)
            hr = 12;

        switch (min) {
            case 0:
                minuteS = "00";
                break;
            case 1:
                minuteS = "01";
                break;
            case 2:
                minuteS = "02";
                break;
            case 3:
                minuteS = "03";
                break;
            case 4:
                minuteS = "04";
                break;
            case 5:
                minuteS = "05";
                break;
            case 6:
                minuteS = "06";
                break;
            case 7:
                minuteS = "07";
                break;
            case 8:
                minuteS = "08";
                break;
            case 9:
                minuteS = "09";
                break;
        }

        return (hr + ":" + minuteS + " " + amPm);
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated layout, and before
     * setupListeners, which uses these views.
     */
    private void initViews() {
        toolbar = findViewById(R.id.toolbar);
        reminderStatusText = findViewById(R.id.tvReminderEnable);
        reminderSwitch = findViewById(R.id.switchReminder);
        disableMask = findViewById(R.id.disable_mask);
        reminderDateText = findViewById(R.id.tvDateReminder);
        setupToolbar();
    }

    private void onNotifButtonClick(View v) {
        enqueueNotifWork();
    }

    /**
     * Fires on user taps and on any setChecked that changes the state once this listener is
     * attached.
     */
    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        setReminderEnabled(isChecked);
    }

    private void onDateClick(View v) {
        showTimePicker();
    }

    /**
     * The switch's change listener is attached only after the initial setChecked calls. Because of
     * that order, restoring the saved state does not save the flag again or reschedule the alarm.
     */
    private void setupListeners() {
        Intent alertIntent = new Intent(this, ReminderReceiver.class);
        // Request code 0 with this intent identifies the alarm for both scheduling and
        // cancelling, the same one that setAlarm and NotifService set.
        alarmIntent = PendingIntent.getBroadcast(this, 0, alertIntent, 0);

        // getting saved values
        reminderEnabled = SettingsPrefs.isReminderEnabled(this);
        reminderHour = SettingsPrefs.getReminderHour(this);
        reminderMinute = SettingsPrefs.getReminderMinute(this);

        // show notification
        findViewById(R.id.btn_shownotif).setOnClickListener(this::onNotifButtonClick);
        // show the time
        reminderDateText.setText(formatTime(reminderHour, reminderMinute));
        if (reminderEnabled) {
            reminderStatusText.setText("Enabled");
            reminderSwitch.setChecked(true);
            disableMask.setVisibility(View.GONE);
        } else {
            reminderStatusText.setText("Disabled");
            reminderSwitch.setChecked(false);
            disableMask.setVisibility(View.VISIBLE);
        }
        // on reminder setting parent item clicked, also toggle the switch
        findViewById(R.id.settingReminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the field and then the switch fires onSwitchChanged, which saves the
                // flag and schedules or cancels the alarm; setReminderEnabled then sets the field
                // to the same value again.
                reminderEnabled = !reminderEnabled;
                reminderSwitch.setChecked(reminderEnabled);
            }
        });
        // Repeats the earlier setChecked; both calls run before the change listener exists, so
        // neither reaches onSwitchChanged.
        if (reminderEnabled)
            reminderSwitch.setChecked(true);
        else
            reminderSwitch.setChecked(false);
        reminderSwitch.setOnCheckedChangeListener(this::onSwitchChanged);
        //on reminder date item clicked open the dialog again
        findViewById(R.id.settingReminderDate).setOnClickListener(this::onDateClick);
    }

    /**
     * getSupportActionBar refers to this toolbar only after setSupportActionBar installs it, so
     * the order here matters.
     */
    private void setupToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Daily Reminder");
    }

    /**
     * The false argument makes the picker use a 12-hour clock. It starts at the current reminder
     * time, and the chosen time arrives in onTimeSet.
     */
    private void showTimePicker() {
        TimePickerDialog tpd = new TimePickerDialog(this, this::onTimeSet, reminderHour, reminderMinute, false);
        tpd.show();
    }

    /**
     * Updates the label, the saved prefs and the fields, then calls setAlarm with dailyRepeat
     * true, so the repeating branch is the one taken.
     */
    private void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        reminderDateText.setText(formatTime(hourOfDay, minute));
        SettingsPrefs.setReminderHour(ReminderSetting.this, hourOfDay);
        SettingsPrefs.setReminderMinute(ReminderSetting.this, minute);
        reminderHour = hourOfDay;
        reminderMinute = minute;
        setAlarm(true, true, hourOfDay, minute);
    }

    /**
     * Runs NotifWorker once through WorkManager, so the notification appears without waiting for
     * the alarm.
     */
    private void enqueueNotifWork() {
        // just show the notification
        OneTimeWorkRequest oneTimeRequest = new OneTimeWorkRequest.Builder(NotifWorker.class).build();
        WorkManager.getInstance().enqueue(oneTimeRequest);

    }

    /**
     * Finds the next hour:minute in the same way as scheduleDailyAlarm. Its PendingIntent equals
     * alarmIntent, so setting an alarm here replaces the one scheduleDailyAlarm made instead of
     * adding a second.
     */
    private void setAlarm(boolean reminderEnabled, boolean dailyRepeat, int hour, int minute) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Calendar calendar = Calendar.getInstance();
        // time already passed today, start tomorrow
        if (hour < calendar.get(Calendar.HOUR_OF_DAY) || (hour == calendar.get(Calendar.HOUR_OF_DAY) && minute < calendar.get(Calendar.MINUTE)))
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        Intent intent = new Intent(this, ReminderReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

        if (!dailyRepeat) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, SystemClock.elapsedRealtime() + 3000, pendingIntent);
        } else
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);


    }

    /**
     * On enable the time is read back from SettingsPrefs rather than from the fields; onTimeSet
     * writes both, so the two agree.
     */
    private void setReminderEnabled(boolean reminderEnabled) {
        if (reminderEnabled) {
            disableMask.setVisibility(View.GONE);
            reminderStatusText.setText("Enabled");
            SettingsPrefs.setReminderEnabled(ReminderSetting.this, true);
            scheduleDailyAlarm(SettingsPrefs.getReminderHour(ReminderSetting.this), SettingsPrefs.getReminderMinute(ReminderSetting.this));
            this.reminderEnabled = true;
        } else {
            disableMask.setVisibility(View.VISIBLE);
            reminderStatusText.setText("Disabled");
            SettingsPrefs.setReminderEnabled(ReminderSetting.this, false);
            this.reminderEnabled = false;
            cancelAlarm();
        }
    }

    /**
     * Reports RESULT_CANCELED, but Settings reads isEnabled without checking resultCode, so its
     * reminder label still updates.
     */
    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("isEnabled", reminderEnabled);
        setResult(RESULT_CANCELED, result);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reminder_setting);
        initViews();
        setupListeners();
    }

    /**
     * The toolbar's up arrow returns the same result as back, and every item is reported as
     * handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            Intent intent = new Intent();
            intent.putExtra("isEnabled", reminderEnabled);
            setResult(RESULT_CANCELED, intent);
            finish();
        }

        return true;
    }
}
