/*
 * Extends DefaultSplitUpdateReporter so that, after the default handling, update completion,
 * failure and success are also written as text to b_2.b. On success, each updated split name is
 * also passed to c.d.
 */
package com.cytavel.component.dynamic.reporter;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.android.qigsaw.core.splitload.track.b_2;
import com.iqiyi.android.qigsaw.core.splitload.track.c;
import com.iqiyi.android.qigsaw.core.splitreport.DefaultSplitUpdateReporter;

import java.util.List;

public class CytavelSplitUpdateReporter extends DefaultSplitUpdateReporter {
    public CytavelSplitUpdateReporter(Context context) {
        super(context);
    }

    @Override
    public void a(String newVersion) {
        super.a(newVersion);
        b_2.b("updateVersion-complete    newVersion：" + newVersion);
    }

    @Override
    public void a(String currentVersion, String newVersion, int errorCode) {
        super.a(currentVersion, newVersion, errorCode);
        // A failure is forwarded only when the new version is non-empty and differs from the
        // current one. For example, current "1" with new "1", or with new "", is dropped, while
        // current "1" with new "2" is sent.
        if (!TextUtils.equals(newVersion, currentVersion) && !TextUtils.isEmpty(newVersion)) {
            b_2.b("updateVersion-----fail  currentVersion：" + currentVersion + " newVersion：" + newVersion + " errorCode：" + errorCode);
        }
    }

    @Override
    public void a(String currentVersion, String newVersion, List<String> updateList) {
        super.a(currentVersion, newVersion, updateList);
        String updateListStr = "";
        if (updateList != null && updateList.size() > 0) {
            for (int i = 0; i < updateList.size(); i++) {
                String str = updateList.get(i);
                c.d(str);
                // Names are joined with no separator, so ["a","b"] appears as "ab"; a null or
                // empty list leaves the string empty.
                updateListStr += str;
            }
        }
        b_2.b("updateVersion-sucessful  currentVersion：" + currentVersion + " newVersion：" + newVersion + " updateList：" + updateListStr);
    }
}
