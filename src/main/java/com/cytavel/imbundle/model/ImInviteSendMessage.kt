/*
 * Jackson-mapped invite payload with title, confirm status texts and nested journey details.
 * HitchImJourneyInfo holds times, distances, positions, user and journey IDs, seats and a
 * PriceInfo. Each nested class ignores unknown keys and implements Serializable itself.
 */
package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class ImInviteSendMessage : ImBaseMessage() {
    var title: String? = null
    var confirmResult: Int? = null
    var confirmStatusText: String? = null
    var confirmStatusPaxText: String? = null
    var journeyInfo: HitchImJourneyInfo? = null

    /**
     * A field of a Serializable message must be Serializable too, or Java serialization throws
     * NotSerializableException.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    class HitchImJourneyInfo : Serializable {
        var planStartTime: String? = null
        var startPlanStartTime: String? = null  //发起时间区间，前
        var endPlanStartTime: String? = null    // 发起时间区间，后
        var distance: String? = null
        var endDistance: String? = null
        /**
         * AddressPosition is Serializable for the same reason as its enclosing class.
         */
        var startPosition: AddressPosition? = null
        var endPosition: AddressPosition? = null
        var driverJourneyGuid: String? = null
        var paxJourneyGuid: String? = null
        var journeyLineId: String? = null
        var paxUserGuid: String? = null
        var driverUserGuid: String? = null
        var carPool: String? = null
        /**
         * Nullable Double, so a missing key stays null instead of 0.0.
         */
        var hitchPercent: Double? = null
        var freeSeat: Int? = null
        var orderStatus: Int? = null
        var priceInfo: PriceInfo? = null
        var noteInfo: String? = null

        @JsonIgnoreProperties(ignoreUnknown = true)
        class PriceInfo : Serializable {
            var totalFee: Int? = null
            var paxPayPrice: Int? = null
        }

        @JsonIgnoreProperties(ignoreUnknown = true)
        class AddressPosition : Serializable {
            /**
             * Coordinates are held as strings, not numbers.
             */
            var lon: String? = null
            var lat: String? = null
            var shortAddr: String? = null
            var longAddr: String? = null
        }
    }
}
