package com.cytavel.middle.securitycenter.audiorecord

/**
 * The loudness measured while each recording fragment was made, kept until the fragment is
 * reported: keyed by order, fragment index and file.
 */
object AudioVolumeLookup {

    class AudioVolumeItem(val decibelMin: Double, val decibelMax: Double, val decibelAvg: Double)

    private val items = HashMap<String, AudioVolumeItem>()

    @Synchronized
    fun putAudioVolumeItem(orderId: String, fragmentIndex: Int, path: String, item: AudioVolumeItem) {
        items["${orderId}_${fragmentIndex}_$path"] = item
    }

    @Synchronized
    fun getAudioVolumeItem(orderId: String, fragmentIndex: Int, path: String): AudioVolumeItem? =
        items["${orderId}_${fragmentIndex}_$path"]
}
