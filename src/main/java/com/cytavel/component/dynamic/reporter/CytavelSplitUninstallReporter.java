/*
 * Subclasses DefaultSplitUninstallReporter; its one override only calls the base handling, so
 * uninstall reports behave exactly as in the base class.
 */
package com.cytavel.component.dynamic.reporter;

import android.content.Context;

import com.iqiyi.android.qigsaw.core.splitreport.DefaultSplitUninstallReporter;

import java.util.List;

public class CytavelSplitUninstallReporter extends DefaultSplitUninstallReporter {

    public CytavelSplitUninstallReporter(Context context) {
        super(context);
    }

    @Override
    public void a(List<String> uninstalledSplits, long cost) {
        super.a(uninstalledSplits, cost);
    }
}
