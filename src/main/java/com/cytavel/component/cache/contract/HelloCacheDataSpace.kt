package com.cytavel.component.cache.contract

/**
 * Separate areas of the cache; callers outside Kotlin pass them by ordinal.
 */
enum class HelloCacheDataSpace {
    HelloCacheDataSpacePlatform,
    HelloCacheDataSpaceMoments,
    HelloCacheDataSpaceRiskControl
}
