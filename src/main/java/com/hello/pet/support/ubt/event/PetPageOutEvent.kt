package com.hello.pet.support.ubt.event

import com.cytavel.hiubt.event.PageViewOutEvent

/** A pet page was left. */
class PetPageOutEvent(pageId: String) : PageViewOutEvent(PetUbtCategory.CATEGORY, pageId)

internal object PetUbtCategory {
    const val CATEGORY = "miaowa"
}
