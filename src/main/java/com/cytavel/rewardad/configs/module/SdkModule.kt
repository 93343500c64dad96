package com.cytavel.rewardad.configs.module

/**
 * 广告 SDK 模块，提供其 SDK 类型。
 */
interface SdkModule {
    /**
     * Non-null; callers can check the result with SDKType.isUnknown.
     */
    fun getSdkType(): SDKType

}
