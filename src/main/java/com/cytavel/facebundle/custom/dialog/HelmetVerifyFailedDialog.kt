/*
 * Shows a full-screen helmet verification failure dialog with an image and two buttons.
 * onCreateView inflates the layout and wires the buttons; onActivityCreated, which runs after it,
 * loads the image into the inflated view. Either button dismisses the dialog and then tells the
 * optional listener which one was pressed.
 */
package com.cytavel.facebundle.custom.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cytavel.facebundle.R

class HelmetVerifyFailedDialog(private val helmetVerifyFailedImg: String? = null) : BaseFullScreenDialog() {
    private var rootView: View? = null
    private var listener: VerifyFailedListener? = null

    fun setListener(listener: VerifyFailedListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.helmet_dialog_verify_failed, container, false)
        bindButtons(rootView)
        return rootView
    }

    override fun onDialogShown() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A null or empty constructor argument falls back to the default image address below.
        var imageUrl = helmetVerifyFailedImg
        if (imageUrl.isNullOrEmpty()) {
            imageUrl = "https://resource.example/security_helmet_verify_failed.png"
        }

        // Skipped silently if the view was not inflated or has no image view with that id.
        rootView?.findViewById<ImageView>(R.id.imageview)?.let { imageView ->
            Glide.with(activity)
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(imageView)
        }
    }

    private fun bindButtons(rootView: View?) {
        rootView?.findViewById<View>(R.id.cancel)?.setOnClickListener {
            onCancelClicked(it)
        }
        rootView?.findViewById<View>(R.id.confirm)?.setOnClickListener {
            onConfirmClicked(it)
        }
    }

    private fun onCancelClicked(view: View) {
        dismiss()
        listener?.onCancel()
    }

    /**
     * Dismissal comes before the callback, so the listener runs with the dialog already closing;
     * with no listener set, a click only dismisses.
     */
    private fun onConfirmClicked(view: View) {
        dismiss()
        listener?.onConfirm()
    }
}
