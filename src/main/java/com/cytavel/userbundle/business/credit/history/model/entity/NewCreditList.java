/*
 * Serializable batch of credit entries with a lastId string, filled by Jackson, which skips
 * unknown JSON fields.
 */
package com.cytavel.userbundle.business.credit.history.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

import lombok.Data;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class NewCreditList implements Serializable {
    private String lastId;
    private ArrayList<NewCredit> list;
}
