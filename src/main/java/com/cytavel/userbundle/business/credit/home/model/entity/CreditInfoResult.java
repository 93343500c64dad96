/*
 * Holds the credit info response, with the current credit score and the latest CreditItem record.
 */
package com.cytavel.userbundle.business.credit.home.model.entity;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Data
@JsonIgnoreProperties(
        ignoreUnknown = true
)
public class CreditInfoResult {

    private int creditScore;
    private CreditItem latestRecord;
}
