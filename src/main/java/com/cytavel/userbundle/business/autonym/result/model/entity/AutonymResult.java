/*
 * Holds a certification result (a cause text, a status code and a certificate status); Jackson
 * skips unknown fields.
 */
package com.cytavel.userbundle.business.autonym.result.model.entity;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class AutonymResult {
    private String cause;
    private int status;
    private int certStatus;

}
