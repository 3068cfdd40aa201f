/*
 * Starts the reset flow from the Settings screen. It first fetches the launch intent of the app's
 * own package for the later restart, then asks for confirmation. OK goes to ConfirmResetListener,
 * and Cancel only closes the dialog.
 */
package com.galvatia.moneyman.activities;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class ResetClickListener implements View.OnClickListener {
    /**
     * The host activity: it is the dialogs' context, and the later reset steps reach it through
     * this field.
     */
    final Settings settings;
    /**
     * Set on each click before the dialog appears; RestartAfterResetListener starts it once the
     * data is gone.
     */
    public Intent launchIntent;

    ResetClickListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View v) {
        // get the launch intent to restart app on reset
        launchIntent = settings.getPackageManager().getLaunchIntentForPackage("com.galvatia.moneyman");
        launchIntent.putExtra("some_data", "value");
        // confirm the reset
        MaterialDialog.Builder builder = new MaterialDialog.Builder(settings);
        builder.title("Are you sure?");
        builder.content(
                "All data will be deleted."
        );
        builder.positiveText("OK");
        builder.onPositive(new ConfirmResetListener(this));
        builder.negativeText("Cancel");
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
