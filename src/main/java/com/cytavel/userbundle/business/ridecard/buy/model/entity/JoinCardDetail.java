/*
 * Serializable Jackson model pairing an enterprise icon with a list of RideCardRightDetail
 * entries.
 */
package com.cytavel.userbundle.business.ridecard.buy.model.entity;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class JoinCardDetail implements Serializable {
    //企业标识
    protected String enterpriseIcon;
    //权益
    protected List<RideCardRightDetail> rights;
}
