/*
 * Holds the parameters of one share action as mutable strings and flattens them into a map with
 * toHashMap. Most fields default to an empty string, but shareForm starts at "0",
 * configInvitedFeedFirst at "10" and catHouseName at a fixed name. Callers set the fields they
 * need and then read the map. The map keys repeat the property names exactly.
 */
package com.hello.pet.support.alert.wukong.model

class DynamicShareData {
    var shareUrl : String = ""
    var shareUserId : String = ""
    var shareType : String = ""
    //分享形式 0为默认 1为动态截图分享 2为编辑器图片分享（不再使用...）3为视频直接分享（不再使用...）
    var shareForm : String = "0"
    var pageIdType : String = ""
    var toPageIdType : String = ""
    var businessId : String = ""

    var catHouseId : String = ""
    var title : String = ""
    var desc : String = ""
    var imgPath : String = ""
    var catHouseName : String = "街猫"
    var appVersion : String = ""
    var fromPageId : String = ""
    var miniProgramType : String = ""
    var blockType : String = ""
    var messageId : String = ""
    var shareSwitchType: String = "" // 是否展示微信转发到会话与转发到朋友圈; 0-不展示,1-展示
    var source : String = ""
    var configInvitedFeedFirst:String = "10" // 邀请他人到街猫 分享封面的选择策略
    var mainSubtitleSwitch:String = ""


    /**
     * Builds a new map on each call and copies every property into it under its own name, with no
     * filtering of empty values. Changing the returned map does not change this object.
     */
    fun toHashMap(): HashMap<String, Any> {
        val result = HashMap<String, Any>()
        result["shareUrl"] = shareUrl
        result["shareUserId"] = shareUserId
        result["shareType"] = shareType
        result["shareForm"] = shareForm
        result["pageIdType"] = pageIdType
        result["toPageIdType"] = toPageIdType
        result["businessId"] = businessId
        result["catHouseId"] = catHouseId
        result["title"] = title
        result["desc"] = desc
        result["imgPath"] = imgPath
        result["catHouseName"] = catHouseName
        result["appVersion"] = appVersion
        result["blockType"] = blockType
        result["fromPageId"] = fromPageId
        result["messageId"] = messageId
        result["miniProgramType"] = miniProgramType
        result["shareSwitchType"] = shareSwitchType
        result["source"] = source
        result["configInvitedFeedFirst"] = configInvitedFeedFirst
        result["mainSubtitleSwitch"] = mainSubtitleSwitch

        return result
    }








}
