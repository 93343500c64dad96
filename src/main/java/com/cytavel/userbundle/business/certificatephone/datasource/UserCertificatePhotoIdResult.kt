package com.cytavel.userbundle.business.certificatephone.datasource

/** What the server read from the card's two photos: the photo urls, the name, id number and validity. */
class UserCertificatePhotoIdResult {
    var prosIdPhoto: String? = null
    var consIdPhoto: String? = null
    var name: String? = null
    var idNumber: String? = null
    var idValidityDate: String? = null
}
