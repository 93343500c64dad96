package com.cytavel.routerprotocol.service.bike;

import android.os.Bundle;

import com.cytavel.router.Router;

import io.reactivex.Single;

/** Finds the bike module's services in the router. */
public final class BikeServiceManager {

    /** Without a bike module the ride card renewal is closed the old way. */
    private static final IBikeCardBusinessService OLD_WAY = new IBikeCardBusinessService() {
        @Override
        public Single<String> closeBikeCardRenewal(IBikeRemoteView view) {
            return Single.just("old_way_close");
        }

        /** Nor is there a hitch ride banner: the answer says it failed, so the page shows none. */
        @Override
        public void getBikeCardBuySuccessHitchBanner(IBikeMustLoginPresenter presenter, IResponse response) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isSuccess", false);
            response.onResponse(bundle);
        }
    };

    private BikeServiceManager() {
    }

    public static IBikeCardBusinessService getBikeCardBusinessService() {
        IBikeCardBusinessService service = Router.getService(IBikeCardBusinessService.class);
        return service != null ? service : OLD_WAY;
    }
}
