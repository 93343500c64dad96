/*
 * Carries one times card history event read from JSON, with unknown properties ignored, and
 * supplies getTimeValue as its LoaderItem time.
 */
package com.cytavel.userbundle.business.ridecard.history.model.entity;

import com.cytavel.bundlelibrary.cacheloader.LoaderItem;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class TimesCardHistory implements LoaderItem {
    public static final int CARD_DELETED = 35;
    private int addDays;
    private int addTimes;
    private long getTimeValue;
    private String eventDesc;
    private int eventType;

    /**
     * Lombok's generated equals calls this, so only another TimesCardHistory can compare equal.
     */
    public boolean canEqual(Object o) {
        return o instanceof TimesCardHistory;
    }

    @Override
    public long getTime() {
        return getTimeValue;
    }
}
