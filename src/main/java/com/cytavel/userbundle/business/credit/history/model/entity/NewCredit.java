/*
 * Serializable credit-score entry with a total, its change, a slogan and a date string, filled by
 * Jackson, which skips unknown fields.
 */
package com.cytavel.userbundle.business.credit.history.model.entity;

import java.io.Serializable;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewCredit implements Serializable {
    private int sumCreditScore;
    private int sumCreditScoreChange;
    private String slogan;
    private String bzDate;
}
