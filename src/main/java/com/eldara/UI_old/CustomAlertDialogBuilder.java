package com.eldara.UI_old;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * AlertDialog builder that starts with the given title and message.
 */
public class CustomAlertDialogBuilder extends AlertDialog.Builder {

    public CustomAlertDialogBuilder(Context context, String title, String message) {
        super(context);
        setTitle(title);
        setMessage(message);
    }
}
