/*
 * Drives both screens under Robolectric against a local ChannelServer that is started for each
 * test and stopped after it. Worker threads post to the main looper, which Robolectric runs only
 * when told, so waitFor idles it in a loop until a condition holds. Teardown flags a logout and
 * interrupts the keep alive thread, so no thread outlives its server. The tests cover login
 * success and failure, the listing's rows, favourite toggling, the keep alive, logout, and the
 * handler's messages.
 */
package com.solvirel.dovetvdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvirel.dovetvdroid.dao.UserSessionManager;
import com.solvirel.dovetvdroid.dto.UserSession;
import com.solvirel.dovetvdroid.manager.MessagesHandlerManager;
import com.solvirel.dovetvdroid.manager.UserLogoutManager;
import com.solvirel.dovetvdroid.util.GlobalSettings;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.ChannelServer;

/**
 * The screens' jobs, from the launcher screen, against the server stand-in on a free port.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenJobsTest {

    /**
     * The account the listing tests log in as, with the password secret.
     */
    private static final String ANN = "ann@example.com";

    private ChannelServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose, and getPort then gives the real port for the server URL.
        server = new ChannelServer(0, Paths.get("stubs/stubserver/channels.tsv"));
        server.start();
        // Set before any screen starts, so every call made in the test reaches this server.
        GlobalSettings.setServerURL("http://localhost:" + server.getPort() + "/");
    }

    @After
    public void stopServer() throws Exception {
        // Set before the interrupt, so the keep alive thread takes the interrupt as its end rather
        // than as a reason to send.
        GlobalSettings.setLoggingOut(true);
        GlobalSettings.stopUserKeepAliveThread();
        server.stop();
    }

    /** Runs the main looper until the condition holds, as the worker threads post to it. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds; the final assert fails if the condition
        // still doesn't hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            // Runs whatever the worker threads have posted so far, such as a dialog dismiss or a
            // started activity.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static UserLoginScreenActivity logIn(String email, String password) {
        // setupActivity takes the screen through create, start and resume, so its views exist
        // before the fields are filled in.
        UserLoginScreenActivity login = Robolectric.setupActivity(UserLoginScreenActivity.class);
        ((EditText) login.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) login.findViewById(R.id.passwordEditText)).setText(password);
        login.findViewById(R.id.loginButton).performClick();
        return login;
    }

    private static String errorDialogMessage() throws InterruptedException {
        // Waits on the title, so an earlier dialog with another title isn't taken for the error.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().equals("Error"));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static boolean progressDialogShowing() {
        // The first dialog shown in the test, which in these tests is the login's progress dialog.
        Dialog progress = ShadowDialog.getShownDialogs().get(0);
        return progress.isShowing();
    }

    private ChannelListingScreenActivity openListing() throws InterruptedException {
        UserLoginScreenActivity login = logIn(ANN, "secret");
        // The next activity is only peeked at here, so getNextStartedActivity below still finds
        // it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent listing = shadowOf(login).getNextStartedActivity();
        // The listing is built from the login's own intent and opens with the user the login
        // stored in GlobalSettings.
        return Robolectric.buildActivity(ChannelListingScreenActivity.class, listing).setup().get();
    }

    private static String row(ChannelListingScreenActivity listing, int position) {
        ListView channels = listing.findViewById(R.id.channelListView);
        // Calls the adapter directly with no recycled view, so the row reflects the current
        // favourite flag even before the list lays itself out.
        return ((TextView) channels.getAdapter().getView(position, null, channels)).getText().toString();
    }

    @Test
    public void loginOpensTheListingWithTheDecryptedChannels() throws Exception {
        UserLoginScreenActivity login = logIn(ANN, "secret");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(ChannelListingScreenActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertFalse(progressDialogShowing());
        assertEquals(4, GlobalSettings.getUser().getUserSubscribedChannels().size());
        assertEquals("Football Live", GlobalSettings.getUser().getUserSubscribedChannels().get(1).getChannelName());
    }

    @Test
    public void wrongPasswordShowsTheServersText() throws Exception {
        UserLoginScreenActivity login = logIn(ANN, "wrong");

        assertEquals("Error: Invalid email or password.", errorDialogMessage());
        assertFalse(progressDialogShowing());
        assertFalse(login.isFinishing());
    }

    @Test
    public void accountWithoutChannelsShowsTheServersTextAndIsLoggedOut() throws Exception {
        logIn("bob@example.com", "secret");

        assertEquals("No channels are subscribed for this account.", errorDialogMessage());
        // The login is expected to have ended the session on the server, while GlobalSettings
        // still holds the user.
        assertFalse(server.hasSession(GlobalSettings.getUser().getSessionID()));
    }

    @Test
    public void listingGreetsTheUserAndMarksFavourites() throws Exception {
        ChannelListingScreenActivity listing = openListing();

        assertEquals("Hi Ann", ((TextView) listing.findViewById(R.id.greetingTextView)).getText().toString());
        assertEquals("Morning News", row(listing, 0));
        assertEquals("\u2605 Football Live", row(listing, 1));
    }

    @Test
    public void longClickAddsThenRemovesAFavourite() throws Exception {
        ChannelListingScreenActivity listing = openListing();
        ListView channels = listing.findViewById(R.id.channelListView);

        // The listener is called directly with a null view, which it never reads. Position 0 is
        // Morning News, which the server knows as channel 1.
        channels.getOnItemLongClickListener().onItemLongClick(channels, null, 0, 0);
        // Taken right after the click, while the latest dialog is the favourite job's progress
        // dialog.
        Dialog adding = ShadowDialog.getLatestDialog();
        waitFor(() -> server.isFavorite(ANN, "1") && !adding.isShowing());
        assertEquals("\u2605 Morning News", row(listing, 0));

        channels.getOnItemLongClickListener().onItemLongClick(channels, null, 0, 0);
        Dialog removing = ShadowDialog.getLatestDialog();
        waitFor(() -> !server.isFavorite(ANN, "1") && !removing.isShowing());
        // Read through GlobalSettings' user, which shows that the listing changed the session's
        // own ChannelDTO.
        assertEquals("false", GlobalSettings.getUser().getUserSubscribedChannels().get(0).getChannelIsFavorite());
        assertEquals("Morning News", row(listing, 0));
    }

    @Test
    public void keepAliveIsSentOnInterruptAndEndsWithTheSession() throws Exception {
        openListing();
        UserSession user = GlobalSettings.getUser();
        Thread keepAlive = GlobalSettings.getUserKeepAliveThread();
        assertTrue(keepAlive.isAlive());

        // No logout is flagged, so the interrupt only makes the thread send a keep alive at once,
        // which the server counts.
        GlobalSettings.stopUserKeepAliveThread();
        waitFor(() -> server.keepAlives(user.getSessionID()) == 1);

        // The session is ended directly from the test thread. After the next interrupt, the test
        // expects the thread to stop and to clear its entry in GlobalSettings.
        UserSessionManager.getInstance().doUserLogout(user);
        GlobalSettings.stopUserKeepAliveThread();
        keepAlive.join(10000);
        assertFalse(keepAlive.isAlive());
        assertNull(GlobalSettings.getUserKeepAliveThread());
    }

    @Test
    public void logoutEndsTheSessionAndClosesTheListing() throws Exception {
        ChannelListingScreenActivity listing = openListing();
        String sessionId = GlobalSettings.getUser().getSessionID();
        Thread keepAlive = GlobalSettings.getUserKeepAliveThread();

        listing.findViewById(R.id.logoutButton).performClick();
        // Captured right after the click, while the logout's progress dialog is the latest dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(listing::isFinishing);

        assertFalse(server.hasSession(sessionId));
        keepAlive.join(10000);
        assertFalse(keepAlive.isAlive());
        assertFalse(progress.isShowing());
    }

    @Test
    public void logoutWithoutSessionShowsTheError() throws Exception {
        ChannelListingScreenActivity listing = openListing();

        // Run directly on the test thread with an empty session id and no dialog, so only the
        // error reaches the screen.
        new UserLogoutManager(listing, new MessagesHandlerManager(listing), "", null).run();

        assertEquals("Error in logging user out!!!", errorDialogMessage());
        assertFalse(listing.isFinishing());
    }

    private static void send(Activity screen, int status) {
        Bundle data = new Bundle();
        data.putInt(MessagesHandlerManager.CMD_KEY, status);
        data.putString(MessagesHandlerManager.CMD_RESPONSE, "Done");
        data.putString(MessagesHandlerManager.ERR_KEY, "Failed");
        // Passed straight to handleMessage rather than through a queue; the looper is then idled
        // so that anything the screen posted has run before the asserts.
        Message message = new Message();
        message.setData(data);
        new MessagesHandlerManager(screen).handleMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void handlerMessagesReachEachScreen() throws Exception {
        // With no email no login is tried, so the progress dialog stays until DISMISS.
        UserLoginScreenActivity login = logIn("", "");
        send(login, MessagesHandlerManager.DISMISS);
        assertFalse(progressDialogShowing());

        ChannelListingScreenActivity listing = openListing();
        // The same messages go to both screens, since each screen implements both handler
        // interfaces.
        for (Activity screen : new Activity[] { login, listing }) {
            send(screen, MessagesHandlerManager.SUCCESS);
            assertEquals("Done", ShadowToast.getTextOfLatestToast());

            // The test expects status 4 to show the ERR_KEY text as the message of an error
            // dialog.
            send(screen, 4);
            assertEquals("Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

            // CLEANUP is sent last because it finishes the screen.
            send(screen, MessagesHandlerManager.CLEANUP);
            assertTrue(screen.isFinishing());
        }
    }
}
