package com.cytavel.user.service.services.localcity;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.user.service.services.localcity.model.LocalCityInfo;

import java.util.Map;

/**
 * Router service for the city the user is in (or has chosen): read it, and save it from a map or
 * an info object.
 */
public interface LocalCityProvider {

    void saveLocalCityInfo(Context context, Map<?, ?> map);

    LocalCityInfo getLocalCityInfo(Context context);

    void saveLocalCity(Context context, LocalCityInfo localCityInfo, Bundle bundle);
}
