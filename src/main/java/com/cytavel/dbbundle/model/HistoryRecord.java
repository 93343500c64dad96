/*
 * Abstract DBFlow model base that holds two fields, a long time and a string data payload, each
 * exposed only through plain getters and setters.
 */
package com.cytavel.dbbundle.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public abstract class HistoryRecord extends BaseModel {
    private long time;
    private String data;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
