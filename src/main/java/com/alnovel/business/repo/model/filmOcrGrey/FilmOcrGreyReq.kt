/*
 * Request under action hitch.register.filmOcrGrey carrying a card type, default 3, and a business
 * scene.
 */
package com.alnovel.business.repo.model.filmOcrGrey

import com.cytavel.networking.http.core.ActionValue
import com.alnovel.business.repo.model.DriverAuthApiModel

@ActionValue("hitch.register.filmOcrGrey")
class FilmOcrGreyReq(
        var ocrCardType: Int = 3,
        var bizScene: String ="") : DriverAuthApiModel()
