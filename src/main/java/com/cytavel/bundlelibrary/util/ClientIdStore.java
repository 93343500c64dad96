package com.cytavel.bundlelibrary.util;

import android.content.Context;

import com.cytavel.publicbundle.storage.SharedPrefsHelper;

public class ClientIdStore {

    /**
     * Returns "" when no id has been stored. Both methods must use the same file name and key.
     */
    public static String getClientId(Context ctx) {
        SharedPrefsHelper sph = SharedPrefsHelper.getInstance(ctx, "sp_hello_bike_app");
        return sph.getString("sp_hello_bike_app_key_client_id", "");
    }

    public static void setClientId(Context ctx, String cid) {
        SharedPrefsHelper sph = SharedPrefsHelper.getInstance(ctx, "sp_hello_bike_app");
        sph.putString("sp_hello_bike_app_key_client_id", cid);
    }
}
