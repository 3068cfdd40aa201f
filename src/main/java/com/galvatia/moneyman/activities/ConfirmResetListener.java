/*
 * Handles OK on the reset confirmation dialog by closing a default Realm instance and then
 * starting a DeleteDataTask, which wipes the data.
 */
package com.galvatia.moneyman.activities;

import android.annotation.SuppressLint;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import io.realm.Realm;

class ConfirmResetListener implements MaterialDialog.SingleButtonCallback {
    /**
     * Kept so that DeleteDataTask and RestartAfterResetListener can reach the Settings activity
     * and its launch intent.
     */
    final ResetClickListener resetClickListener;

    ConfirmResetListener(ResetClickListener resetClickListener) {
        this.resetClickListener = resetClickListener;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // close realm
        Realm realm = Realm.getDefaultInstance();
        realm.close();
        // delete data
        new DeleteDataTask(this).execute();

    }
}
