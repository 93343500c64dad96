package com.cytavel.user.service.services.alipayauth.model

/** The user's real-name state; certStatus 1 is certified. */
class AutonymInfo(val certStatus: Int)
