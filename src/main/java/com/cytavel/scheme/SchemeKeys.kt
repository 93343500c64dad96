/*
 * Holds the intent extra key that marks launches coming from a scheme.
 */
package com.cytavel.scheme

object SchemeKeys {

    /**
     * 添加到Intent中用于标识是否是从Scheme跳转而来的Key
     * 如果包含这个key，则说明是从Scheme跳转而来的
     */
    const val FROM_SCHEME_KEY = "is_from_scheme"
}
