package com.cytavel.bundlelibrary.share.base.model.entity;

import java.util.HashMap;
import java.util.Map;

/** The page id and business fields that the share buttons' click events carry. */
public class ShareUBTInfo {

    private final HashMap<String, String> businessInfo = new HashMap<>();
    private final String pageid;

    public ShareUBTInfo(Map<String, ?> businessInfo, String pageid) {
        if (businessInfo != null) {
            for (Map.Entry<String, ?> entry : businessInfo.entrySet()) {
                this.businessInfo.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        this.pageid = pageid;
    }

    public HashMap<String, String> getBusinessInfo() {
        return businessInfo;
    }

    public String getPageid() {
        return pageid;
    }
}
