/*
 * Serializable result holder for the virtual-space checks: the app's files directory path, whether
 * that path looked abnormal, whether the call stack looked abnormal, and the stack frames as
 * strings.
 */
package com.cytavel.cheatdetection.virtual;

import java.io.Serializable;

public class VirtualDetectInfo implements Serializable {

    private String privatePath;
    private boolean privatePathAbnormal;
    private boolean stackTraceAbnormal;
    private String[] stackTraces;

    public String getPrivatePath() {
        return privatePath;
    }

    public String[] getStackTraces() {
        return stackTraces;
    }

    public boolean isPrivatePathAbnormal() {
        return privatePathAbnormal;
    }

    public boolean isStackTraceAbnormal() {
        return stackTraceAbnormal;
    }

    public void setPrivatePath(String privatePath) {
        this.privatePath = privatePath;
    }

    public void setPrivatePathAbnormal(boolean privatePathAbnormal) {
        this.privatePathAbnormal = privatePathAbnormal;
    }

    public void setStackTraceAbnormal(boolean stackTraceAbnormal) {
        this.stackTraceAbnormal = stackTraceAbnormal;
    }

    /**
     * Converts each frame with toString before storing; a null array returns early and leaves any
     * earlier stackTraces as they were, while an empty array stores an empty one.
     */
    public void setStackTraceElements(StackTraceElement[] elements) {
        if (elements == null) return;
        String[] stackTraces = new String[elements.length];
        for (int i = 0; i < elements.length; i++) {
            stackTraces[i] = elements[i].toString();
        }
        setStackTraces(stackTraces);
    }

    public void setStackTraces(String[] stackTraces) {
        this.stackTraces = stackTraces;
    }
}
