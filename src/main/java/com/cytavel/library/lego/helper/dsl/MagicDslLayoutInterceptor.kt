/*
 * Renders DSL-described items with MagicCube inside a RecyclerView through interceptor hooks.
 * getItemViewType reads the map stored for a position in data, takes its style URL and maps that
 * URL to a view type. onCreateViewHolder wraps a MagicBoxLayout in a FrameLayout, but only for DSL
 * view types. onBindViewHolder finds that box and loads the style with the item map. A null or
 * false result leaves the position to other handling.
 */
package com.cytavel.library.lego.helper.dsl

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.core.view.get
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.library.lego.getInitializer
import com.cytavel.library.lego.core.AbstractLayoutInterceptor
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.CoroutineSupport
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.IEvent
import com.cytavel.library.lego.utils.logD
import com.cytavel.library.lego.utils.wrapEvent
import com.cytavel.magiccube.v2.configs.MagicInfo
import com.cytavel.magiccube.widget.MagicBoxLayout

import kotlinx.coroutines.launch

/**
 * 功能 MagicCube 接入类
 */
open class MagicDslLayoutInterceptor(val layoutConfig: LayoutConfig,val coroutineSupport: CoroutineSupport?,val data:Map<Int,Any>,val moduleKey:String?="") : AbstractLayoutInterceptor() {
	/**
	 * Gets MagicInfo events and legoCallNative requests. While it is null, events are dropped and
	 * prefixed action URLs fall through to normal URL handling.
	 */
	open var nativeCallback: ((String, HashMap<String, Any?>) -> Unit)? = null

	/**
	 * Packs url, moduleKey and the item data into one map, sent under the fixed action name
	 * legoCallNative.
	 */
	private fun callNative(url: String, data: Map<String, Any?>) {
		nativeCallback?.invoke( "legoCallNative", hashMapOf(
			"url" to url,
			"moduleKey" to moduleKey,
			"data" to data
		))
	}

	/**
	 * Returns null when nothing is stored at the position or the value is not a map. The cast does
	 * not check key or value types.
	 */
	private fun getDslMap(position: Int):Map<String,Any>?{
		return data[position]?.let {
				 return@let it as? Map<String, Any>
			}
	}

	/**
	 * Built once, on first bind, and shared by every bound box. Its handler reads nativeCallback
	 * when an event fires, so a callback assigned later still takes effect.
	 */
	private val magicConfig by lazy {
		buildMagicInfo()
	}

	private fun buildMagicInfo():MagicInfo{
		return MagicInfo.Builder().setEventHandler(wrapEvent(object : IEvent {
			override fun onEvent(action: String, params: HashMap<String, Any?>) {
				nativeCallback?.invoke(action, params)
			}

			override fun onOpenUrl(url: String, params: Map<String, Any?>) {
				callNative(url, params)
			}
		})).build()
	}

	open fun createDslViewHolder(context: Context, viewType: Int): RecyclerView.ViewHolder {
		logD { "dsl $moduleKey createDslViewHolder" }
		return SimpleViewHolder(FrameLayout(context).apply {
			addView(MagicBoxLayout(context))
		})
	}

	/**
	 * Returns null when the context is null or the view type is not a DSL type.
	 */
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
		return parent.context?.let {
			if(layoutConfig.getDslHelper().isDslViewType(viewType)){
				createDslViewHolder(it,viewType)
			}else null
		}
	}

	override fun getItemViewType(position: Int): Int? {

		return getDslMap(position)?.let{
			val layoutId = layoutConfig.getDslHelper().getStyleUrl(it)
			return@let layoutConfig.getDslHelper().getViewType(layoutId)
		}
	}

	protected fun launchUrl(context: Context?, url: String) {
		context ?: return
		getInitializer()?.openUrl(context,url,moduleKey)
	}

	protected open fun bindView(dslContainerView: MagicBoxLayout,dslData:Map<String,Any>) {
		logD { "dsl $moduleKey loadStyleUrl dslData $dslData" }
		// If coroutineSupport is null, nothing loads and the box stays empty, while
		// onBindViewHolder still returns true.
		this@MagicDslLayoutInterceptor.coroutineSupport?.launch {
			 val styleUrl = layoutConfig.getDslHelper().getStyleUrl(dslData)
			// Action URLs are routed in order: to the native callback, then to
			// layoutConfig.handleUrl, then to the initializer's openUrl if handleUrl returns
			// false.
			dslContainerView.loadStyleUrl(styleUrl, dslData,  magicConfig){ actionUrl ->
				if (nativeCallback != null && actionUrl.startsWith("legoCallNative")) {
					callNative(actionUrl, dslData)
				} else if (layoutConfig.handleUrl(dslContainerView.context, actionUrl, moduleKey, dslData).not()) {
					launchUrl(dslContainerView.context, actionUrl)
				}
			}
		}
	}

	override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int): Boolean {
		logD { "dsl $moduleKey onBindViewHolder moduleKey position $position" }
		val itemView = holder.itemView
		if (itemView is FrameLayout && itemView.childCount > 0) {
			val child = itemView[0]
			if (child is MagicBoxLayout) {
				child.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
				child.gravity = Gravity.CENTER
				// By the time this returns false for missing data, the layout params have already
				// been reset.
				val dslMap = getDslMap(position) ?: return false
				bindView(child, dslMap)
				return true
			}
		}
		return false
	}
}
