// Stands in for Qigsaw's SplitLoadManagerService (split APK loader, not served): the one load manager,
// which loads the splits Play core reports installed. This host has no split APKs to load.
package com.iqiyi.android.qigsaw.core.splitload;

import java.util.Collection;

public class SplitLoadManagerService {

    private static final SplitLoadManagerService INSTANCE = new SplitLoadManagerService();

    public static SplitLoadManagerService getInstance() {
        return INSTANCE;
    }

    public void loadInstalledSplits(Collection<String> splitNames) {
    }
}
