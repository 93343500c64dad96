package com.cytavel.ads.dataservice.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A creative's tracking fields, sent with its exposure and click events ([transformMap]).
 */
class TrackerBean(
    var pageId: String? = null,
    var moduleId: String? = null,
    var impId: String? = null,
    var roll_num: Int = 0,
    var elem_id: String? = null,
    var create_id: String? = null,
    var material_id: String? = null,
    var ai_sentence: String? = null,
    var task_id: String? = null,
    var task_name: String? = null,
    var child_task_id: String? = null,
    var child_task_name: String? = null,
    var adSourcesTraceId: String? = null,
    var adSourcesTimestamp: String? = null,
    var adSourcesEventTime: String? = null
) : Parcelable {
    constructor(source: Parcel) : this(
        source.readString(), source.readString(), source.readString(), source.readInt(),
        source.readString(), source.readString(), source.readString(), source.readString(),
        source.readString(), source.readString(), source.readString(), source.readString(),
        source.readString(), source.readString(), source.readString()
    )

    /**
     * The fields that are set, by their names, as event parameters.
     */
    fun transformMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        pageId?.let { map["pageId"] = it }
        moduleId?.let { map["moduleId"] = it }
        impId?.let { map["impId"] = it }
        map["roll_num"] = roll_num.toString()
        elem_id?.let { map["elem_id"] = it }
        create_id?.let { map["create_id"] = it }
        material_id?.let { map["material_id"] = it }
        ai_sentence?.let { map["ai_sentence"] = it }
        task_id?.let { map["task_id"] = it }
        task_name?.let { map["task_name"] = it }
        child_task_id?.let { map["child_task_id"] = it }
        child_task_name?.let { map["child_task_name"] = it }
        adSourcesTraceId?.let { map["traceId"] = it }
        adSourcesTimestamp?.let { map["timestamp"] = it }
        adSourcesEventTime?.let { map["eventTime"] = it }
        return map
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(pageId)
        dest.writeString(moduleId)
        dest.writeString(impId)
        dest.writeInt(roll_num)
        dest.writeString(elem_id)
        dest.writeString(create_id)
        dest.writeString(material_id)
        dest.writeString(ai_sentence)
        dest.writeString(task_id)
        dest.writeString(task_name)
        dest.writeString(child_task_id)
        dest.writeString(child_task_name)
        dest.writeString(adSourcesTraceId)
        dest.writeString(adSourcesTimestamp)
        dest.writeString(adSourcesEventTime)
    }

    companion object CREATOR : Parcelable.Creator<TrackerBean> {
        override fun createFromParcel(source: Parcel) = TrackerBean(source)
        override fun newArray(size: Int): Array<TrackerBean?> = arrayOfNulls(size)
    }
}
