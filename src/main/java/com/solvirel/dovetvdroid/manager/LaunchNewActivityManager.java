package com.solvirel.dovetvdroid.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.solvirel.dovetvdroid.IAsyncCommandHandler;
import com.solvirel.dovetvdroid.util.GlobalSettings;

/**
 * This is a helper class to launch the other main Activity upon completion of
 * asynchronous task.
 */
public class LaunchNewActivityManager implements Runnable {

    private Intent intent;

    private Activity parentActivity;

    private ProgressDialog initializingDialog;

    /**
     * Constructor to Initialize this class.
     * 
     * @param intent
     * @param parentActivity
     * @param initializingDialog
     */
    public LaunchNewActivityManager(Intent intent, Activity parentActivity, ProgressDialog initializingDialog) {
        this.intent = intent;
        this.parentActivity = parentActivity;
        this.initializingDialog = initializingDialog;
    }

    /**
     * Run procedure to start the new Activity.
     */
    @Override
    public void run() {
        // This runs on the UI thread through runOnUiThread, so the dialog is dismissed here.
        // Clearing the field makes a second run skip the dismiss.
        if (initializingDialog != null) {
            initializingDialog.dismiss();
            initializingDialog = null;
        }

        int currentScreen = GlobalSettings.getScreenLevel();
        // With a null parent nothing is launched, but the dialog is still dismissed.
        if (parentActivity != null) {
            parentActivity.startActivity(intent);
            // On screen level 3 the parent cleans itself up instead of being finished.
            if (currentScreen == 3) {
                // At level 3 the parent must implement IAsyncCommandHandler, or this cast throws
                // ClassCastException.
                ((IAsyncCommandHandler) parentActivity).activityCleanup();
            } else {
                parentActivity.finish();
            }
        }
    }

}
