package com.cytavel.router.config

/**
 * App 路由默认的 scheme 与 host，用于基于 path 构建 Uri
 */
class AppParams(var scheme: String = "", var host: String = "")
