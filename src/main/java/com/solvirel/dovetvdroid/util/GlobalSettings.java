/*
 * Static settings and state that the screens, the worker threads and the tests all read and write.
 * Every field is volatile, so a value set on one thread is seen by the next read on another
 * thread; no two fields change together atomically. The user and the keep alive thread that the
 * screens store here are what later jobs, the logout and the tests reach.
 */
package com.solvirel.dovetvdroid.util;

import com.solvirel.dovetvdroid.dto.UserSession;

/**
 * Application wide state, shared by the screens and the worker threads.
 */
public class GlobalSettings {

    /**
     * Base URL of the service's server; each call appends its own path.
     */
    private static volatile String serverURL = "http://localhost:8080/";

    /**
     * Level of the current screen: 2 for the login screen, 3 for the channel listing.
     */
    private static volatile int screenLevel;

    /**
     * The test's teardown sets this before stopUserKeepAliveThread, so the interrupt ends the keep
     * alive thread instead of making it send.
     */
    private static volatile boolean loggingOut;

    private static volatile boolean channelListingLoadedFromSplashScreen;

    /**
     * Set by the listing before the thread starts. The test expects it to be null again once that
     * thread has ended.
     */
    private static volatile Thread userKeepAliveThread;

    private static volatile UserSession user;

    private static volatile String errMessage;

    /**
     * The session's iv and key, used by MCrypt to decrypt the server's encrypted lists.
     */
    private static volatile String iv;

    private static volatile String seckey;

    public static String getServerURL() {
        return serverURL;
    }

    public static void setServerURL(String serverURL) {
        GlobalSettings.serverURL = serverURL;
    }

    public static int getScreenLevel() {
        return screenLevel;
    }

    public static void setScreenLevel(int screenLevel) {
        GlobalSettings.screenLevel = screenLevel;
    }

    public static boolean isLoggingOut() {
        return loggingOut;
    }

    public static void setLoggingOut(boolean loggingOut) {
        GlobalSettings.loggingOut = loggingOut;
    }

    public static boolean isChannelListingLoadedFromSplashScreen() {
        return channelListingLoadedFromSplashScreen;
    }

    public static Thread getUserKeepAliveThread() {
        return userKeepAliveThread;
    }

    public static void setUserKeepAliveThread(Thread userKeepAliveThread) {
        GlobalSettings.userKeepAliveThread = userKeepAliveThread;
    }

    /**
     * Interrupts the keep alive thread, which ends it while a logout is in progress and makes it
     * send its keep alive at once otherwise.
     */
    public static void stopUserKeepAliveThread() {
        // Read once into a local, so a concurrent setUserKeepAliveThread(null) can't take effect
        // between the check and the interrupt.
        Thread thread = userKeepAliveThread;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public static UserSession getUser() {
        return user;
    }

    /**
     * The listing's activityCleanup passes null after a logout, and getUser then returns null
     * until the next login.
     */
    public static void setUser(UserSession user) {
        GlobalSettings.user = user;
    }

    public static String getErrMessage() {
        return errMessage;
    }

    public static void setErrMessage(String errMessage) {
        GlobalSettings.errMessage = errMessage;
    }

    public static String getIV() {
        return iv;
    }

    public static void setIV(String iv) {
        GlobalSettings.iv = iv;
    }

    public static String getSeckey() {
        return seckey;
    }

    public static void setSeckey(String seckey) {
        GlobalSettings.seckey = seckey;
    }
}
