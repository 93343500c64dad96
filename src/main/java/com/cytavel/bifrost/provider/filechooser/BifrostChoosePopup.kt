/*
 * Shows a bottom popup offering camera, album or cancel, and reports the choice through
 * BiFrostChooseListener. The camera and album rows only forward the choice and leave the popup
 * open. Cancel, the spacer view and an outside tap dismiss it. Show and dismiss animations slide
 * the content vertically over 200 ms.
 */
package com.cytavel.bifrost.provider.filechooser

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import razerdp.basepopup.BasePopupWindow

class BifrostChoosePopup(context: Context, listener: BiFrostChooseListener) : BasePopupWindow(context) {
	
	init {
		setBlurBackgroundEnable(false)
		setOutSideDismiss(true)
		popupGravity = Gravity.BOTTOM
		// The listener is called without dismissing, so the caller decides when the popup closes.
		findViewById<View>(R.id.tv_from_camera).setOnClickListener {
			listener.onChooseFromCamera()
		}
		findViewById<View>(R.id.tv_from_album).setOnClickListener {
			listener.onChooseFromAlbum()
		}
		findViewById<View>(R.id.tv_cancel).setOnClickListener {
			dismiss()
		}
		findViewById<View>(R.id.view_space).setOnClickListener {
			dismiss()
		}
	}
	
	override fun onCreateContentView(): View {
		return createPopupById(R.layout.cytavel_bifrost_choose_pop)
	}
	
	override fun onCreateDismissAnimation(width: Int, height: Int): Animation {
		// Moves from its own position (Y ratio 0) down by one full parent height (ratio 1),
		// sliding out below the screen.
		return TranslateAnimation(
			Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
			Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 1f)
			.apply { duration = 200 }
	}
	
	override fun onCreateShowAnimation(): Animation {
		// The reverse motion: it starts one parent height below and slides up to rest.
		return TranslateAnimation(
			Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f,
			Animation.RELATIVE_TO_PARENT, 1f, Animation.RELATIVE_TO_PARENT, 0f)
			.apply { duration = 200 }
	}
	
	interface BiFrostChooseListener {
		fun onChooseFromCamera()
		fun onChooseFromAlbum()
	}
	
}
