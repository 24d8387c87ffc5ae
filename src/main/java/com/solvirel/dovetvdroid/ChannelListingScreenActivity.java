/*
 * Shows the logged in user's subscribed channels from GlobalSettings, with a star before each
 * favourite, and starts the background jobs of this screen: a favourites toggle on each long
 * click, a logout from the button, and one keep alive thread each time the screen is created. Each
 * job runs on its own Thread and reports back through the IAsyncCommandHandler and IErrorHandler
 * methods, which may be called off the UI thread, so dismissDialog and activityCleanup do their
 * work through runOnUiThread. The initializingDialog field belongs to whichever job started last.
 * onCreate needs GlobalSettings.getUser() to be set before the screen opens.
 */
package com.solvirel.dovetvdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirel.dovetvdroid.dto.ChannelDTO;
import com.solvirel.dovetvdroid.dto.UserSession;
import com.solvirel.dovetvdroid.manager.MessagesHandlerManager;
import com.solvirel.dovetvdroid.manager.UserKeepAliveManager;
import com.solvirel.dovetvdroid.manager.UserLogoutManager;
import com.solvirel.dovetvdroid.manager.UserManageFavoritesManager;
import com.solvirel.dovetvdroid.util.GlobalSettings;

/**
 * Lists the logged in user's channels, favourites marked. A long click adds a channel to the
 * favourites or removes it; the logout button ends the session. A keep alive runs meanwhile.
 */
public class ChannelListingScreenActivity extends Activity implements IAsyncCommandHandler, IErrorHandler {

    /**
     * The progress dialog of the job in flight. Each new job replaces it, and it is set to null
     * once dismissed, so a second dismiss does nothing.
     */
    private ProgressDialog initializingDialog;

    private MessagesHandlerManager handler;

    /**
     * Wraps the session's own channel list, so a flag changed on one of its ChannelDTO objects is
     * also seen through GlobalSettings' user.
     */
    private ArrayAdapter<ChannelDTO> channelAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 3 marks the channel listing in GlobalSettings, as 2 marks the login screen.
        GlobalSettings.setScreenLevel(3);
        setContentView(R.layout.channel_listing_screen);
        handler = new MessagesHandlerManager(this);
        // Held final for the listeners, so every job started from this screen uses this session's
        // id even after GlobalSettings' user is cleared.
        final UserSession user = GlobalSettings.getUser();

        ((TextView) findViewById(R.id.greetingTextView)).setText(user.getFirstName());

        channelAdapter = new ArrayAdapter<ChannelDTO>(this, android.R.layout.simple_list_item_1,
                user.getUserSubscribedChannels()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // simple_list_item_1 makes each row a single TextView, so the cast holds and only
                // the text is replaced: a favourite named Football Live shows as a star, a space
                // and then Football Live.
                TextView row = (TextView) super.getView(position, convertView, parent);
                ChannelDTO channel = getItem(position);
                row.setText(isFavorite(channel) ? "\u2605 " + channel.getChannelName() : channel.getChannelName());
                return row;
            }
        };
        ListView channelListView = findViewById(R.id.channelListView);
        channelListView.setAdapter(channelAdapter);
        channelListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ChannelDTO channel = channelAdapter.getItem(position);
                // The new state is the opposite of the shown one, and it is written into the
                // channel before the server call, so the row already shows the new state when the
                // dialog closes and the rows are redrawn.
                boolean isAdding = !isFavorite(channel);
                channel.setChannelIsFavorite(String.valueOf(isAdding));
                // The dialog must exist before the job is built, because the job is handed this
                // same dialog.
                showProgressDialog();
                new Thread(new UserManageFavoritesManager(ChannelListingScreenActivity.this, user.getSessionID(),
                        initializingDialog, isAdding, channel)).start();
                // Returning true consumes the long click, so no ordinary item click follows it.
                return true;
            }
        });

        findViewById(R.id.logoutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showProgressDialog();
                new Thread(new UserLogoutManager(ChannelListingScreenActivity.this, handler, user.getSessionID(),
                        initializingDialog)).start();
            }
        });

        // The thread is stored in GlobalSettings before it starts, so stopUserKeepAliveThread can
        // reach it from the logout and from the tests.
        Thread keepAliveThread = new Thread(new UserKeepAliveManager(this, handler, user.getSessionID()));
        GlobalSettings.setUserKeepAliveThread(keepAliveThread);
        keepAliveThread.start();
    }

    /**
     * Only a case-insensitive "true" counts. Null or any other text reads as not a favourite.
     */
    private static boolean isFavorite(ChannelDTO channel) {
        return Boolean.parseBoolean(channel.getChannelIsFavorite());
    }

    private void showProgressDialog() {
        // Indeterminate and, with no cancelable argument, not cancelable, so it stays on screen
        // until dismissDialog closes it.
        initializingDialog = ProgressDialog.show(this, null, getString(R.string.please_wait), true);
    }

    @Override
    public void successMessage(String response) {
        dismissDialog();
        Toast.makeText(this, response, Toast.LENGTH_LONG).show();
    }

    /**
     * Called from worker threads too, so the work is handed to the UI thread. The rows are
     * redrawn, as a favourite may have changed.
     */
    @Override
    public void dismissDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (initializingDialog != null) {
                    initializingDialog.dismiss();
                    initializingDialog = null;
                }
                // Runs even when no dialog is open, so every report from a job also redraws the
                // stars.
                channelAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Called from the logout's worker thread too: closes the dialog, forgets the user and
     * closes the screen.
     */
    @Override
    public void activityCleanup() {
        dismissDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs after dismissDialog's own work in either thread case, so the dialog is
                // closed before the user is cleared and the screen finishes.
                GlobalSettings.setUser(null);
                finish();
            }
        });
    }

    @Override
    public void showErrorDialog(String title, String message, String button, DialogInterface.OnClickListener listener,
            Activity activity) {
        // Closes the progress dialog first, so it is not left open behind the error dialog.
        dismissDialog();
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(button, listener)
                .show();
    }
}
