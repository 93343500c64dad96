/*
 * Reads a contact's display name and, when the contact has a number and READ_CONTACTS is granted,
 * its phone number. The name and _ID come from the first row of the given uri, and the _ID then
 * selects phone rows in a second query on the phone content uri.
 */
package com.cytavel.middle.securitycenter.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.provider.ContactsContract
import android.widget.Toast

import androidx.core.content.ContextCompat

/**
 * 读取联系人的名字和电话号码
 * @Params Context
 * @Params Uri
 * @Return StringArray
 */
fun getContactNameAndPhone(context: Context, uri: Uri?): Array<String?>? {
    if (uri == null) return null
    // Slot 0 holds the name and slot 1 the phone number, which stays null when the contact has no
    // number or the permission is missing.
    val result = arrayOfNulls<String>(2)

    val contreasolver = context.contentResolver
    val cursor: Cursor? = contreasolver.query(uri, null, null, null, null)
    // A null or empty cursor returns null rather than an array, so callers must handle both null
    // and an array with null slots.
    if (cursor == null || cursor.count <= 0) {
        cursor?.close()
        return null
    }

    // Let's just get the first row
    cursor.moveToFirst()

    // get the contact's name
    result[0] = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
    // get the contact id from the Uri
    val id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID))
    // using the contact id to get the phone number
    if ("1".equals(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)), ignoreCase = true)) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // Only the first phone row is read, so for a contact with several numbers the result
            // is whichever row the provider returns first.
            val phone = contreasolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=?", arrayOf(id), null)
            phone?.run {
                moveToFirst()
                result[1] = getString(getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                close()
            }
        } else {
            // Without the permission a short toast asks the user to check the contacts permission,
            // and the name is still returned.
            Toast.makeText(context,"获取电话号码为空，请检查您的通讯录权限", Toast.LENGTH_SHORT).show()
        }

    }
    cursor.close()

    return result
}
