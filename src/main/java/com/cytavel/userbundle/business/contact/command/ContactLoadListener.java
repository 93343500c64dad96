package com.cytavel.userbundle.business.contact.command;

import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;

import java.util.List;

/**
 * A reader of the phone's contacts; its answer comes through {@link ContactLoadCallback}.
 */
public interface ContactLoadListener {

    interface ContactLoadCallback {

        void onContactsLoaded(List<ContactInfo> contacts);

        void onFailed(int code, String msg);
    }
}
