/*
 * Holds the reply of the unregistered-person lookup as a list of contacts, ignoring unknown JSON
 * fields.
 */
package com.cytavel.userbundle.business.contact.model.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class UnRegistryPersonResult {
    List<ContactInfo> inviterList;
}
