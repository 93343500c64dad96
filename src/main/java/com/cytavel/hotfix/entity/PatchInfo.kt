package com.cytavel.hotfix.entity

import java.io.Serializable

/**
 * A patch as the hotfix server describes it: its release, the MD5 of the patch file, where to
 * download it, and whether it has been withdrawn.
 */
data class PatchInfo(
    var releaseId: String? = null,
    var patchMD5: String? = null,
    var downloadUrl: String? = null,
    var isDestroy: Boolean? = null
) : Serializable
