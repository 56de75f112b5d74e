/*
 * A ProgressDialog for a context; the loading message is kept in the package-visible message
 * field.
 */
package com.eldara.utilities_old;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog extends ProgressDialog {

    String message;

    public CustomProgressDialog(Context context, String loadingMessage) {
        super(context);
        this.message = loadingMessage;
    }
}
