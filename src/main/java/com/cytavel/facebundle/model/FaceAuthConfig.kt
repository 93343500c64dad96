package com.cytavel.facebundle.model

import android.content.Context

/** A face-auth start: the screen that asks and the server's start data as JSON (an AuthRequestInfo). */
class FaceAuthConfig(val context: Context?, val data: String?)
