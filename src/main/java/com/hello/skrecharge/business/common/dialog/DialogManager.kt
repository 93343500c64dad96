/*
 * Keeps one shared loading dialog and shows alert dialogs described by a parameter map.
 * showLoading builds a new loading dialog on each call and dismisses the previously stored one
 * first. hideLoading only hides the stored dialog and keeps the reference. showAlertDialog turns
 * the map's "params" entry into a ShowDialogResult by a Gson round trip and reports exposure and
 * clicks through UbtHelper. It opens the confirm link only when the confirm action is "jump".
 */
package com.hello.skrecharge.business.common.dialog

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.hello.skrecharge.business.common.model.entity.ShowDialogResult
import com.hello.skrecharge.business.common.resource.UbtHelper
import com.cytavel.bundlelibrary.util.UrlRouter
import com.cytavel.ui.app.dialog.HMUILoadingDialog

object DialogManager {

    /**
     * Shared process-wide because DialogManager is an object; it holds a dialog bound to the
     * Context of the last showLoading call.
     */
    private var loadingDialog: HMUILoadingDialog? = null

    fun getLoadingDialog(): HMUILoadingDialog? {
        return loadingDialog
    }

    fun setLoadingDialog(h: HMUILoadingDialog?) {
        loadingDialog = h
    }

    fun hideLoading() {
        // hide() leaves the reference set, so the next showLoading dismisses this same dialog
        // before replacing it.
        loadingDialog?.hide()
    }

    fun showLoading(context: Context?, tipWord: String? = null) {
        // A null context makes the call do nothing, leaving any current dialog as it is.
        if (context != null) {
            val builder = HMUILoadingDialog.Builder(context)
            if (tipWord !== null) {
                builder.withTipWord(tipWord);
            }
            // Each call creates a new dialog and replaces the stored reference; the previous one
            // is dismissed first so it is not left on screen.
            getLoadingDialog()?.dismiss()
            setLoadingDialog(builder.create())
            // The back key may close the dialog, but touches outside it do not.
            getLoadingDialog()?.setCancelable(true)
            getLoadingDialog()?.setCanceledOnTouchOutside(false)
            if (getLoadingDialog()?.isShowing != true) {
                getLoadingDialog()?.show()
            }
        }
    }

    fun showAlertDialog(context: Context?, data: HashMap<String, Any>?, fragmentManager: FragmentManager){
        try {
            val gson = Gson()
            // Serializing the params map and parsing it back maps its loosely typed values onto
            // ShowDialogResult fields. If "params" is missing, Gson yields a null result, and the
            // exception from reading it is caught below.
            val params = data?.get("params") as HashMap<*, *>?
            val result = gson.fromJson(gson.toJson(params), ShowDialogResult::class.java)
            UbtHelper.trackExpose(result.type)
            val dialog = SKAlertDialog.create(context)
                .setTitle((result.title ?: ""))
                .setContent(result.content ?: "")
                .setCloseVisible(result.showClose)
                .setConfirmButton(result.confirmButton?.text, object : SKAlertDialog.ConfirmListener{
                    override fun onConfirm() {
                        UbtHelper.trackClick(result.type, result.confirmButton?.action)
                        // Only the "jump" action navigates; any other action is just tracked
                        // before SKAlertDialog dismisses itself.
                        if (result.confirmButton?.action == "jump") {
                            UrlRouter.with(context)
                                .url(result.confirmButton.link)
                                .start()
                        }
                    }
                })
            val cancelButton = result.cancelButton
            // Without a cancelButton no cancel listener is set, which also hides the cancel text
            // view inside SKAlertDialog.
            if (cancelButton != null) {
                dialog.setCancelButton(cancelButton.text, object : SKAlertDialog.CancelListener {
                    override fun onCancel() {
                        UbtHelper.trackClick(result.type, cancelButton.action)
                    }
                })
            }
            // The tag is DialogManager's class name, so SKAlertDialog.show adds nothing while a
            // fragment with this tag is still attached to the same FragmentManager.
            dialog.show(fragmentManager, javaClass.name)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
