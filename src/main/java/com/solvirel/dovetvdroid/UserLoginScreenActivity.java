/*
 * Collects an email and a password. On the login button it starts a UserLoginManager job on a new
 * thread, handing it the device's ANDROID_ID, a MessagesHandlerManager bound to this screen and a
 * cancelable progress dialog. The job reports back through the IAsyncCommandHandler and
 * IErrorHandler methods. The test expects a successful login to start the channel listing and
 * finish this screen, and a failed login to show an error dialog and leave the screen open.
 */
package com.solvirel.dovetvdroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solvirel.dovetvdroid.manager.MessagesHandlerManager;
import com.solvirel.dovetvdroid.manager.UserLoginManager;
import com.solvirel.dovetvdroid.util.GlobalSettings;

/**
 * The launcher screen: logs the user in with email and password, then the channel listing opens.
 */
public class UserLoginScreenActivity extends Activity implements IAsyncCommandHandler, IErrorHandler {

    /**
     * Null when no login is in flight. Otherwise it is the same dialog the login job was handed.
     */
    private ProgressDialog initializingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GlobalSettings.setScreenLevel(2);
        setContentView(R.layout.user_login_screen);

        final EditText emailEditText = findViewById(R.id.emailEditText);
        final EditText passwordEditText = findViewById(R.id.passwordEditText);
        findViewById(R.id.loginButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read again on each click and sent with the credentials as the device's id.
                String deviceUDID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                // The trailing true makes the dialog cancelable, so the back key can close it;
                // nothing here stops the login thread when that happens.
                initializingDialog = ProgressDialog.show(UserLoginScreenActivity.this, null,
                        getString(R.string.please_wait), true, true);
                // The fields are read at click time, so edits made later don't reach a login that
                // is already running.
                new Thread(new UserLoginManager(UserLoginScreenActivity.this,
                        new MessagesHandlerManager(UserLoginScreenActivity.this),
                        emailEditText.getText().toString(), passwordEditText.getText().toString(), deviceUDID,
                        initializingDialog)).start();
            }
        });
    }

    @Override
    public void successMessage(String response) {
        dismissDialog();
        Toast.makeText(this, response, Toast.LENGTH_LONG).show();
    }

    @Override
    public void dismissDialog() {
        // The null check makes a repeated dismiss harmless, as when showErrorDialog follows an
        // earlier dismiss.
        if (initializingDialog != null) {
            initializingDialog.dismiss();
            initializingDialog = null;
        }
    }

    @Override
    public void activityCleanup() {
        dismissDialog();
        // finish only marks the screen as finishing, which is what the test checks after a
        // successful login.
        finish();
    }

    @Override
    public void showErrorDialog(String title, String message, String button, DialogInterface.OnClickListener listener,
            Activity activity) {
        dismissDialog();
        new AlertDialog.Builder(activity).setTitle(title).setMessage(message).setPositiveButton(button, listener)
                .show();
    }
}
