/*
 * Shows and closes a bare progress spinner dialog. It cannot be cancelled by the user, so only
 * dismissDialog closes it.
 */
package com.apps.utils;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The progress dialog shown while the notes load.
 */
public class DialogUtils {

    public static Dialog displayProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        // A null dialog, or one that is no longer showing, is skipped.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
