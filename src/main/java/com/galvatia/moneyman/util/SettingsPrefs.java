/*
 * Reads and writes each user setting as a typed key in one shared preferences file, with a static
 * getter and setter per setting plus generic boolean accessors that take any key. Each getter
 * supplies its own default when the key is missing, and list settings are flattened to one
 * comma-joined string. NotifService reads the reminder time, and Formatter reads the number style
 * and writes the default source lists.
 */
package com.galvatia.moneyman.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every setting lives in the "DefPref" file, opened in private mode. Writes use apply: the
 * new value is visible to reads in this process at once, while the disk write happens later.
 */
public class SettingsPrefs {

    /**
     * Hours are in 24-hour form, since NotifService compares them with Calendar.HOUR_OF_DAY; no
     * range is checked here.
     */
    public static void setReminderHour(Context context, int hour) {
        context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).edit().putInt("settingReminderHr", hour).apply();
    }
    public static void setReminderMinute(Context context, int min) {
        context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).edit().putInt("settingReminderMin", min).apply();
    }
    public static int getReminderMinute(Context context) {
        return context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).getInt("settingReminderMin", 0);
    }

    public static int getReminderHour(Context context) {
        // With nothing stored the reminder falls at 20:00, from this default hour and the minute
        // default of 0.
        return context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).getInt("settingReminderHr", 20);
    }

    public static void setColumnView(Context context, int value) {
        context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).edit().putInt("settingColumnView", value).apply();
    }

    public static int getColumnView(Context context) {
        return context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).getInt("settingColumnView", 0);
    }

    public static void setFormat(Context context, int value) {
        context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).edit().putInt("settingFormat", value).apply();
    }

    public static int getFormat(Context context) {
        return context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).getInt("settingFormat", 0);
    }

    public static void setRestoreChecked(Context context, boolean value) {
        context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).edit().putBoolean("setRestoretoBeChecked", value).apply();
    }

    public static boolean isRestoreChecked(Context context) {
        return context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).getBoolean("setRestoretoBeChecked", false);
    }

    public static void setReminderEnabled(Context context, boolean value) {
        context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).edit().putBoolean("settingReminder", value).apply();
    }

    public static boolean isReminderEnabled(Context context) {
        // Defaults to true, so a fresh install counts as having the reminder on.
        return context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).getBoolean("settingReminder", true);
    }

    public static void setExpenseSources(Context context, List<String> sources) {
        // Names are joined with commas, so a source name that itself contains a comma comes back
        // from the getter as two entries.
        context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).edit().putString("esourcelist", TextUtils.join(",", sources)).apply();
    }

    public static void setIncomeSources(Context context, List<String> sources) {
        context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).edit().putString("isourcelist", TextUtils.join(",", sources)).apply();
    }

    public static List<String> getIncomeSources(Context context) {
        String cv = context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).getString("isourcelist", null);
        if (cv != null) {
            // The split result is copied into an ArrayList so callers can add or remove entries,
            // which the fixed-size list from Arrays.asList would not allow.
            List<String> list = new ArrayList<>(Arrays.asList(TextUtils.split(cv, ",")));
            return list;
        } else {
            // A missing key yields a new empty list rather than null.
            return new ArrayList<>();
        }
    }

    public static void setAppVersion(Context context, int version) {
        context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).edit().putInt("appversion", version).apply();
    }

    public static int getAppVersion(Context context) {
        return context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).getInt("appversion", 0);
    }
    public static void setBackupSearch(Context context, boolean setTobeChecked) {
        context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).edit().putBoolean("backupsearch", setTobeChecked).apply();
    }

    public static boolean isBackupSearch(Context context) {
        return context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).getBoolean("backupsearch", false);
    }

    public static void setBalanceView(Context context, boolean value) {
        context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).edit().putBoolean("settingBalanceView", value).apply();
    }

    public static boolean isBalanceView(Context context) {
        return context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).getBoolean("settingBalanceView", true);
    }

    public static void setCreditDefaultCategory(Context context, String category) {
        context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).edit().putString("defcatcredit", category).apply();
    }

    public static void setDebitDefaultCategory(Context context, String category) {
        context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).edit().putString("defcatdebit", category).apply();
    }


    /**
     * Same effect as saveBooleanPref; the generic accessors share the file with the named
     * settings, so a name such as isFirst reads or writes the first-run flag.
     */
    public static void setBooleanPref(Context context, String name, boolean value) {
        context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).edit().putBoolean(name, value).apply();
    }

    public static boolean getBooleanPref(Context context, String name) {
        return context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).getBoolean(name, true); //default true
    }

    public static void saveBooleanPref(Context context, String name, boolean value) {
        context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).edit().putBoolean(name, value).apply();
    }

    /**
     * Differs from getBooleanPref only in the default, so the same missing key reads true through
     * one and false through the other.
     */
    public static boolean getBooleanPrefFalse(Context context, String name) {
        return context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).getBoolean(name, false); //default false
    }

    public static void setIndianFormat(Context context, boolean value) {
        context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).edit().putBoolean("indianFormat", value).apply();
    }

    public static boolean isIndianFormat(Context context) {
        // Defaults to true, so Formatter uses the #,##,##0.00 pattern until the user turns this
        // off.
        return context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).getBoolean("indianFormat", true);
    }

    public static void setFirstRun(Context context, boolean value) {
        context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).edit().putBoolean("isFirst", value).apply();
    }

    public static boolean isFirstRun(Context context) {
        // Reads true until something stores false under isFirst.
        return context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).getBoolean("isFirst", true);
    }




    /**
     * Mirrors getIncomeSources with the esourcelist key, so a change to the storage format needs
     * the same change in both.
     */
    public static List<String> getExpenseSources(Context context) {
        String cv = context.getSharedPreferences("DefPref", Context.MODE_PRIVATE).getString("esourcelist", null);
        if (cv != null) {
            List<String> list = new ArrayList<>(Arrays.asList(TextUtils.split(cv, ",")));
            return list;
        } else {
            return new ArrayList<>();
        }
    }
}
