package com.cytavel.component.cache.contract

/** Why a cache call failed; callers report the ordinal. */
enum class HelloCacheResultCode {
    HelloCacheResultCodeSuccess,
    HelloCacheResultCodeUndefinedError
}
