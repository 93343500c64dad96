package com.cytavel.middle.securitycenter.entity

/**
 * 车辆认证结束的事件：again 为 true 时继续采集，否则采集页关闭；finishCode 为结果码。
 */
class CertFinishEvent(val again: Boolean, val finishCode: String?)
