package com.cytavel.middle.securitycenter.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** 紧急联系人 */
@Parcelize
class EmergencyContact(var name: String? = null, var phone: String? = null) : Parcelable
