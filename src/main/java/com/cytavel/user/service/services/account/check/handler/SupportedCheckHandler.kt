package com.cytavel.user.service.services.account.check.handler

/**
 * 支持回调的校验结果处理：校验页等待 [CheckCallback.onFinished] 再关闭
 */
interface SupportedCheckHandler : AccountCheckHandler
