/*
 * Serializable ride-card package read from JSON: whether a times card is in use, the rides left
 * and the free minutes given.
 */
package com.cytavel.userbundle.account.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class FundsInfoRideCardPackage implements Serializable {

    /**是否使用计次卡*/
    private boolean usingTimesCard;

    /**剩余骑行次数*/
    private int timesCardRemains;

    /**赠送分钟数*/
    private int timesCardFreeMinutes;

}
