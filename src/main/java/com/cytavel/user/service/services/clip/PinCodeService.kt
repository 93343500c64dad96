package com.cytavel.user.service.services.clip

/**
 * 口令（pin code）服务；服务注册后由用户模块提供，目前没有调用方使用其成员
 */
interface PinCodeService
