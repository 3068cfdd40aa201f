/*
 * Wipes the app's data off the UI thread while a progress dialog that cannot be cancelled covers
 * the Settings screen. doInBackground deletes every Transaction in the default Realm and then
 * removes the SQLite database named daybook_db. onPostExecute swaps the progress dialog for a
 * restart prompt and passes this task on to RestartAfterResetListener.
 */
package com.galvatia.moneyman.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.afollestad.materialdialogs.MaterialDialog;
import app.model.Transaction;

import io.realm.Realm;

class DeleteDataTask extends AsyncTask<Void, Void, Integer> {
    final ConfirmResetListener confirmListener;
    /**
     * Created in onPreExecute, which runs on the UI thread before doInBackground starts, so it is
     * set by the time onPostExecute dismisses it.
     */
    ProgressDialog progressDialog;

    DeleteDataTask(ConfirmResetListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        Realm realm = Realm.getDefaultInstance();
        // Realm writes must happen inside a transaction, and this Realm is opened on the worker
        // thread because a Realm instance belongs to the thread that created it.
        realm.beginTransaction();
        realm.delete(Transaction.class);
        realm.commitTransaction();
        realm.close();
        confirmListener.resetClickListener.settings.deleteDatabase("daybook_db");
        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        progressDialog.dismiss();
        MaterialDialog.Builder b = new MaterialDialog.Builder(confirmListener.resetClickListener.settings);
        b.title("Reset Complete!");
        b.content("The app needs to be restarted.");
        b.positiveText("OK");
        // listen on restart
        b.onPositive(new RestartAfterResetListener(this));
        b.show();
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(confirmListener.resetClickListener.settings);
        progressDialog.setMessage("Deleting data...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
