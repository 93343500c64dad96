package com.cytavel.userbundle.business.contact.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.cytavel.userbundle.business.contact.model.entity.ContactInfo;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Reads the phone's contacts (name and mobile number) from the contacts provider. Numbers lose
 * spaces, dashes and the +86 prefix; a name and number met twice are listed once.
 */
public final class PhoneContactReader {

    private PhoneContactReader() {
    }

    public static List<ContactInfo> readContacts(Context context) {
        Set<ContactInfo> contacts = new LinkedHashSet<>();
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String name = cursor.getString(0);
                    String phone = cursor.getString(1);
                    if (TextUtils.isEmpty(phone)) {
                        continue;
                    }
                    phone = phone.replaceAll("[\\s-]", "");
                    if (phone.startsWith("+86")) {
                        phone = phone.substring(3);
                    }
                    ContactInfo info = new ContactInfo();
                    info.setUserName(TextUtils.isEmpty(name) ? phone : name);
                    info.setMobilePhone(phone);
                    contacts.add(info);
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList<>(contacts);
    }
}
