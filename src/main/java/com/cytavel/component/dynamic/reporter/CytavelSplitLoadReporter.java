/*
 * Extends DefaultSplitLoadReporter so that, after the default handling, each load result also goes
 * to b_2.a as the split list plus a failure list.
 */
package com.cytavel.component.dynamic.reporter;

import android.content.Context;

import com.iqiyi.android.qigsaw.core.splitload.track.b_2;
import com.iqiyi.android.qigsaw.core.splitreport.DefaultSplitLoadReporter;
import com.iqiyi.android.qigsaw.core.splitreport.SplitBriefInfo;
import com.iqiyi.android.qigsaw.core.splitreport.d;

import java.util.List;

public class CytavelSplitLoadReporter extends DefaultSplitLoadReporter {

    public CytavelSplitLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void a(String splitName, List<SplitBriefInfo> splitInfoList, long cost) {
        super.a(splitName, splitInfoList, cost);
        // On the success path, null is passed as the failure list.
        b_2.a(splitInfoList, null);
    }

    @Override
    public void a(String splitName, List<SplitBriefInfo> splitInfoList, List<d> failInfoList, long cost) {
        super.a(splitName, splitInfoList, failInfoList, cost);
        // On the failure path, the failure list is passed through unchanged.
        b_2.a(splitInfoList, failInfoList);
    }
}
