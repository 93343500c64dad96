package com.hello.pet.support.ubt.event

import com.cytavel.hiubt.event.PageViewEvent

/** A pet page was entered. */
class PetPageEvent(pageId: String) : PageViewEvent(PetUbtCategory.CATEGORY, pageId)
