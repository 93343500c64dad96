/*
 * Singleton holding a boolean flag and nullable token, shared across the whole process.
 */
package com.cytavel.user.service.services.cache

object SessionCache {

    var flag:Boolean = false

    var token:String ? = null
}
