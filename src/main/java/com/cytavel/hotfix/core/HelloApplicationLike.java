package com.cytavel.hotfix.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cytavel.hotfix.reporter.TinkerReporters;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

/**
 * The application logic that Tinker's TinkerApplication delegates to. Installs Tinker, with the
 * reporters a subclass gives, once the base context is attached.
 */
public class HelloApplicationLike extends DefaultApplicationLike {

    public HelloApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                                long applicationStartElapsedTime, long applicationStartMillisTime,
                                Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // Tinker keeps one instance per process; it is installed once.
        if (Tinker.isTinkerInstalled()) {
            return;
        }
        TinkerReporters reporters = getHelloTinkerReporters();
        TinkerInstaller.install(this, reporters.loadReporter, reporters.patchReporter, reporters.patchListener,
                reporters.resultServiceClass, new UpgradePatch());
    }

    protected TinkerReporters getHelloTinkerReporters() {
        return TinkerReporters.defaults(getApplication());
    }
}
