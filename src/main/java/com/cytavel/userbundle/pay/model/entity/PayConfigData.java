/*
 * Payment configuration response that reuses PayProData unchanged, while Jackson skips any JSON
 * properties it does not have.
 */
package com.cytavel.userbundle.pay.model.entity;

import com.dalbelio.module.pay.data.PayProData;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

@JsonIgnoreProperties(ignoreUnknown = true)
@Data
@EqualsAndHashCode(callSuper = true)
public class PayConfigData extends PayProData {

}
