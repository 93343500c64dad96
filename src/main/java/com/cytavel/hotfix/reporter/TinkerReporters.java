package com.cytavel.hotfix.reporter;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.lib.reporter.DefaultPatchReporter;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.cytavel.hotfix.service.HelloTinkerResultService;

/**
 * The reporters and result service that Tinker is installed with.
 */
public class TinkerReporters {

    public final LoadReporter loadReporter;
    public final PatchReporter patchReporter;
    public final PatchListener patchListener;
    public final Class<? extends AbstractResultService> resultServiceClass;

    public TinkerReporters(LoadReporter loadReporter, PatchReporter patchReporter, PatchListener patchListener,
                           Class<? extends AbstractResultService> resultServiceClass) {
        this.loadReporter = loadReporter;
        this.patchReporter = patchReporter;
        this.patchListener = patchListener;
        this.resultServiceClass = resultServiceClass;
    }

    /**
     * Tinker's own reporters and listener; patch results go to the hotfix's result service.
     */
    public static TinkerReporters defaults(Context context) {
        return new TinkerReporters(new DefaultLoadReporter(context), new DefaultPatchReporter(context),
                new DefaultPatchListener(context), HelloTinkerResultService.class);
    }
}
