package com.cytavel.userbundle.business.setting.model.entity

/** The answer of SettingApi.showAddress, which no screen calls. */
class ShowAddressEntity
