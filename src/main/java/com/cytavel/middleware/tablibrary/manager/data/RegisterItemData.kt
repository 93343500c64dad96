/*
 * Mutable holder for one registered item's settings. Every property has a default, so a
 * no-argument instance is complete: index is -1, showType is the name of ShowTypeEnum.PICTURE,
 * format is "jpg" and maxSize is Long.MAX_VALUE.
 */
package com.cytavel.middleware.tablibrary.manager.data

import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum

class RegisterItemData {

    var index: Int = -1
    var name: String? = null
    var width: Int = 0
    var height: Int = 0
    var offsetX: Int = 0
    var offsetY: Int = 0
    var spacing: Int = 0
    var selected: Boolean? = false
    var showType: String? = ShowTypeEnum.PICTURE.name
    var format: String? = "jpg"
    var quality: Int? = 1
    var label: String? = null
    var description:String?=null
    var sortOrder:Int?=0
    var url:String?=null
    var path:String?=null
    var maxSize:Long?=Long.MAX_VALUE
    var type:Int=0
    var checked:Boolean?=false
    var hidden:Boolean?=false

}
