package com.alnovel.business.repo.model.image

/**
 * The address of an uploaded image.
 */
class ImageUploadRes(var url: String? = null)
