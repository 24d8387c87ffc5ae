package com.solvirel.dovetvdroid.manager;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solvirel.dovetvdroid.ChannelListingScreenActivity;
import com.solvirel.dovetvdroid.dao.UserSessionManager;
import com.solvirel.dovetvdroid.dto.ChannelDTO;
import com.solvirel.dovetvdroid.dto.UserSession;
import com.solvirel.dovetvdroid.util.GlobalSettings;

import java.util.ArrayList;

/**
 * Responsible for logging in the User.
 */
public class UserLoginManager implements Runnable {

    private Activity parentActivity;

    private Handler handler;

    private String email;

    private String password;

    private String deviceUDID;

    private ProgressDialog initializingDialog;

    /**
     * Constructor.
     * 
     * @param parentActivity
     * @param handler
     * @param email
     * @param password
     * @param deviceUDID
     * @param initializingDialog
     */
    public UserLoginManager(Activity parentActivity, Handler handler, String email, String password, String deviceUDID,
            ProgressDialog initializingDialog) {
        this.parentActivity = parentActivity;
        this.handler = handler;
        this.email = email;
        this.password = password;
        this.initializingDialog = initializingDialog;
        this.deviceUDID = deviceUDID;
    }

    /**
     * @return the deviceUDID
     */
    public String getDeviceUDID() {
        return deviceUDID;
    }

    /**
     * @param deviceUDID the deviceUDID to set
     */
    public void setDeviceUDID(String deviceUDID) {
        this.deviceUDID = deviceUDID;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // Runs on a worker thread. The server calls happen here, and results go back through
        // runOnUiThread or the handler.
        System.out.println("UserLoginManager::run(): logging...");

        // Login for the Valid emailId.
        if (!this.email.isEmpty() && !this.email.equals("")) {

            Log.i("LaunchLoginActivity::run()", " Proceeding with login");
            UserSessionManager userSessionManager = UserSessionManager.getInstance(email, password, deviceUDID);
            UserSession user = userSessionManager.doUserLogin();

            // Starts empty, so a null user reaches the error branch with "" as the message.
            String sessionId = "";
            if (user != null) {
                sessionId = user.getSessionID();
            }
            Log.i("LaunchLoginActivity::run()", " sessionId " + sessionId);

            // A session id starting with "Error" is taken as the server's error text and forwarded
            // unchanged.
            if (!sessionId.isEmpty() && !sessionId.equals("") && !sessionId.startsWith("Error")) {
                // Get the User's Subscribed Channels - Start:
                ArrayList<ChannelDTO> userSubscribedChannels = userSessionManager.getUserSubscribedChannels(user);
                user.setUserSubscribedChannels(userSubscribedChannels);
                // Get the User's Subscribed Channels - End.

                // Setting the UserIdentity to User:
                GlobalSettings.setUser(user);

                if (userSubscribedChannels != null) {
                    // Cleared before launching, so code that checks isLoggingOut, such as the keep
                    // alive loop, sees an active session.
                    GlobalSettings.setLoggingOut(false);
                    // Start the Channel Listing Screen:
                    Intent launchChannelListingScreen = new Intent(this.parentActivity,
                            ChannelListingScreenActivity.class);
                    // Call Control to LaunchNewActivityManager - Start:
                    // The listing screen is started from the UI thread, and the dialog is handed
                    // over with it.
                    this.parentActivity.runOnUiThread(new LaunchNewActivityManager(launchChannelListingScreen,
                            this.parentActivity, this.initializingDialog));
                    // Call Control to LaunchNewActivityManager - End.
                } else {
                    // Logout the User via Server - Start:
                    userSessionManager.doUserLogout(user);
                    // Logout the User via Server - End.
                    
                    this.sendServerErrorToParentThreadHandler(GlobalSettings.getErrMessage());
                }
            } else {
                this.sendServerErrorToParentThreadHandler(sessionId);
            }

            System.out.println("LaunchLoginActivity::run(): Exiting after Auto Login...");

        } else {
            System.out.println("LaunchLoginActivity::run(): Exiting after Login Screen Activity Launched...");
        }
    }

    /**
     * Only ERR_KEY is set, so the handler shows the text as an error.
     */
    private void sendServerErrorToParentThreadHandler(String errorMessage) {
        Bundle bundle = new Bundle();
        bundle.putString(MessagesHandlerManager.ERR_KEY, errorMessage);
        Message msg = new Message();
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

}
