/*
 * Holds the agreement text as a VTimesCardItem, so it can sit in the same list as cards and
 * products.
 */
package com.cytavel.userbundle.business.ridecard.timescard.model.entity;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class VTimesCardAgreement implements VTimesCardItem, Serializable {
    private String content;

    public boolean canEqual(Object o) {
        return o instanceof VTimesCardAgreement;
    }
}
