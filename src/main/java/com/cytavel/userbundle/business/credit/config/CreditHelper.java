/*
 * Turns a credit-point change and its type into display text: 1 formats an increase, -1 a
 * decrease, and 0 gives a fixed unchanged message. Any other type yields an empty string.
 */
package com.cytavel.userbundle.business.credit.config;

import android.content.Context;

import com.cytavel.userbundle.R;

public class CreditHelper
{
    public static String getCreditStatusText(Context context, int changeCreditPoint, int creditPointType)
    {
        // Returned for unrecognised types.
        String originString = "";

        if (creditPointType == 1) { //信用分
            return context.getString(R.string.credit_list_item_text_add, String.valueOf(changeCreditPoint));
        } else if (creditPointType == -1) {
            return context.getString(R.string.credit_list_item_text_reduce, String.valueOf(changeCreditPoint));
        } else if (creditPointType == 0) {
            originString = context.getString(R.string.credit_list_item_text_keep);
            return originString;
        } else {
            return originString;
        }
    }
}
