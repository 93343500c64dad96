/*
 * Holds a request's action key and Bundle params; the setters return the same instance so calls
 * can be chained, and both getters return null until set.
 */
package com.cytavel.routerprotocol.service.homepage.action

import android.os.Bundle

class ActionRequest {

  private var actionKey: String? = null

  private var params: Bundle? = null

  fun setParams(params: Bundle): ActionRequest {
    this.params = params
    return this@ActionRequest
  }

  fun setActionKey(actionKey: String): ActionRequest {
    this.actionKey = actionKey
    return this@ActionRequest
  }

  fun getActionKey(): String? {
    return actionKey
  }

  fun getParams(): Bundle? {
    return params
  }

}
