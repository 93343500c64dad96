/*
 * DBFlow model for the misc table, holding a string env tag and an int enc value, which
 * MiscRecordAdapter maps to columns.
 */
package com.cytavel.dbbundle.model;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class MiscRecord extends BaseModel {

    public static final String TABLE_NAME = "misc";
    /**
     * MiscRecordAdapter still uses envTag as the table's primary key and binds it on every write.
     */
    @Deprecated
    private String envTag;
    private int enc;

    public String getEnvTag() {
        return envTag;
    }

    public void setEnc(int enc) {
        this.enc = enc;
    }

    public void setEnvTag(String envTag) {
        this.envTag = envTag;
    }

    public int getEnc() {
        return enc;
    }
}
