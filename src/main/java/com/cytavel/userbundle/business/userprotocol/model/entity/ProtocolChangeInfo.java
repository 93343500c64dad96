/*
 * Holds the reply data of the protocol change notice: the agreement's name, description, address,
 * guid and latest change time.
 */
package com.cytavel.userbundle.business.userprotocol.model.entity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;

/**
 * Parsing skips unknown reply fields, and Lombok adds accessors, equals and hashCode.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProtocolChangeInfo implements Serializable {

    /**
     * 描述
     */
    public String signDescribe;

    /**
     * 协议地址
     */
    public String protocolUrl;

    /**
     * protocolGuid
     */
    public String protocolGuid;

    /**
     * 最近一次修改隐私政策的时间
     */
    public String startTime;

    /**
     * 协议名称
     */
    public String updateAgreementName;
}
