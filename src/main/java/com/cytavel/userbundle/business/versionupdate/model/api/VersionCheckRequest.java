/*
 * Describes the "client.version.check" API call, carrying the system code, source id and app
 * version. The reply is parsed into VersionCheckResult, which getDataClazz returns. Lombok's
 * chained accessors make each setter return this, so a request can be filled in one expression.
 */
package com.cytavel.userbundle.business.versionupdate.model.api;

import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;
import com.cytavel.userbundle.netapi.UserApiRequest;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class VersionCheckRequest extends UserApiRequest<VersionCheckResult> {

    private String systemCode;
    private String sourceId;
    private String appVersion;

    public VersionCheckRequest() {
        super("client.version.check");
    }

    @Override
    public Class<VersionCheckResult> getDataClazz() {
        return VersionCheckResult.class;
    }
}
