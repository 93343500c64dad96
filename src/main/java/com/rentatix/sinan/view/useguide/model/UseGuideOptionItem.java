package com.rentatix.sinan.view.useguide.model;

import java.io.Serializable;

/**
 * One line of a use guide.
 */
public class UseGuideOptionItem implements Serializable {
    private String optionName;

    public String getOptionName() {
        return optionName;
    }
}
