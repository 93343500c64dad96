/*
 * Maps a status code to display text: 1 and -1 pick two strings formatted with creditValue, 0 a
 * fixed string, and any other code an empty string.
 */
package com.cytavel.userbundle.business.credit.util;

import android.content.Context;

public class CreditStatusText {

    public static String formatStatus(Context context, int creditValue, int status) {
        if (status == 1) {
            return context.getString(2131821929, String.valueOf(creditValue));
        } else if (status == -1) {
            return context.getString(2131821930, String.valueOf(creditValue));
        } else if (status == 0) {
            return context.getString(2131821931);
        }
        return "";
    }
}
