// Stand-in for Umeng U-Link's com.umeng.umlink.UMLinkListener (not served): the callbacks of a link lookup.
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

public interface UMLinkListener {
    void onLink(String path, HashMap<String, String> query_params);

    void onInstall(HashMap<String, String> install_params, Uri uri);

    void onError(String message);
}
