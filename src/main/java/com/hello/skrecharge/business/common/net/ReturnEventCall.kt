/*
 * Sends the device info map to the base service as a return event. Unlike the auth event call,
 * this map's values must be non-null.
 */
package com.hello.skrecharge.business.common.net

import com.hello.skrecharge.business.common.model.api.SKReturnEventAction
import com.hello.skrecharge.business.common.model.service.ServiceProvider2

class ReturnEventCall
@JvmOverloads
constructor(private val androidDeviceInfo: HashMap<String, Any>) {

    suspend operator fun invoke() = ServiceProvider2.baseService.returnEvent(SKReturnEventAction(androidDeviceInfo))
}
