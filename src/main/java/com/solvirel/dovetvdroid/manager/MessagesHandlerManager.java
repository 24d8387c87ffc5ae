package com.solvirel.dovetvdroid.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solvirel.dovetvdroid.IAsyncCommandHandler;
import com.solvirel.dovetvdroid.IErrorHandler;

/**
 * Handler Class For handling various Custom messages.
 */
public class MessagesHandlerManager extends Handler {

    /**
     * Must implement both IAsyncCommandHandler and IErrorHandler. Each branch casts to one of
     * them, and a missing interface throws ClassCastException.
     */
    private Activity parentActivity;

    /**
     * Convenience constants for Message communications
     */
    public static final int ERROR = -1;

    public static final int SUCCESS = 1;

    public static final int DISMISS = 2;

    public static final int CLEANUP = 3;

    public static final String ERR_KEY = "error_msg";

    public static final String CMD_RESPONSE = "CMD_RESPONSE";

    public static final String CMD_KEY = "CMD_MSG";

    /**
     * Inititializes this class by storing a reference to the parent Activity.
     * 
     * @param parent
     */
    public MessagesHandlerManager(Activity parent) {
        parentActivity = parent;
    }

    /**
     * This procedure handles different Message send by 
     * Child Thread.
     * In case the message or its data is null, nothing is done.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        Bundle dataBundle = msg.getData();
        if (dataBundle == null) {
            return;
        }
        // A bundle without CMD_KEY reads as ERROR. Senders that put only ERR_KEY therefore get the
        // error dialog.
        int status = dataBundle.getInt(MessagesHandlerManager.CMD_KEY, MessagesHandlerManager.ERROR);
        String errMessage = null;

        switch (status) {
        case MessagesHandlerManager.SUCCESS:

            // Null when the sender did not put CMD_RESPONSE in the bundle.
            String dataResponse = dataBundle.getString(MessagesHandlerManager.CMD_RESPONSE);
            // execute the success return command
            ((IAsyncCommandHandler) parentActivity).successMessage(dataResponse);
            break;
        case MessagesHandlerManager.DISMISS:
            ((IAsyncCommandHandler) parentActivity).dismissDialog();
            break;
        case MessagesHandlerManager.CLEANUP:
            ((IAsyncCommandHandler) parentActivity).activityCleanup();
            break;
        case MessagesHandlerManager.ERROR:
        // Any other status, such as 0 or 4, is also shown as an error.
        default:

            // A missing ERR_KEY gives an empty message rather than null.
            errMessage = dataBundle.getString(MessagesHandlerManager.ERR_KEY, "");
            Log.i("MessagesHandlerManager::handleMessage(): ", "ERR_KEY " + errMessage);
            ((IErrorHandler) parentActivity).showErrorDialog("Error", errMessage,
            	    "OK", null, parentActivity);
            break;
        }
    }

}
