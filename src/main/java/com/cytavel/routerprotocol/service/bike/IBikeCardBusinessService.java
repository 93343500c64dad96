package com.cytavel.routerprotocol.service.bike;

import io.reactivex.Single;

/** The bike module's ride card business, as other modules reach it through the router. */
public interface IBikeCardBusinessService {

    /**
     * Closes the ride card's monthly auto renewal for the screen: answers "closed" when it closed
     * it, or "old_way_close" when the caller is to close it the old way (its own dialog and sign
     * page).
     */
    Single<String> closeBikeCardRenewal(IBikeRemoteView view);
}
