package com.hello.pet.support.ubt.event

import com.cytavel.hiubt.event.ExposeEvent

/** A module of a pet page was shown once. */
class PetExposeEvent(pageId: String, moduleId: String) : ExposeEvent(PetUbtCategory.CATEGORY, pageId, moduleId, "", 1)
