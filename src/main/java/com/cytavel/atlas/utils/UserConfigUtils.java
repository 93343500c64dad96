/*
 * Reads "APP_FIRST_ACTIVE" from the "sp_hello_bike_app" store, treating a missing value as a first
 * activation.
 */
package com.cytavel.atlas.utils;

import android.content.Context;

import com.cytavel.publicbundle.sp.SPHandle;

public class UserConfigUtils {

    public static boolean isFirstActive(Context context){

        return SPHandle.getInstance(context, "sp_hello_bike_app")
                .getBoolean("APP_FIRST_ACTIVE", true);
    }

}
