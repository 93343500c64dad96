/*
 * Serializable result holder for emulator detection: a suspect score plus a map of the raw values
 * each check read, both filled through setters by the detector.
 */
package com.cytavel.cheatdetection.emulator;

import java.io.Serializable;
import java.util.HashMap;

public class EmulatorDetectInfo implements Serializable {
    private int suspectCount;
    private HashMap<String, Object> detail;

    public HashMap<String, Object> getDetail() {
        return detail;
    }

    public int getSuspectCount() {
        return suspectCount;
    }

    public void setDetail(HashMap<String, Object> detail) {
        this.detail = detail;
    }

    public void setSuspectCount(int suspectCount) {
        this.suspectCount = suspectCount;
    }
}
