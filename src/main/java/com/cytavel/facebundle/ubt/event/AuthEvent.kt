package com.cytavel.facebundle.ubt.event

/** A face-auth tracking event id. */
class AuthEvent(val eventId: String)
