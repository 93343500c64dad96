package com.rentatix.sinan.entity;

import java.io.Serializable;

/**
 * A tag the user may tick under a chosen rate; checked is the tick state on screen.
 */
public class OptionTag implements Serializable {
    private String tagGuid;
    private String tagName;
    private boolean checked;

    public String getTagGuid() {
        return tagGuid;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
