package com.galvatia.moneyman.activities;

import android.annotation.SuppressLint;

import c.a.a.b_2;
import c.a.a.f_2;

import io.realm.Realm;

/**
 * Handles the OK button of the reset dialog by starting DeleteDataTask.
 */
class ConfirmResetListener implements f_2.m {
    final ResetClickListener resetClickListener;

    ConfirmResetListener(ResetClickListener resetClickListener) {
        this.resetClickListener = resetClickListener;
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void a(f_2 dialog, b_2 which) {
        // close realm
        Realm realm = Realm.getDefaultInstance();
        realm.close();
        // delete data
        new DeleteDataTask(this).execute();

    }
}
