/*
 * Carries a web container's debug settings and three load timestamps as a Parcelable, so they can
 * travel in an Intent extra or a Bundle. writeToParcel and the Parcel constructor handle the
 * fields in the same order with matching encodings. Booleans go as one byte, nullable Int and
 * Boolean go through writeValue so null survives, and longs are written raw. CREATOR rebuilds
 * instances through the Parcel constructor.
 */
package com.cytavel.bundlelibrary.phWeb.debug

import android.os.Parcel
import android.os.Parcelable

class DebugParams() : Parcelable {

    var url: String? = null

    var title: String? = null

    var showTopBar: Boolean = false

    var showProgressView: Boolean = false

    var needDefaultErrorPage: Boolean = false

    var loadingUrl: String? = null

    var loadingRes: Int? = 0

    var resourceOptimizeOpen: Boolean = false

    var containerReuseOpen: Boolean = false

    var preRequestConfig: String? = null

    var offlineStatus: Int? = 0

    var enableX5WebView: Boolean? = false

    var loadStartTimes: Long = 0

    var inWebViewTimes: Long = 0

    var loadSuccessTimes: Long = 0

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order here must match the read order in the Parcel constructor. A field added to
     * only one side, or at a different position, shifts every later read onto the wrong bytes.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.run {
            writeString(url)
            writeString(title)
            writeByte(if (showTopBar) 1 else 0)
            writeByte(if (showProgressView) 1 else 0)
            writeByte(if (needDefaultErrorPage) 1 else 0)
            writeString(loadingUrl)
            // writeValue stores a type tag with the value, so a null loadingRes reads back as
            // null, which a plain writeInt could not carry.
            writeValue(loadingRes)
            writeByte(if (resourceOptimizeOpen) 1 else 0)
            writeByte(if (containerReuseOpen) 1 else 0)
            writeString(preRequestConfig)
            writeValue(offlineStatus)
            writeValue(enableX5WebView)
            writeLong(loadStartTimes)
            writeLong(inWebViewTimes)
            writeLong(loadSuccessTimes)
        }
    }

    constructor(parcel: Parcel) : this() {
        with(parcel) {
            url = readString()
            title = readString()
            // Any nonzero byte reads as true, which matches the 1 or 0 written in writeToParcel.
            showTopBar = readByte().toInt() != 0
            showProgressView = readByte().toInt() != 0
            needDefaultErrorPage = readByte().toInt() != 0
            loadingUrl = readString()
            // as? gives null if the stored value was null or was not an Int, rather than throwing.
            loadingRes = readValue(Int::class.java.classLoader) as? Int
            resourceOptimizeOpen = readByte().toInt() != 0
            containerReuseOpen = readByte().toInt() != 0
            preRequestConfig = readString()
            offlineStatus = readValue(Int::class.java.classLoader) as? Int
            enableX5WebView = readValue(Boolean::class.java.classLoader) as? Boolean
            loadStartTimes = readLong()
            inWebViewTimes = readLong()
            loadSuccessTimes = readLong()
        }
    }

    companion object CREATOR : Parcelable.Creator<DebugParams> {
        override fun createFromParcel(parcel: Parcel): DebugParams {
            return DebugParams(parcel)
        }

        override fun newArray(size: Int): Array<DebugParams?> {
            return arrayOfNulls(size)
        }
    }
}
