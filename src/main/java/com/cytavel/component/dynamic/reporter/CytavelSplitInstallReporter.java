/*
 * Extends DefaultSplitInstallReporter so that, after the default handling runs, install start,
 * install success and single-reason failure also go to b_2.a. Each call passes a status word
 * ("start", "success" or "fail"), the action "install", the affected splits, any reasons and the
 * time value. The multi-reason failure and skipped-splits callbacks only run the default handling.
 */
package com.cytavel.component.dynamic.reporter;

import android.content.Context;

import com.iqiyi.android.qigsaw.core.splitload.track.b_2;
import com.iqiyi.android.qigsaw.core.splitreport.DefaultSplitInstallReporter;
import com.iqiyi.android.qigsaw.core.splitreport.SplitBriefInfo;

import java.util.ArrayList;
import java.util.List;

public class CytavelSplitInstallReporter extends DefaultSplitInstallReporter {

    private static final String b = "SampleSplitInstallReporter";

    public CytavelSplitInstallReporter(Context context) {
        super(context);
    }

    @Override
    public void a(SplitBriefInfo splitBriefInfo, long startTime) {
        super.a(splitBriefInfo, startTime);
        // The start callback receives one split, so it is wrapped in a one-element list to match
        // the list form b_2.a takes for the other events.
        List<SplitBriefInfo> splitBriefInfos = new ArrayList<>();
        splitBriefInfos.add(splitBriefInfo);
        b_2.a("start", "install", splitBriefInfos, null, startTime);
    }

    @Override
    public void a(List<SplitBriefInfo> installedSplits, long cost) {
        super.a(installedSplits, cost);
        b_2.a("success", "install", installedSplits, null, cost);

    }

    @Override
    public void a(List<SplitBriefInfo> failedSplits, com.iqiyi.android.qigsaw.core.splitreport.b_2 failReason, long cost) {
        super.a(failedSplits, failReason, cost);
        List<com.iqiyi.android.qigsaw.core.splitreport.b_2> reasonList = new ArrayList<>();
        // A null reason leaves the list empty instead of holding a null entry, so b_2.a receives
        // an empty list in that case, not null.
        if (failReason != null) {
            reasonList.add(failReason);
        }
        b_2.a("fail", "install", failedSplits, reasonList, cost);
    }

    @Override
    public void a(List<SplitBriefInfo> failedSplits, List<com.iqiyi.android.qigsaw.core.splitreport.b_2> failReasons, long cost) {
        super.a(failedSplits, failReasons, cost);

    }

    @Override
    public void b(List<SplitBriefInfo> skippedSplits, long cost) {
        super.b(skippedSplits, cost);

    }
}
