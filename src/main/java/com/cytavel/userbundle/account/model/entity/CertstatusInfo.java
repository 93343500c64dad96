/*
 * Response data holding one integer, certStatus, read from JSON with unknown fields ignored.
 */
package com.cytavel.userbundle.account.model.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CertstatusInfo {

    public int certStatus;

}
