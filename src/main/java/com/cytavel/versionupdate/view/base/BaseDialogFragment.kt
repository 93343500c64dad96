package com.cytavel.versionupdate.view.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.cytavel.versionupdate.listener.IDownload

/**
 * Base of the update dialogs: inflates getLayoutId, hands the view and the arguments to the
 * subclass, and talks to the host activity through IDownload.
 */
abstract class BaseDialogFragment : DialogFragment() {

    protected var mDownload: IDownload? = null

    abstract fun getLayoutId(): Int

    abstract fun initView(rootView: View)

    abstract fun initData(bundle: Bundle?)

    /** The package at filePath finished downloading. */
    open fun downFinish(filePath: String) {
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mDownload = context as? IDownload
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initData(arguments)
    }

    fun show(manager: FragmentManager) {
        show(manager, javaClass.simpleName)
    }
}
