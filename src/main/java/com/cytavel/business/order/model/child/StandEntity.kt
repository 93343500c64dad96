/*
 * Groups an icon string with up to three TextEntity values for the left, center and right
 * positions. Each TextEntity is nested into the same Parcel through writeParcelable, so restoring
 * one relies on TextEntity's own CREATOR.
 */
package com.cytavel.business.order.model.child

import android.os.Parcel
import android.os.Parcelable

data class StandEntity(
    val icon: String? = null,
    val left: TextEntity? = null,
    val center: TextEntity? = null,
    val right: TextEntity? = null
):Parcelable {
    /**
     * Passes TextEntity's class loader so the nested objects can be rebuilt, and reads icon, left,
     * center and right in the order writeToParcel wrote them.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(TextEntity::class.java.classLoader),
        parcel.readParcelable(TextEntity::class.java.classLoader),
        parcel.readParcelable(TextEntity::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(icon)
        parcel.writeParcelable(left, flags)
        parcel.writeParcelable(center, flags)
        parcel.writeParcelable(right, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * This named companion is itself the static CREATOR field that Parcelable looks up.
     */
    companion object CREATOR : Parcelable.Creator<StandEntity> {
        override fun createFromParcel(parcel: Parcel): StandEntity {
            return StandEntity(parcel)
        }

        override fun newArray(size: Int): Array<StandEntity?> {
            return arrayOfNulls(size)
        }
    }
}
