package com.cytavel.userbundle.business.setting.model.api

import com.cytavel.networking.http.core.BaseRequestInfo

/** The request of SettingApi.showAddress, which no screen calls. It carries no action. */
class ShowAddressAction : BaseRequestInfo()
