package com.galvatia.moneyman.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Every setting lives in the "DefPref" file, opened with mode 0 (private). Writes use apply: the
 * new value is visible to reads in this process at once, while the disk write happens later.
 */
public class SettingsPrefs {

    public static void setReminderHour(Context a, int hour) {
        a.getSharedPreferences("DefPref", 0).edit().putInt("settingReminderHr", hour).apply();
    }
    public static void setReminderMinute(Context a, int min) {
        a.getSharedPreferences("DefPref", 0).edit().putInt("settingReminderMin", min).apply();
    }
    public static int getReminderMinute(Context a) {
        // The default reminder time is 20:00, with this getter giving minute 0 and getReminderHour
        // giving hour 20.
        return a.getSharedPreferences("DefPref", 0).getInt("settingReminderMin", 0);
    }

    public static int getReminderHour(Context a) {
        return a.getSharedPreferences("DefPref", 0).getInt("settingReminderHr", 20);
    }

    public static void setColumnView(Context a, int c) {
        a.getSharedPreferences("DefPref", 0).edit().putInt("settingColumnView", c).apply();
    }

    public static int getColumnView(Context a) {
        return a.getSharedPreferences("DefPref", 0).getInt("settingColumnView", 0);
    }

    public static void setFormat(Context a, int c) {
        a.getSharedPreferences("DefPref", 0).edit().putInt("settingFormat", c).apply();
    }

    public static int getFormat(Context a) {
        return a.getSharedPreferences("DefPref", 0).getInt("settingFormat", 0);
    }

    public static void setRestoreChecked(Context a, boolean c) {
        a.getSharedPreferences("DefPref", 0).edit().putBoolean("setRestoretoBeChecked", c).apply();
    }

    public static boolean isRestoreChecked(Context a) {
        return a.getSharedPreferences("DefPref", 0).getBoolean("setRestoretoBeChecked", false);
    }

    public static void setReminderEnabled(Context a, boolean s) {
        a.getSharedPreferences("DefPref", 0).edit().putBoolean("settingReminder", s).apply();
    }

    public static boolean isReminderEnabled(Context a) {
        // Reminders count as enabled until explicitly turned off.
        return a.getSharedPreferences("DefPref", 0).getBoolean("settingReminder", true);
    }

    /**
     * The list is stored as one comma-joined string. A name containing a comma comes back as two
     * entries.
     */
    public static void setExpenseSources(Context a, List<String> sources) {
        a.getSharedPreferences("DefPref", 0).edit().putString("esourcelist", TextUtils.join(",", sources)).apply();
    }

    public static void setIncomeSources(Context a, List<String> sources) {
        a.getSharedPreferences("DefPref", 0).edit().putString("isourcelist", TextUtils.join(",", sources)).apply();
    }

    /**
     * Each call returns a new mutable list. A missing key and an empty stored string both give an
     * empty list.
     */
    public static List<String> getIncomeSources(Context a) {
        String cv = a.getSharedPreferences("DefPref", 0).getString("isourcelist", null);
        if (cv != null) {
            List<String> list = new ArrayList<>(Arrays.asList(TextUtils.split(cv, ",")));
            return list;
        } else {
            return new ArrayList<>();
        }
    }

    public static void setAppVersion(Context a, int version) {
        a.getSharedPreferences("DefPref", 0).edit().putInt("appversion", version).apply();
    }

    public static int getAppVersion(Context a) {
        return a.getSharedPreferences("DefPref", 0).getInt("appversion", 0);
    }
    public static void setBackupSearch(Context a, boolean setTobeChecked) {
        a.getSharedPreferences("DefPref", 0).edit().putBoolean("backupsearch", setTobeChecked).apply();
    }

    public static boolean isBackupSearch(Context a) {
        return a.getSharedPreferences("DefPref", 0).getBoolean("backupsearch", false);
    }

    public static void setBalanceView(Context a, boolean c) {
        a.getSharedPreferences("DefPref", 0).edit().putBoolean("settingBalanceView", c).apply();
    }

    public static boolean isBalanceView(Context a) {
        return a.getSharedPreferences("DefPref", 0).getBoolean("settingBalanceView", true);
    }

    public static void setCreditDefaultCategory(Context a, String category) {
        a.getSharedPreferences("DefPref", 0).edit().putString("defcatcredit", category).apply();
    }

    public static void setDebitDefaultCategory(Context a, String category) {
        a.getSharedPreferences("DefPref", 0).edit().putString("defcatdebit", category).apply();
    }


    /**
     * Writes exactly as saveBooleanPref does. The getter chosen sets the default for a missing
     * key: getBooleanPref gives true, getBooleanPrefFalse gives false.
     */
    public static void setBooleanPref(Context a, String name, boolean c) {
        a.getSharedPreferences("DefPref", 0).edit().putBoolean(name, c).apply();
    }

    public static boolean getBooleanPref(Context a, String name) {
        return a.getSharedPreferences("DefPref", 0).getBoolean(name, true); //default true
    }

    public static void saveBooleanPref(Context a, String name, boolean c) {
        a.getSharedPreferences("DefPref", 0).edit().putBoolean(name, c).apply();
    }

    public static boolean getBooleanPrefFalse(Context a, String name) {
        return a.getSharedPreferences("DefPref", 0).getBoolean(name, false); //default false
    }

    public static void setIndianFormat(Context a, boolean c) {
        a.getSharedPreferences("DefPref", 0).edit().putBoolean("indianFormat", c).apply();
    }

    public static boolean isIndianFormat(Context a) {
        // Indian grouping is used unless it has been turned off.
        return a.getSharedPreferences("DefPref", 0).getBoolean("indianFormat", true);
    }

    public static void setFirstRun(Context a, boolean b) {
        a.getSharedPreferences("DefPref", 0).edit().putBoolean("isFirst", b).apply();
    }

    public static boolean isFirstRun(Context a) {
        // A missing key means the app has not yet recorded a first run.
        return a.getSharedPreferences("DefPref", 0).getBoolean("isFirst", true);
    }




    public static List<String> getExpenseSources(Context a) {
        String cv = a.getSharedPreferences("DefPref", 0).getString("esourcelist", null);
        if (cv != null) {
            List<String> list = new ArrayList<>(Arrays.asList(TextUtils.split(cv, ",")));
            return list;
        } else {
            return new ArrayList<>();
        }
    }
}
