/*
 * Holds a film OCR grey result with optional text fields, where ocrType defaults to 102.
 */
package com.alnovel.business.repo.model.filmOcrGrey

data class FilmOcrGreyReps(
        val describes: List<String>? = arrayListOf(),
        val ocrCardName: String? = null,
        val ocrType: Int = 102,
        val url: String? = null ,
        val describeName : String? = null,
        val registerDescribe: String? = null
)
