/*
 * Check result whose isMatch the presenter reads; unknown JSON fields are ignored.
 */
package com.cytavel.userbundle.business.userinfoverify.idcardverify.model.entity;

import java.io.Serializable;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CheckIdCardInfo implements Serializable {
    private String isMatch;

}
