package com.cytavel.userbundle.business.feedback.model.entity

/** An uploaded suggestion image: where it is stored. */
class UploadResult {
    var url: String? = null
}
