package com.rentatix.sinan.nps.engine;

import com.rentatix.sinan.nps.engine.network.model.ReasonInfo;

import java.util.List;

/**
 * Told the reasons now selected in the reason grid, each time one is toggled.
 */
public interface ReasonChangeListener {
    void onReasonsChanged(List<ReasonInfo> reasonInfoList);
}
