/*
 * Shared base for card bridges: it keeps weak references to a card and its config, derives
 * context, activity and node lookup from the card, and routes JS callbacks. setCard and setConfig
 * must run first. Before that, or once the card is collected, the getters yield null and
 * reportSession gives false. callJsMethod posts to the JS object, skips the call if the card's
 * context is no longer alive, and otherwise invokes the JS method on the UI thread.
 */
package com.cytavel.magiccube.v2.js.bridges.wk

import android.app.Activity
import android.content.Context
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.utils.runOnUiThread
import com.cytavel.magiccube.v2.MagicCard
import com.cytavel.magiccube.v2.configs.MagicConfig
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.WKJSArray
import com.cytavel.magiccube.v2.node.VNode
import java.lang.ref.WeakReference

internal open class BaseCardWKBridge {

  /**
   * Weak so the bridge does not keep a torn-down card or config alive.
   */
  private var cardRef: WeakReference<MagicCard>? = null
  private var configRef: WeakReference<MagicConfig>? = null

  private var data: Data? = null

  val context: Context?
    get() {
      return cardRef?.get()?.viewContext
    }

  protected val activity: Activity?
    get() {
      return cardRef?.get()?.activity
    }

  fun findNode(nodeId: String?): VNode? {
    // Blank or null ids return null without asking the card.
    if (nodeId.isNullOrBlank()) {
      return null
    }
    return this.card?.findNode(nodeId)
  }

  protected val card: MagicCard?
    get() {
      return this.cardRef?.get()
    }

  protected val config: MagicConfig?
    get() {
      return this.configRef?.get()
    }

  open fun onStart() {
  }

  open fun onStop() {
  }

  open fun onDestroy() {
  }

  protected fun getData(): Data? {
    return data
  }

  fun setData(data: Data) {
    this.data = data
  }

  protected fun isContextValid(): Boolean {
    return UIUtils.isContextAlive(context)
  }

  fun setCard(magicCard: MagicCard) {
    this.cardRef = WeakReference(magicCard)
  }

  fun setConfig(magicConfig: MagicConfig) {
    this.configRef = WeakReference(magicConfig)
  }

  /**
   * Any missing card, config or session counts as invalid.
   */
  fun reportSession(): Boolean {
    val card = card ?: return false
    val config = config ?: return false
    val session = config.session ?: return false
    return card.cardContext.isSessionValid(session)
  }

  fun callJsMethod(obj: IWKJSObject, methodName: String, params: WKJSArray?) {
    obj.post(Runnable {
      callMethod(this, obj, methodName, params)
    })
  }

  private fun callMethod(bridge: BaseCardWKBridge, jsObj: IWKJSObject, method: String,
      params: WKJSArray?) {
    // 上下文失效时不再回调 JS
    if (!bridge.isContextValid()) {
      return
    }
    runOnUiThread {
      jsObj.call(method, params)
    }
  }

  fun runOnCard(runnable: Runnable) {
    card?.cardContext?.post(runnable)
  }
}
