/*
 * Carries the identifiers for one ad request. The Builder collects values through chained with*
 * calls, each returning the same Builder, and build() passes that Builder to the private
 * constructor. The init block then copies every field across once. Fields never set stay empty
 * strings, and sdkType stays TYPE_UNKNOWN; the built AdSlot's fields stay writable afterwards.
 */
package com.cytavel.rewardad

import com.cytavel.rewardad.configs.module.SDKType

/**
 * 广告标识,由调用方随实参传入
 */
class AdSlot private constructor(builder: Builder) {
    var platform: String = ""
    var pageId: String = ""
    var sceneNameEn: String = ""
    var subSceneNameEn: String = ""
    var taskCode: String = ""
    var slotId: String = ""
    var sdkType :SDKType = SDKType.TYPE_UNKNOWN

    /**
     * Values are copied only at construction, so later changes to the Builder never reach this
     * AdSlot, and one Builder can serve several build() calls.
     */
    init {
        platform = builder.platform
        pageId = builder.pageId
        sceneNameEn = builder.sceneNameEn
        subSceneNameEn = builder.subSceneNameEn
        taskCode = builder.taskCode
        slotId = builder.slotId
        sdkType = builder.sdkType
    }

    class Builder {
        var pageId = ""
        var sceneNameEn = ""
        var subSceneNameEn = ""
        var taskCode = ""
        var platform:String = ""
        var slotId:String = ""
        var sdkType:SDKType = SDKType.TYPE_UNKNOWN

        /**
         * Whichever of withSdkTypeCode or withSdkType is called last decides sdkType.
         */
        fun withSdkTypeCode(code:Int):Builder{
            sdkType = SDKType.fromType(code)
            return this
        }

        fun withSdkType(sdkType: SDKType):Builder{
            this@Builder.sdkType = sdkType
            return this
        }

        fun withPageId(pageId: String): Builder {
            this.pageId = pageId
            return this
        }

        fun withSceneNameEn(sceneNameEn: String): Builder {
            this.sceneNameEn = sceneNameEn
            return this
        }

        fun withSubSceneNameEn(subSceneNameEn: String): Builder {
            this.subSceneNameEn = subSceneNameEn
            return this
        }

        fun withTaskCode(taskCode: String): Builder {
            this.taskCode = taskCode
            return this
        }

        fun withPlatform(platform: String): Builder {
            this.platform = platform
            return this
        }

        fun withSlotId(slotId: String): Builder {
            this.slotId = slotId
            return this
        }

        fun build(): AdSlot {
            return AdSlot(this)
        }
    }
}
