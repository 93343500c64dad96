/*
 * Describes one reward-ad placement: page, scene, sub-scene, task code, platform, slot id and SDK
 * type. Because the constructor is private, instances come only from Builder.build, which copies
 * the builder's current values. Any field left unset stays an empty string, or
 * SDKType.TYPE_UNKNOWN for the SDK type.
 */
package com.cytavel.rewardad

import com.cytavel.rewardad.configs.module.SDKType

class RewardAdSlot private constructor(builder: Builder) {
    /**
     * The values are copied at build time, so later builder calls do not change a built slot. The
     * properties stay var, however, and can be changed after build.
     */
    var pageId: String = builder.pageId
    var sceneNameEn: String = builder.sceneNameEn
    var subSceneNameEn: String = builder.subSceneNameEn
    var taskCode: String = builder.taskCode
    var platform: String = builder.platform
    var slotId: String = builder.slotId
    var sdkType: SDKType = builder.sdkType

    class Builder {
        var pageId = ""
        var sceneNameEn = ""
        var subSceneNameEn = ""
        var taskCode = ""
        var platform = ""
        var slotId = ""
        var sdkType: SDKType = SDKType.TYPE_UNKNOWN

        @Suppress("MemberVisibilityCanBePrivate")
        fun withSdkTypeCode(code: Int): Builder = apply {
            // The int code is turned into an SDKType through SDKType.fromType. Whichever of
            // withSdkTypeCode and withSdkType runs last decides the type.
            sdkType = SDKType.fromType(code)
        }

        @Suppress("MemberVisibilityCanBePrivate")
        fun withSdkType(type: SDKType): Builder = apply {
            sdkType = type
        }

        fun withPageId(pageId: String): Builder = apply {
            this.pageId = pageId
        }

        fun withSceneNameEn(sceneNameEn: String): Builder = apply {
            this.sceneNameEn = sceneNameEn
        }

        fun withSubSceneNameEn(subSceneNameEn: String): Builder = apply {
            this.subSceneNameEn = subSceneNameEn
        }

        fun withTaskCode(taskCode: String): Builder = apply {
            this.taskCode = taskCode
        }

        fun withPlatform(platform: String): Builder = apply {
            this.platform = platform
        }

        fun withSlotId(slotId: String): Builder = apply {
            this.slotId = slotId
        }

        /**
         * Builders can be reused. Each call makes a new slot from the values set so far.
         */
        fun build(): RewardAdSlot = RewardAdSlot(this)
    }
}
