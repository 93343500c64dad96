package com.cytavel.user.service.services.account.check.callback

import com.cytavel.user.service.services.account.check.handler.AccountCheckHandler

/**
 * 身份证号校验结果：一致、不一致或取消；校验页随即关闭
 */
interface IdCardCheckCallback : AccountCheckHandler
