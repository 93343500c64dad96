/*
 * Hosts a non-cancelable update prompt that is queued through DialogTaskManager rather than shown
 * directly. getExtendValue attaches the presenter and registers the task, and the dialog appears
 * when the manager calls onShow. Cancel records a click and finishes the activity. Confirm closes
 * the dialog and hands over to the presenter, which finishes the activity once the version check
 * returns. Every dismissal reports the task as finished so that other queued dialogs can proceed.
 */
package com.cytavel.atlas.business.scheme.versioncontrol

import android.view.View
import com.cytavel.atlas.R
import com.cytavel.atlas.business.scheme.versioncontrol.presenter.VersionControlContract
import com.cytavel.atlas.business.scheme.versioncontrol.presenter.VersionControlPresenter
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import com.cytavel.atlas.business.scheme.versioncontrol.DialogTask
import com.cytavel.bundlelibrary.dialog.task.DialogTaskManager
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.app.dialog.ProviderDialog

class SchemeVersionControlActivity : BaseBackActivity(), VersionControlContract.View2 {

    override fun getLayoutId(): Int {
        return R.layout.fragment_scheme_version_control
    }

    /**
     * Built on first use. The activity serves as both the Context and the View2 that the presenter
     * reports back to.
     */
    private val presenterLazy = lazy {
        VersionControlPresenter(
            this,
            this
        )
    }

    private val presenter by presenterLazy

    /**
     * First accessed in registerDialogTask when the dismiss listener is attached, so the dialog
     * exists before the task is queued.
     */
    private val dialogLazy = lazy { createDialog(this) }

    private val dialog by dialogLazy

    private fun createDialog(activity: SchemeVersionControlActivity): ProviderDialog {
        val builder = HMUIDialogHelper.Builder08(activity)
        builder.setMessage(getString(R.string.version_update_need_new_version))
        builder.setTitle(getString(R.string.version_update_need_new_version_tips))
        builder.setButton(IDialogContentProvider.DialogConfig().apply {
            title = getString(R.string.cancel)
            buttonType = 1
            // Cancel logs the click, closes the dialog and finishes the activity without
            // contacting the version check service.
            closeListener = (object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {
                    UbtUtil.addPlatformClickBtn(
                        "APP_活动触发_版本更新弹窗",
                        "APP_活动触发_版本更新弹窗_取消",
                        null
                    )
                    HMUIDialogHelper.lookup.dismissDialog(view)
                    finish()
                }
            })
        })
        builder.setButton(IDialogContentProvider.DialogConfig().apply {
            title = getString(R.string.version_update_confirm)
            buttonType = 0
            // Confirm does not finish the activity itself; startUpdate does that after the network
            // check completes.
            closeListener = (object : NoDoubleClickListener() {
                override fun onNoDoubleClick(view: View) {
                    HMUIDialogHelper.lookup.dismissDialog(view)
                    presenter.startUpdate()
                }
            })
        })
        // Back presses cannot close it, so closing goes through the buttons or the task callbacks.
        return builder.build().apply { setCancelable(false) }
    }

    override fun getExtendValue() {
        super.getExtendValue()
        setPresenter(presenter)
        registerDialogTask()
    }

    /**
     * onShow and onDismiss check isShowing first, so repeated calls from the manager neither show
     * the dialog twice nor dismiss one that is already closed.
     */
    private fun registerDialogTask() {
        val task = object : DialogTask {
            override fun onShow() {
                if (!dialog.isShowing) {
                    dialog.show()
                }
            }

            override fun onCancel() {
                finish()
            }

            override fun onDismiss() {
                if (dialog.isShowing) {
                    dialog.dismiss()
                }
                finish()
            }
        }
        // The listener fires on every dismissal, including the one inside onDismiss, so finishTask
        // runs whichever path closes the dialog.
        dialog.setOnDismissListener {
            // Let the task manager move on once this dialog closes
            DialogTaskManager.instance.finishTask(task)
        }
        // The task is handed over with this activity and the value 550, and the manager decides
        // when onShow is called.
        DialogTaskManager.instance.addTask(this, 550, task)
    }

    fun refreshView() {}
}
