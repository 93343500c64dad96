package com.hello.pet.support.ubt.event

import com.cytavel.hiubt.event.ClickButtonEvent

/** A click on a pet page: the button's event id on the page it sits on. */
class PetClickEvent(eventId: String, pageId: String) : ClickButtonEvent(PetUbtCategory.CATEGORY, pageId, eventId)
