package com.cytavel.user.service.services.account.check.callback

import com.cytavel.user.service.services.account.check.handler.SupportedCheckHandler

/**
 * 身份证号校验结果，由调用方处理完后通过 CheckCallback 关闭校验页
 */
interface IdCardResultCallback : SupportedCheckHandler
