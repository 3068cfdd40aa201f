package com.galvatia.moneyman.activities;

import android.content.Intent;
import android.view.View;

import c.a.a.b_2;
import c.a.a.f_2;

/**
 * Asks for confirmation before wiping all data. launchIntent is built here and stored so the
 * restart step can start the app after deletion.
 */
class ResetClickListener implements View.OnClickListener {
    final Settings settings;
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
        f_2.d_2 builder = new f_2.d_2(settings);
        builder.A("Are you sure?");
        builder.e(
                "All data will be deleted."
        );
        builder.v("OK");
        builder.t(new ConfirmResetListener(this));
        builder.o("Cancel");
        builder.r(new f_2.m() {
            @Override
            public void a(f_2 dialog, b_2 which) {
                dialog.dismiss();
            }
        });
        builder.w();
    }
}
