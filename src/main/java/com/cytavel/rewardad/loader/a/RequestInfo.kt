/*
 * Wraps a request's ad slot, which is kept out of Jackson field serialization; toString shows the
 * SDK type, slot id and page id for logs.
 */
package com.cytavel.rewardad.loader.a

import com.cytavel.rewardad.RewardAdSlot
import org.codehaus.jackson.annotate.JsonIgnore

class RequestInfo(@field:JsonIgnore val adSlot: RewardAdSlot) {

    override fun toString(): String {
        return """
           [
               sdkType: ${adSlot.sdkType.type} 
               outerSlotId: ${adSlot.slotId}
               pageId: ${adSlot.pageId}
           ]
        """
    }

}
