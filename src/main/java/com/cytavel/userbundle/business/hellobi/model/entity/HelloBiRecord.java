/*
 * Holds one record mapped from JSON, where unknown fields are skipped and Lombok supplies the
 * no-argument constructor and accessors, and reports occurDate as its time to LoaderItem users.
 */
package com.cytavel.userbundle.business.hellobi.model.entity;

import com.cytavel.bundlelibrary.cacheloader.LoaderItem;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@NoArgsConstructor
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class HelloBiRecord implements LoaderItem {

    public static final String HLB_STATUS_RECEIVED = "0";
    public static final String HLB_STATUS_NO_RECEIVED = "1";
    public static final String HLB_STATUS_OVER_TIME = "2";

    private long occurDate;
    private String recordTypeDesc;
    private int score;
    private String pointId;
    private String pointStatus;

    /**
     * Returns occurDate as is.
     */
    @Override
    public long getTime() {
        return occurDate;
    }
}
