package com.cytavel.userbundle.business.certificatephone.contract

/** The choice made in a photo-source popup: take a photo, or pick one from the gallery. */
interface CameraPopupListener {
    fun onCameraClick()

    fun onGalleryClick()
}
