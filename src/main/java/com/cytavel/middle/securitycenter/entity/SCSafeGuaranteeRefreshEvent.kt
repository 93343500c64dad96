package com.cytavel.middle.securitycenter.entity

/** Posted on the EventBus after a recording switch is submitted, so the safe-guarantee view reloads. */
class SCSafeGuaranteeRefreshEvent
