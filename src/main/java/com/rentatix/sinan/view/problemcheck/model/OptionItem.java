package com.rentatix.sinan.view.problemcheck.model;

import java.io.Serializable;

/**
 * One answer of a single-choice question; hasCheck is its state on screen.
 */
public class OptionItem implements Serializable {
    private String optionGuid;
    private String optionName;
    private boolean hasCheck;

    public String getOptionGuid() {
        return optionGuid;
    }

    public String getOptionName() {
        return optionName;
    }

    public boolean isHasCheck() {
        return hasCheck;
    }

    public void setHasCheck(boolean hasCheck) {
        this.hasCheck = hasCheck;
    }
}
