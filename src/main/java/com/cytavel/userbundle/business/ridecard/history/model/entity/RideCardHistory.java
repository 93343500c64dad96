/*
 * Carries one ride card history event read from JSON, with unknown properties ignored, and reports
 * getTimeValue as the time the LoaderItem contract asks for through getTime.
 */
package com.cytavel.userbundle.business.ridecard.history.model.entity;

import com.cytavel.bundlelibrary.cacheloader.LoaderItem;

import java.util.List;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
public class RideCardHistory implements LoaderItem {
    /**
     * Values expected in eventType; nothing in this class checks that eventType holds one of them.
     */
    public static final int EVENTYPE_CARD_FREE = 1;
    public static final int EVENTYPE_CARD_INVALID = 2;
    public static final int EVENTYPE_CARD_BUY = 3;
    public static final int EVENTYPE_CARD_AWARD = 4;
    public static final int EVENTYPE_CARD_AWARD_SYS = 5;
    public static final int EVENTYPE_CARD_DELETED = 21;

    private int addDays;
    private int eventType;
    private String expireDateStr;
    private long getTimeValue;
    private String eventDesc;
    private List<String> rightDesc;

    public boolean canEqual(Object o) {
        return o instanceof RideCardHistory;
    }

    @Override
    public long getTime() {
        return getTimeValue;
    }
}
