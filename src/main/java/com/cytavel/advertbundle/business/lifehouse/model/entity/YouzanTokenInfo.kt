package com.cytavel.advertbundle.business.lifehouse.model.entity

/** The Youzan mall's sign-in answer (the mall is no longer opened, so nothing reads it). */
class YouzanTokenInfo
