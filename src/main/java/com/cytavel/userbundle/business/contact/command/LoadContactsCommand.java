/*
 * Reads the phone's contacts inside run and posts the result, or the failure, to
 * ContactLoadCallback on the main thread.
 */
package com.cytavel.userbundle.business.contact.command;

import android.content.Context;

import com.cytavel.corebundle.net.command.impl.AbstractIOCommand;
import com.cytavel.userbundle.business.contact.utils.PhoneContactReader;

import java.util.List;

public class LoadContactsCommand extends AbstractIOCommand implements ContactLoadListener {

    /**
     * Set once in the constructor; run uses it with no null check.
     */
    private ContactLoadListener.ContactLoadCallback callback;

    public LoadContactsCommand(Context context, ContactLoadListener.ContactLoadCallback callback){
        super(context);
        this.callback = callback;
    }
    @Override
    public void run() {
        try {

            // The read is synchronous and returns a raw List, which is handed on as it is.
            final List contactSet = PhoneContactReader.readContacts(context);

            // Posting to the main thread lets the callback update views directly.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onContactsLoaded(contactSet);
                }
            });
        }catch (final Exception e){
            // Error code 0 and the exception message, which may be null. This call is posted
            // to the main thread as well.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(0,e.getMessage());
                }
            });
        }
    }
}
