/*
 * Holds a WeChat-style mini program target (user name, path, extra message, type); Jackson fills
 * it from JSON while skipping unknown keys, and it is Parcelable.
 */
package com.cytavel.middle.securitycenter.entity

import android.os.Parcel
import android.os.Parcelable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@kotlinx.android.parcel.Parcelize
@JsonIgnoreProperties(ignoreUnknown = true)
data class WXMiniProgramEntity(var userName: String? = null,
                               var path: String? = null,
                               var extMsg: String? = null,
                               var miniProgramType: Int? = null) : Parcelable {
}
