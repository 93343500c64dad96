/*
 * Image upload request under action user.account.upload, where type defaults to "1" and image and
 * file may be null.
 */
package com.alnovel.business.repo.model.image

import com.cytavel.networking.http.core.ActionValue
import com.alnovel.business.repo.model.DriverAuthApiModel

@ActionValue("user.account.upload")
class ImageUploadReq(
        var image: Int? = null,
        var type: String = "1",
        var file: String? = "") : DriverAuthApiModel()
