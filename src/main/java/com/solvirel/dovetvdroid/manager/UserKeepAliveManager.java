/*
 * Keeps a logged-in session alive from a Runnable. Every minute it sends a keep-alive for the
 * stored session id through the UserSessionManager singleton, and it repeats until the server
 * reply contains "Error" or the global logging-out flag is set. An empty session id is reported to
 * the given Handler as an error message instead. On a normal exit it clears the keep-alive thread
 * reference held in GlobalSettings.
 */
package com.solvirel.dovetvdroid.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solvirel.dovetvdroid.dao.UserSessionManager;
import com.solvirel.dovetvdroid.util.GlobalSettings;

/**
 * Responsible for sending periodic keep alive message to the server.
 */
public class UserKeepAliveManager implements Runnable {

    private Activity parentActivity;

    private Handler handler;

    private String sessionId;

    /**
     * Constructor.
     * 
     * @param parentActivity
     * @param handler
     * @param sessionId
     */
    public UserKeepAliveManager(Activity parentActivity, Handler handler, String sessionId) {
        this.parentActivity = parentActivity;
        this.handler = handler;
        this.sessionId = sessionId;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        UserSessionManager clientManager = UserSessionManager.getInstance();
        String serverResponse;
        System.out.println("UserKeepAliveManager::run(): starting...");

        if (!this.sessionId.isEmpty() && !this.sessionId.equals("")) {

            // This is a do-while loop, so the first keep-alive is sent only after the first 60000
            // ms wait, never at once.
            do {
                try {
                    // Wait one minute between keep alive messages.
                    Thread.sleep(1 * 60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // An interrupt ends the loop right away only while a logout is in progress.
                    // Otherwise the wait is cut short and a keep-alive is sent early.
                    if (GlobalSettings.isLoggingOut()) {
                        return;
                    }
                }

                Log.i("UserKeepAliveManager::run()", " Sending/Checking... ");
                // The ternary binds more loosely than ||, so the loop repeats only while this
                // reply has no "Error" and no logout is in progress.
                serverResponse = clientManager.sendKeepAlive(sessionId);
                Log.i("UserKeepAliveManager::run()", " serverResponse " + serverResponse);

            } while (serverResponse.contains("Error") || GlobalSettings.isLoggingOut() ? false : true);
        } else {
            this.sendServerErrorToParentThreadHandler("Error:");
        }

        GlobalSettings.setUserKeepAliveThread(null);
        System.out.println("LaunchLoginActivity::run(): Exiting after Auto Login...");
    }

    /**
     * Error handler.
     * 
     * @param errorMessage
     */
    private void sendServerErrorToParentThreadHandler(String errorMessage) {
        // The bundle carries only ERR_KEY. A MessagesHandlerManager reading it finds no CMD_KEY,
        // falls back to ERROR and shows this text in an error dialog.
        Bundle bundle = new Bundle();
        bundle.putString(MessagesHandlerManager.ERR_KEY, errorMessage);
        Message msg = new Message();
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

}
