/*
 * Logs the current user out from a Runnable. Building the object already sets the global
 * logging-out flag, so a running keep-alive loop stops at its next check even before run is
 * called. With a non-empty session id, run stops the keep-alive thread and asks the server to log
 * out the user held in GlobalSettings. It then either switches to the login screen on the UI
 * thread or has the parent clean itself up. With an empty id it posts an error message to the
 * handler.
 */
package com.solvirel.dovetvdroid.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solvirel.dovetvdroid.IAsyncCommandHandler;
import com.solvirel.dovetvdroid.UserLoginScreenActivity;
import com.solvirel.dovetvdroid.dao.UserSessionManager;
import com.solvirel.dovetvdroid.util.GlobalSettings;

/**
 * User Logout Manager
 */
public class UserLogoutManager implements Runnable {

    private Activity parentActivity;

    private Handler handler;

    private String sessionId;

    private ProgressDialog initializingDialog;

    /**
     * @param parentActivity
     * @param handler
     * @param sessionId
     * @param initializingDialog
     */
    public UserLogoutManager(Activity parentActivity, Handler handler, String sessionId,
            ProgressDialog initializingDialog) {
        this.parentActivity = parentActivity;
        this.handler = handler;
        this.sessionId = sessionId;
        this.initializingDialog = initializingDialog;

        // The flag is set here rather than in run, so it is visible as soon as the logout is
        // requested. UserLoginManager clears it again after a later login that returns channels.
        GlobalSettings.setLoggingOut(true);
    }

    @Override
    public void run() {
        System.out.println("UserLogoutManager::run(): logging out... " + this.sessionId);

        // Logout for the Valid sessionId.
        if (!this.sessionId.isEmpty() && !this.sessionId.equals("")) {
            Log.i("UserLogoutManager::run()", " Proceeding with logout/");

            // Stop the KeepAlive Thread - Start:
            GlobalSettings.stopUserKeepAliveThread();
            // Stop the KeepAlive Thread - End.

            UserSessionManager clientManager = UserSessionManager.getInstance();
            // The session id only selects this branch; the server call uses the user object stored
            // globally, not this.sessionId.
            String logoutServerResponse = clientManager.doUserLogout(GlobalSettings.getUser());
            Log.i("UserLogoutManager::run()", " logoutServerResponse " + logoutServerResponse);

            // When this flag is set, LaunchNewActivityManager dismisses the dialog and starts the
            // login screen, then finishes the parent unless the screen level is 3. Otherwise the
            // parent's activityCleanup runs directly on the thread executing run.
            if (GlobalSettings.isChannelListingLoadedFromSplashScreen()) {
                // Start the Login Screen:
                Intent launchLoginScreen = new Intent(this.parentActivity, UserLoginScreenActivity.class);
                // Call Control to LaunchNewActivityManager - Start:
                this.parentActivity.runOnUiThread(new LaunchNewActivityManager(launchLoginScreen, this.parentActivity,
                        this.initializingDialog));
                // Call Control to LaunchNewActivityManager - End.
            } else {
                // Cleanup User Resources and Exit - Start:
                ((IAsyncCommandHandler) parentActivity).activityCleanup();
                // Cleanup User Resources and Exit - End.
            }

            System.out.println("LaunchLoginActivity::run(): Exiting after Auto Login...");

        } else {
            // No CMD_KEY is set, so a MessagesHandlerManager treats this message as ERROR and
            // shows the text in an error dialog.
            Bundle dataBundle = new Bundle();
            dataBundle.putString(MessagesHandlerManager.ERR_KEY, "Error in logging user out!!!");
            Message msg = new Message();
            msg.setData(dataBundle);
            handler.sendMessage(msg);
            System.out.println("LaunchLoginActivity::run(): Exiting after Login Screen Activity Launched...");
        }
    }

}
