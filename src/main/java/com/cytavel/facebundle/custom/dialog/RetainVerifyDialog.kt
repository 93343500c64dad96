package com.cytavel.facebundle.custom.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cytavel.facebundle.R

/**
 * Asks whether to leave the face check: positive leaves, negative keeps verifying. The dialog is
 * dismissed before the listener runs.
 */
class RetainVerifyDialog : BaseFullScreenDialog() {
    private var listener: ActionListener? = null

    fun setListener(listener: ActionListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.face_dialog_retain_verify, container, false)
        root.findViewById<View>(R.id.retain_leave).setOnClickListener {
            dismiss()
            listener?.onPositive()
        }
        root.findViewById<View>(R.id.retain_continue).setOnClickListener {
            dismiss()
            listener?.onNegative()
        }
        return root
    }
}
