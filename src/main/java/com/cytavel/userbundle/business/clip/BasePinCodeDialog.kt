package com.cytavel.userbundle.business.clip

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import com.cytavel.bundlelibrary.coroutine.CoroutineScopeHolder
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.BaseUbtEvent
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.userbundle.business.clip.model.MatchEntity

/**
 * Base of the command (pin code) pop-ups: a dialog on [layoutId] whose subclass binds the views,
 * sizes the window and may load data before it shows. Opening a link closes the dialog; closing it
 * tells the dismiss listener.
 */
abstract class BasePinCodeDialog : DialogFragment() {

    /** Told that the dialog has shown, or why it will not show. */
    interface DialogCallback {
        fun onShown()
        fun onAbort(reason: String?)
    }

    var dialogCallback: DialogCallback? = null

    var mainScope: CoroutineScopeHolder? = null

    lateinit var contentView: View
        private set

    private var dismissListener: (() -> Unit)? = null

    abstract val layoutId: Int

    abstract fun loadData(context: AppCompatActivity)

    abstract fun onHidden()

    abstract fun configureWindow(dialog: Dialog?)

    fun setOnDismissListener(listener: () -> Unit) {
        dismissListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(layoutId, container, false)
        return contentView
    }

    override fun onStart() {
        super.onStart()
        configureWindow(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onHidden()
        mainScope?.cancel()
        dismissListener?.invoke()
    }

    fun closeDialog() {
        dismissAllowingStateLoss()
    }

    fun openLink(url: String?) {
        openLink(activity, url)
    }

    fun openLink(context: Context?, url: String?) {
        if (context != null && !url.isNullOrEmpty()) {
            UrlRouter.from(context).url(url).open()
        }
        closeDialog()
    }

    fun reportShow(entity: MatchEntity?) {
        track(ExposeEvent("platform", "app_home_new", "platform_zlc_tc", "platform_zlc_tc", 1), entity)
    }

    fun reportButtonClick(entity: MatchEntity?) {
        track(ClickButtonEvent("platform", "app_home_new", "platform_zlc_tc"), entity)
    }

    fun reportClose(entity: MatchEntity?) {
        track(ClickButtonEvent("platform", "app_home_new", "platform_zlc_tc_close"), entity)
    }

    private fun track(event: BaseUbtEvent, entity: MatchEntity?) {
        event.putBusinessInfo("command", entity?.command)
        event.putBusinessInfo("channelCode", entity?.channelCode)
        event.putBusinessInfo("activityCode", entity?.activityCode)
        UbtTracker.getInstance().track(event)
    }
}
