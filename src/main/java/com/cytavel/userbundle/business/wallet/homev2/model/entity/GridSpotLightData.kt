/*
 * Serializable data class wrapping a nullable list of GridSpotLightDTO entries, null by default.
 */
package com.cytavel.userbundle.business.wallet.homev2.model.entity

import java.io.Serializable

data class GridSpotLightData( var data: List<GridSpotLightDTO>? = null ) : Serializable
