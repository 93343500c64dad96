/*
 * Holds the menu entries shown in the header and a locally built fallback. defaultData returns a
 * new instance each call, holding three HeaderFunctionInfo entries: a member-level entry, a medal
 * entry and a browse entry. Each entry has an icon URL, a label and an app route. Every entry has
 * dot set to false.
 */
package com.cytavel.userbundle.business.me.model.entity

import java.io.Serializable

data class MeHeaderInfo(
    var headerMenu: MutableList<HeaderFunctionInfo>? = mutableListOf()
) : Serializable {
    companion object {
        fun defaultData(): MeHeaderInfo {
            val headerInfo = MeHeaderInfo()
            headerInfo.headerMenu = mutableListOf()
            // Entries are appended in this order, so the member entry comes first. Only this first
            // entry also sets shimmerAnim.
            headerInfo.headerMenu?.add(HeaderFunctionInfo().apply {
                shimmerAnim = false
                dot = false
                iconUrl =
                    "https://resource.cdn.example/dd2ceddec2de4f2fb0e817099b3c2119.png"
                text = "普通会员"
                jumpUrl = "app://app.example/member_center"
            })
            headerInfo.headerMenu?.add(HeaderFunctionInfo().apply {
                dot = false
                text = "勋章"
                iconUrl = "https://m.app.example/resource/platform_business/app/KbOfpp3Jb_ImhjMIs7Rfb.png"
                jumpUrl = "app://app.example/medal_home"
            })
            headerInfo.headerMenu?.add(HeaderFunctionInfo().apply {
                dot = false
                text = "逛逛"
                iconUrl = "https://m.app.example/resource/platform_business/app/3Dv_e5fiGuJiWB3G9jrHF.png"
                jumpUrl = "app://app.example/hello_moments?from=1"
            })
            return headerInfo
        }
    }
}
