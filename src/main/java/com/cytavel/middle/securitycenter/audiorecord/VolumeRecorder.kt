package com.cytavel.middle.securitycenter.audiorecord

import android.media.MediaRecorder
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import kotlin.math.log10

/**
 * Measures the loudness of the fragment being recorded: samples the recorder's peak amplitude
 * every AudioRecorder.POLL_INTERVAL_MS and, when the fragment ends (the next start or release),
 * keeps its min/max/average decibels in AudioVolumeLookup for the fragment's report.
 */
internal object VolumeRecorder {
    private var sampler: ScheduledExecutorService? = null
    private var orderId = ""
    private var index = 0
    private var filePath = ""
    private var min = Double.MAX_VALUE
    private var max = 0.0
    private var sum = 0.0
    private var count = 0

    @Synchronized
    fun start(index: Int, filePath: String, recorder: MediaRecorder?) {
        finish()
        recorder ?: return
        this.orderId = AudioRecordManager.recordingOrderGuid().orEmpty()
        this.index = index
        this.filePath = filePath
        sampler = Executors.newSingleThreadScheduledExecutor().apply {
            scheduleAtFixedRate({ sample(recorder) }, AudioRecorder.POLL_INTERVAL_MS, AudioRecorder.POLL_INTERVAL_MS, TimeUnit.MILLISECONDS)
        }
    }

    @Synchronized
    fun release() {
        finish()
    }

    @Synchronized
    private fun sample(recorder: MediaRecorder) {
        // The recorder may already be stopped or released by the worker thread: that sample is skipped.
        val amplitude = try { recorder.maxAmplitude } catch (e: Exception) { return }
        if (amplitude <= 0) return
        val decibel = 20 * log10(amplitude.toDouble())
        min = minOf(min, decibel)
        max = maxOf(max, decibel)
        sum += decibel
        count++
    }

    private fun finish() {
        sampler?.shutdownNow()
        sampler = null
        if (count > 0) {
            AudioVolumeLookup.putAudioVolumeItem(orderId, index, filePath, AudioVolumeLookup.AudioVolumeItem(min, max, sum / count))
        }
        min = Double.MAX_VALUE
        max = 0.0
        sum = 0.0
        count = 0
    }
}
