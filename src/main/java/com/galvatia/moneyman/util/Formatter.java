/*
 * Static helpers that turn stored values into display text and icons: default payment sources
 * saved through SettingsPrefs, amounts grouped by the chosen number style, epoch-millisecond
 * strings as dates and times, category names as tinted Material icons, and transaction type codes
 * as names. The date helpers use English month names and the device's time zone.
 */
package com.galvatia.moneyman.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import app.model.Category;

import com.galvatia.moneyman.R;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Formatter {

    /**
     * Overwrites both stored source lists with these defaults, so any sources the user added are
     * lost if this is called again.
     */
    public static void initDefaultSources(Context context) {
        List<String> esources = new ArrayList<>();
        esources.add("Cash");
        esources.add("Debit Card");
        esources.add("Credit Card");
        esources.add("Net Banking");
        esources.add("Digital Wallet");

        List<String> isources = new ArrayList<>();
        isources.add("Cash");
        isources.add("Online");
        isources.add("Other");

        SettingsPrefs.setIncomeSources(context, isources);
        SettingsPrefs.setExpenseSources(context, esources);
    }

    public static String formatAmount(Context context, float amount) {
        DecimalFormat decimalFormat;
        // The number style is read on every call, so a change in settings shows on the next
        // formatted amount without a restart.
        if (SettingsPrefs.isIndianFormat(context)) {
            decimalFormat = new DecimalFormat("#,##,##0.00");
        } else {
            // This pattern has no required integer digit, so 1234.5 prints as 1,234.50 but 0.5
            // prints as .50.
            decimalFormat = new DecimalFormat("#,###.00");
        }
        // A float keeps about seven significant digits, so 12345678.9 arrives as 12345679 and
        // prints as 12,345,679.00.
        return decimalFormat.format(amount);

    }

    public static String formatDate(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        // The string must hold epoch milliseconds; any other text, or null, makes parseLong throw
        // NumberFormatException.
        String d = simpleDateFormat.format(new Date(Long.parseLong(date)));
        return d;
    }

    public static String formatShortDate(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM", Locale.ENGLISH);
        String d = simpleDateFormat.format(new Date(Long.parseLong(date)));
        return d;
    }

    public static String formatDateTime(String date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
        String d = simpleDateFormat.format(new Date(Long.parseLong(date)));

        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        String d1 = simpleDateFormat1.format(new Date(Long.parseLong(date)));

        // Joins the two parts with two spaces, a comma and a space, in the shape dd MMM yyyy  ,
        // HH:mm.
        return d + "  , " + d1;
    }

    public static String formatTime12h(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        // hh is the 1 to 12 hour padded to two digits and a adds AM or PM in English, so 20:05
        // shows as 08:05 PM.
        String d = simpleDateFormat.format(new Date(Long.parseLong(time)));
        return d;
    }

    public static String formatTime24h(String time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        String d = simpleDateFormat.format(new Date(Long.parseLong(time)));
        return d;
    }

    public static Drawable getCategoryIcon(Context context, Category category) {
        MaterialDrawableBuilder.IconValue res;
        MaterialDrawableBuilder icon = MaterialDrawableBuilder.with(context);
        // Names match exactly, case included, so food falls to the default tag icon; a null name
        // throws NullPointerException, as a switch on any null string does.
        switch (category.getName()) {
            case "Transport":
                res = MaterialDrawableBuilder.IconValue.CAR;
                break;
            case "Shopping":
                res = MaterialDrawableBuilder.IconValue.SHOPPING;
                break;
            case "Household":
                res = MaterialDrawableBuilder.IconValue.HOME;
                break;
            case "Food":
                res = MaterialDrawableBuilder.IconValue.FOOD;
                break;
            case "Gift":
                res = MaterialDrawableBuilder.IconValue.GIFT;
                break;
            case "Other":
                res = MaterialDrawableBuilder.IconValue.POUND_BOX;
                break;
            case "Entertainment":
                res = MaterialDrawableBuilder.IconValue.MOVIE;
                break;
            case "Salary":
                res = MaterialDrawableBuilder.IconValue.CASH_MULTIPLE;
                break;
            default:
                res = MaterialDrawableBuilder.IconValue.TAG;
                break;
        }
        // The tint comes from the category's own color; getGrayCategoryIcon repeats the same name
        // mapping but tints gray, so a new mapping must be added to both switches.
        icon.setColor(category.getColor());
        icon.setIcon(res);
        return icon.build();
    }

    public static Drawable getGrayCategoryIcon(Context context, Category category) {
        MaterialDrawableBuilder.IconValue res;
        MaterialDrawableBuilder icon = MaterialDrawableBuilder.with(context);
        switch (category.getName()) {
            case "Transport":
                res = MaterialDrawableBuilder.IconValue.CAR;
                break;
            case "Shopping":
                res = MaterialDrawableBuilder.IconValue.SHOPPING;
                break;
            case "Household":
                res = MaterialDrawableBuilder.IconValue.HOME;
                break;
            case "Food":
                res = MaterialDrawableBuilder.IconValue.FOOD;
                break;
            case "Gift":
                res = MaterialDrawableBuilder.IconValue.GIFT;
                break;
            case "Other":
                res = MaterialDrawableBuilder.IconValue.POUND_BOX;
                break;
            case "Entertainment":
                res = MaterialDrawableBuilder.IconValue.MOVIE;
                break;
            case "Salary":
                res = MaterialDrawableBuilder.IconValue.CASH_MULTIPLE;
                break;
            default:
                res = MaterialDrawableBuilder.IconValue.TAG;
                break;
        }
        icon.setColor(context.getResources().getColor(R.color.gray));
        icon.setIcon(res);
        return icon.build();
    }

    public static String getTxnTypeName(int type) {
        switch (type) {
            case 1:
                return "Debit";
            case 2:
                return "Credit";
        }
        // Any code other than 1 or 2 gives null, so callers that print or compare the result need
        // to handle that case.
        return null;
    }
}
