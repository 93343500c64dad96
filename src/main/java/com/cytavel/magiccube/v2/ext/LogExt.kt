package com.cytavel.magiccube.v2.ext

import com.cytavel.magiccube.v2.log.MagicLog

fun String.logE() = MagicLog.e(this)
