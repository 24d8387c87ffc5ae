/*
 * Adds a channel to the user's favorites on the server, or removes it, from a Runnable; the
 * isAdding flag chooses which request is sent. Both branches use the UserSessionManager singleton
 * and the user held in GlobalSettings. Each logs the server's reply and then calls dismissDialog
 * on the command handler. The reply is only logged, so the handler is told the same thing whether
 * the server accepted the change or returned an error.
 */
package com.solvirel.dovetvdroid.manager;

import android.app.ProgressDialog;
import android.util.Log;

import com.solvirel.dovetvdroid.IAsyncCommandHandler;
import com.solvirel.dovetvdroid.dao.UserSessionManager;
import com.solvirel.dovetvdroid.dto.ChannelDTO;
import com.solvirel.dovetvdroid.util.GlobalSettings;

/**
 * Responsible for adding/removing a User's channel from his FavoriteList on
 * Server.
 */
public class UserManageFavoritesManager implements Runnable {

    private IAsyncCommandHandler commandHandler;

    private String sessionId;

    private ProgressDialog initializingDialog;

    private boolean isAdding;

    private ChannelDTO channel;

    /**
     * Constructor.
     * 
     * @param commandHandler
     * @param sessionId
     * @param initializingDialog
     * @param isAdding
     * @param channel
     */
    public UserManageFavoritesManager(IAsyncCommandHandler commandHandler, String sessionId,
            ProgressDialog initializingDialog, boolean isAdding, ChannelDTO channel) {
        this.commandHandler = commandHandler;
        this.sessionId = sessionId;
        this.initializingDialog = initializingDialog;
        this.isAdding = isAdding;
        this.channel = channel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        System.out.println("UserManageFavoritesManager::run(): Called for isAdding " + this.isAdding);

        UserSessionManager userSessionManager = null;
        String serverResponse;

        // When true this sends addChannelToFavorites, and when false removeChannelFromFavorites;
        // the same channel object is passed either way.
        if (this.isAdding) {
            Log.i("UserManageFavoritesManager::run()", " Proceeding with Adding to Favorites");

            userSessionManager = UserSessionManager.getInstance();
            serverResponse = userSessionManager.addChannelToFavorites(this.channel, GlobalSettings.getUser());

            Log.i("UserManageFavoritesManager::run()", " addToFavServerResponse " + serverResponse);
            System.out.println("UserManageFavoritesManager::run(): Exiting after Adding to Favorites...");
        } else {
            Log.i("UserManageFavoritesManager::run()", " Proceeding with Removal from Favorites");

            userSessionManager = UserSessionManager.getInstance();
            serverResponse = userSessionManager.removeChannelFromFavorites(this.channel, GlobalSettings.getUser());

            Log.i("UserManageFavoritesManager::run()", " removeFromFavServerResponse " + serverResponse);
            System.out.println("UserManageFavoritesManager::run(): Exiting after Removal From Favorites...");
        }
        // This is reached on both paths, including a failed request. It is called from whichever
        // thread executes run rather than posted to the UI thread, so any UI work in dismissDialog
        // happens on that thread.
        this.commandHandler.dismissDialog();
        System.out.println("UserManageFavoritesManager::run(): Exiting...");
        return;
    }

}
