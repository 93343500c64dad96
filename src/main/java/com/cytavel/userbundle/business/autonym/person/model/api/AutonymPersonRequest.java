/*
 * Carries the identity details for one verification request in five string fields: name, card
 * number, country and two image strings. Lombok generates chained setters and an equals/hashCode
 * that includes the superclass state, and Jackson skips unknown JSON properties when reading it.
 */
package com.cytavel.userbundle.business.autonym.person.model.api;

import com.cytavel.userbundle.netapi.UserEmptyMustLoginApiRequest;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@JsonIgnoreProperties(ignoreUnknown = true)
@EqualsAndHashCode(callSuper = true)
public class AutonymPersonRequest extends UserEmptyMustLoginApiRequest {

    // 姓名
    private String name;

    // 身份证号码
    private String cardId;

    // 国家
    private String country;

    //正面照
    private String cardFrontImg;

    //手持图
    private String handCardImg;

    public AutonymPersonRequest() {
        // Every instance carries the same fixed method string, handed to the superclass
        // constructor; this class offers no way to change it.
        super("user.certificate.manCheck");
    }

}
