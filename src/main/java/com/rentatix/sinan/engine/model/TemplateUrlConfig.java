/*
 * Serializable bean describing one style URL with its minimum version and a list of version
 * strings; its getters and setters store values without checking them.
 */
package com.rentatix.sinan.engine.model;

import java.io.Serializable;
import java.util.List;

public class TemplateUrlConfig implements Serializable {

    private String minVersion;
    private String styleUrl;
    /**
     * Null until set; the getter and setter share the same list reference, so changes to a list
     * passed in show up here.
     */
    private List<String> versionArray;

    public String getMinVersion() {
        return minVersion;
    }

    public String getStyleUrl() {
        return styleUrl;
    }

    public List<String> getVersionArray() {
        return versionArray;
    }

    public void setMinVersion(String minVersion) {
        this.minVersion = minVersion;
    }

    public void setStyleUrl(String styleUrl) {
        this.styleUrl = styleUrl;
    }

    public void setVersionArray(List<String> versionArray) {
        this.versionArray = versionArray;
    }
}
