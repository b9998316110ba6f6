package com.app.opperaprovider.common;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The "please wait" progress dialog shown while a request runs.
 */
public class DialogClass {

    private ProgressDialog progressDialog;

    public DialogClass(Activity activity) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Please wait...");
        // Not cancelable, so only hideDialog closes it; every showDialog needs a matching
        // hideDialog.
        progressDialog.setCancelable(false);
    }

    public void showDialog() {
        // The guard keeps repeated calls from showing an already shown dialog.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing when the dialog is not showing.
     */
    public void hideDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
