package com.cytavel.hotfix.track

/**
 * One step of a patch's life (request, download, load, undo) for a release.
 */
class DiTingTrackEvent @JvmOverloads constructor(
    val releaseId: String?,
    val type: String,
    val message: String? = null,
    val errorCode: Int = 0
)
