/*
 * Sends a session's server calls and hands each answer to its XMLParserSolvirelService parser. A
 * lazily created singleton holds the login credentials: getInstance with three arguments must run
 * before doUserLogin, which posts whatever was stored last. Every call goes through post, which
 * form-encodes its name and value pairs and reads the whole answer into memory. On an IOException,
 * post returns an empty stream rather than throwing.
 */
package com.solvirel.dovetvdroid.dao;

import com.solvirel.dovetvdroid.dto.ChannelDTO;
import com.solvirel.dovetvdroid.dto.UserSession;
import com.solvirel.dovetvdroid.util.GlobalSettings;
import com.solvirel.dovetvdroid.util.XMLParserSolvirelService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Makes the server calls of a user's session. Each call is a form-encoded POST to its own path
 * under GlobalSettings' server URL, and the answer is read by the matching parser of
 * XMLParserSolvirelService. Calls block, so they run on worker threads.
 */
public class UserSessionManager {

    /**
     * Created on first use, under the class lock.
     */
    private static UserSessionManager instance;

    private String email;

    private String password;

    private String deviceUDID;

    private UserSessionManager() {
    }

    /**
     * Synchronized on the class, so two threads that ask at the same moment still get one
     * instance.
     */
    public static synchronized UserSessionManager getInstance() {
        if (instance == null) {
            instance = new UserSessionManager();
        }
        return instance;
    }

    /**
     * @return the single instance, holding the credentials for the next login
     */
    public static synchronized UserSessionManager getInstance(String email, String password, String deviceUDID) {
        // Overwrites the stored credentials, so the login that is sent uses the last caller's
        // values.
        UserSessionManager manager = getInstance();
        manager.email = email;
        manager.password = password;
        manager.deviceUDID = deviceUDID;
        return manager;
    }

    public UserSession doUserLogin() {
        return XMLParserSolvirelService.parseUserSessionServerResponse(
                post("login", "email", email, "password", password, "deviceUDID", deviceUDID));
    }

    public ArrayList<ChannelDTO> getUserSubscribedChannels(UserSession user) {
        return XMLParserSolvirelService.parseUserSubscribedChanelsServerResponse(
                post("channels", "sessionID", user.getSessionID()));
    }

    public String doUserLogout(UserSession user) {
        return XMLParserSolvirelService.parseUserLogoutServerResponse(post("logout", "sessionID", user.getSessionID()));
    }

    public String sendKeepAlive(String sessionId) {
        return XMLParserSolvirelService.parseUserKeepAliveServerResponse(post("keepalive", "sessionID", sessionId));
    }

    public String addChannelToFavorites(ChannelDTO channel, UserSession user) {
        return XMLParserSolvirelService.parseUserAddRemoveFavoritesServerResponse(
                post("addfavorite", "sessionID", user.getSessionID(), "channelID", channel.getChannelId()));
    }

    public String removeChannelFromFavorites(ChannelDTO channel, UserSession user) {
        return XMLParserSolvirelService.parseUserAddRemoveFavoritesServerResponse(
                post("removefavorite", "sessionID", user.getSessionID(), "channelID", channel.getChannelId()));
    }

    /**
     * Posts the names and values, given in turn, to the path.
     * 
     * @return the server's answer; empty when the call failed, which each parser reads as its
     *         error default
     */
    private InputStream post(String path, String... namesAndValues) {
        StringBuilder form = new StringBuilder();
        try {
            // Pairs are read two at a time, so namesAndValues needs an even length; an odd length
            // throws ArrayIndexOutOfBoundsException, which the catch below does not handle. For
            // example, ("sessionID", "a b") gives sessionID=a+b, and a null value is sent as the
            // text null.
            for (int i = 0; i < namesAndValues.length; i += 2) {
                // Only values are URL-encoded; names are appended as given.
                form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(namesAndValues[i + 1]), "UTF-8"));
            }
            // The path is appended directly, so the server URL must end with a slash, as its
            // default does.
            HttpURLConnection connection = (HttpURLConnection) new URL(GlobalSettings.getServerURL() + path)
                    .openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The request body is written and its stream closed before the answer is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                // The whole answer is copied into memory, so the connection's stream is closed
                // here and the parser gets a stream that needs no closing.
                return new ByteArrayInputStream(in.readAllBytes());
            }
        } catch (IOException e) {
            // Reached when the connection fails, and also on an HTTP status of 400 or above, for
            // which getInputStream throws. Other exceptions pass through.
            e.printStackTrace();
            return new ByteArrayInputStream(new byte[0]);
        }
    }
}
