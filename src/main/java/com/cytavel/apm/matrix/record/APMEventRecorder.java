package com.cytavel.apm.matrix.record;

import com.cytavel.apm.matrix.bean.HBLayerInfo;
import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.CustomUbtEvent;

/**
 * Reports measured page load times through UBT.
 */
public class APMEventRecorder {

    private static final APMEventRecorder INSTANCE = new APMEventRecorder();

    public static APMEventRecorder getInstance() {
        return INSTANCE;
    }

    public void saveLayerInfo(HBLayerInfo info) {
        if (info == null || info.alreadyUploadRecord) {
            return;
        }
        info.alreadyUploadRecord = true;
        CustomUbtEvent event = new CustomUbtEvent("apm_page_load", "platform");
        event.putBusinessInfo("scene", info.scene);
        event.putBusinessInfo("layerTime", String.valueOf(info.layerTime));
        UbtTracker.getInstance().track(event);
    }
}
