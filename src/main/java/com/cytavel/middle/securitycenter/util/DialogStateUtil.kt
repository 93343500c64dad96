package com.cytavel.middle.securitycenter.util

import android.Manifest
import android.content.Context
import androidx.fragment.app.Fragment
import com.yanzhenjie.permission.AndPermission

/**
 * The permission states the recording screens check before they go on.
 */
object DialogStateUtil {

    /** Camera and microphone, both needed to film the car. */
    fun isGranted(context: Context): Boolean =
        AndPermission.hasPermissions(context, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    /** The microphone, for trip recording; false while the fragment is detached. */
    fun hasRecordPermission(fragment: Fragment): Boolean =
        fragment.context?.let { AndPermission.hasPermissions(it, Manifest.permission.RECORD_AUDIO) } ?: false
}
