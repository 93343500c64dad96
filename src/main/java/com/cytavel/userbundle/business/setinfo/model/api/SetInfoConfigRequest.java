/*
 * Request body for the dynamic user-info config call, sending city and area codes plus coordinates
 * as strings.
 */
package com.cytavel.userbundle.business.setinfo.model.api;

import com.cytavel.networking.http.core.ActionValue;
import com.cytavel.networking.http.core.BaseRequestInfo;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@ActionValue("userInfo.dynamic.config")
public class SetInfoConfigRequest extends BaseRequestInfo {
    private String cityCode;

    private String adCode;

    private String lng;

    private String lat;

}
