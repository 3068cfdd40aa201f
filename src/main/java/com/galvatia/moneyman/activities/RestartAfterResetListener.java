/*
 * Restarts the app after a reset: it dismisses the dialog, finishes the Settings activity's task
 * stack, starts the saved launch intent and then ends the process.
 */
package com.galvatia.moneyman.activities;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

class RestartAfterResetListener implements MaterialDialog.SingleButtonCallback {
    final DeleteDataTask deleteDataTask;

    RestartAfterResetListener(DeleteDataTask deleteDataTask) {
        this.deleteDataTask = deleteDataTask;
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        deleteDataTask.confirmListener.resetClickListener.settings.finishAffinity();
        deleteDataTask.confirmListener.resetClickListener.settings.startActivity(deleteDataTask.confirmListener.resetClickListener.launchIntent);
        // Ending the process drops every object held in memory from before the reset.
        System.exit(0);
    }
}
