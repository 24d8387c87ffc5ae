package com.solvirel.dovetvdroid;

/**
 * Implemented by the screens that run asynchronous tasks, so that the tasks and
 * MessagesHandlerManager can report back to them.
 */
public interface IAsyncCommandHandler {

    /**
     * Called when a task ends with a response to show.
     * 
     * @param response
     */
    void successMessage(String response);

    /**
     * Closes the screen's progress dialog.
     */
    void dismissDialog();

    /**
     * Cleans the screen up and closes it.
     */
    void activityCleanup();
}
