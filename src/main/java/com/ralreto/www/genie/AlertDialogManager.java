/*
 * Wraps AlertDialog.Builder so a screen can show a one-button result dialog with one call. It
 * keeps no state, and OK only dismisses the dialog because its listener is null.
 */
package com.ralreto.www.genie;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogManager {
    /**
     * Shows title and message with an OK button. status picks the success or failure icon; null
     * shows none.
     */
    public void showAlertDialog(Context context, String title, String message, Boolean status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null);
        if (status != null) {
            builder.setIcon(status ? R.drawable.success : R.drawable.fail);
        }
        builder.show();
    }
}
