package com.cytavel.ads.dataservice.model

/**
 * A creative's free-form segment ("img", "main_title", "ext", "data"...), kept as the server sent it.
 * Serializable, as the parcels of [HBAdCreativeBean] and [TemplateBean] write it.
 */
class Model : HashMap<String, Any?>()
