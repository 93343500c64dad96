package com.cytavel.router.config

import android.content.Context
import com.sankuai.waimai.router.common.DefaultRootUriHandler

/**
 * 路由根处理器：带默认 scheme/host 的注解路由表
 */
class RouterRootHandler(context: Context, scheme: String, host: String) :
    DefaultRootUriHandler(context, scheme, host)
