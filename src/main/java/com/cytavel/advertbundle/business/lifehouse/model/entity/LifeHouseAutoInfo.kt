package com.cytavel.advertbundle.business.lifehouse.model.entity

/** Which mall the sign-in answered for (LifeHouseJumpPresenter.LOGIN_RESULT_*) and its link or token. */
class LifeHouseAutoInfo {
    var loginResultType: Int = 0
    var duiBaLink: String? = null
    var youZanLoginResult: YouzanTokenInfo? = null
}
