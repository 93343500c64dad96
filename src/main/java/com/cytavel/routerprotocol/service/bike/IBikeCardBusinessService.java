package com.cytavel.routerprotocol.service.bike;

import android.os.Bundle;

import io.reactivex.Single;

/** The bike module's ride card business, as other modules reach it through the router. */
public interface IBikeCardBusinessService {

    /**
     * Closes the ride card's monthly auto renewal for the screen: answers "closed" when it closed
     * it, or "old_way_close" when the caller is to close it the old way (its own dialog and sign
     * page).
     */
    Single<String> closeBikeCardRenewal(IBikeRemoteView view);

    /**
     * Asks the bike module for the hitch ride banner of the ride card result page: the answer's bundle
     * holds "isSuccess" and, on success, the banner as JSON in "HitchBannerResponse".
     */
    void getBikeCardBuySuccessHitchBanner(IBikeMustLoginPresenter presenter, IResponse response);

    interface IResponse {
        void onResponse(Bundle bundle);
    }
}
