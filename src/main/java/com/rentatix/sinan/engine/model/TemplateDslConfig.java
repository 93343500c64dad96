/*
 * Serializable bean pairing a type string with a list of TemplateUrlConfig entries; the getter
 * returns the stored list reference itself, and it is null unless set.
 */
package com.rentatix.sinan.engine.model;

import java.io.Serializable;
import java.util.List;

public class  TemplateDslConfig implements Serializable {

    private String type;
    private List<TemplateUrlConfig> urls;


    public String getType() {
        return type;
    }

    public List<TemplateUrlConfig> getUrls() {
        return urls;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrls(List<TemplateUrlConfig> urls) {
        this.urls = urls;
    }
}
