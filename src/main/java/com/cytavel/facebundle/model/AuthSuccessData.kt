package com.cytavel.facebundle.model

/** What a passed face check hands back to the caller. */
class AuthSuccessData(var data: String? = null)
