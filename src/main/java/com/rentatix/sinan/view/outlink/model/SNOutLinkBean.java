package com.rentatix.sinan.view.outlink.model;

import com.rentatix.sinan.engine.SNTemplateBaseBean;

/**
 * nps_link_template: a hint line that opens linkUrl.
 */
public class SNOutLinkBean extends SNTemplateBaseBean {
    private String linkUrl;

    public String getLinkUrl() {
        return linkUrl;
    }
}
