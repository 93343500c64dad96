package com.cytavel.bifrost.jsbridge.hybrid.screenshot

/** Told of each new screenshot (image monitor) or screen recording (video monitor), with its file. */
interface ScreenShotListener {
    fun onShot(imagePath: String)
}
