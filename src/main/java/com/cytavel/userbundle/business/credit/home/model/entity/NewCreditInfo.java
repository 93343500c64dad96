/*
 * Serializable holder for the total credit point response, with a date string and a description.
 * Unknown JSON fields are ignored when parsing.
 */
package com.cytavel.userbundle.business.credit.home.model.entity;

import java.io.Serializable;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Data
@JsonIgnoreProperties(
    ignoreUnknown = true
)
public class NewCreditInfo implements Serializable {
  private int totalCreditPoint;
  private String bzDate;
  private String creditDesc;
}
