package com.galvatia.moneyman.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import c.a.a.f_2;
import c.d.a.d.b_2;

import io.realm.Realm;

/**
 * Deletes Realm data and the "daybook_db" database off the main thread. A non-cancelable progress
 * dialog blocks the screen meanwhile, and a restart prompt follows.
 */
class DeleteDataTask extends AsyncTask<Void, Void, Integer> {
    final ConfirmResetListener confirmListener;
    ProgressDialog progressDialog;

    DeleteDataTask(ConfirmResetListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        // Realm instances belong to one thread, so this background thread opens its own and closes
        // it after committing.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.C0(b_2.class);
        realm.R();
        realm.close();
        confirmListener.resetClickListener.settings.deleteDatabase("daybook_db");
        // Always returns 0, and onPostExecute ignores the value.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // onPreExecute runs before doInBackground, so progressDialog is assigned by now.
        progressDialog.dismiss();
        f_2.d_2 b = new f_2.d_2(confirmListener.resetClickListener.settings);
        b.A("Import Complete!");
        b.e("The app needs to be restarted.");
        b.v("OK");
        // listen on restart
        b.t(new RestartAfterResetListener(this));
        b.w();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(confirmListener.resetClickListener.settings);
        progressDialog.setMessage("Deleting data...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
