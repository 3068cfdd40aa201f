package com.galvatia.moneyman.activities;

import c.a.a.b_2;
import c.a.a.f_2;

class RestartAfterResetListener implements f_2.m {
    final DeleteDataTask deleteDataTask;

    RestartAfterResetListener(DeleteDataTask deleteDataTask) {
        this.deleteDataTask = deleteDataTask;
    }

    @Override
    public void a(f_2 dialog, b_2 which) {
        dialog.dismiss();
        deleteDataTask.confirmListener.resetClickListener.settings.finishAffinity();
        deleteDataTask.confirmListener.resetClickListener.settings.startActivity(deleteDataTask.confirmListener.resetClickListener.launchIntent);
        System.exit(0);
    }
}
