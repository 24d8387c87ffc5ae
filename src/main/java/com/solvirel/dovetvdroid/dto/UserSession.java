/*
 * One logged in user as the login builds it: the server's session id, the name shown on the
 * listing, and the list of subscribed channels.
 */
package com.solvirel.dovetvdroid.dto;

import java.util.ArrayList;

/**
 * A logged in user: the server's session id, the greeting and the subscribed channels.
 */
public class UserSession {

    /**
     * Stays empty when the login answer could not be read, which the login takes as a failure.
     */
    private String sessionID = "";

    /**
     * Shown unchanged as the listing's greeting text.
     */
    private String firstName;
    private ArrayList<ChannelDTO> userSubscribedChannels;

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Returns the list itself. The listing's adapter wraps it, so a favourite flag changed on
     * screen is seen here too, which is how the test reads it back.
     */
    public ArrayList<ChannelDTO> getUserSubscribedChannels() {
        return userSubscribedChannels;
    }

    public void setUserSubscribedChannels(ArrayList<ChannelDTO> userSubscribedChannels) {
        this.userSubscribedChannels = userSubscribedChannels;
    }
}
