package com.solvirel.dovetvdroid;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Implemented by the screens that show a task's error to the user.
 */
public interface IErrorHandler {

    /**
     * Shows an error dialog on the given activity.
     * 
     * @param title
     * @param message
     * @param button the text of the dialog's button
     * @param listener called when the button is clicked, may be null
     * @param activity
     */
    void showErrorDialog(String title, String message, String button, DialogInterface.OnClickListener listener,
            Activity activity);
}
