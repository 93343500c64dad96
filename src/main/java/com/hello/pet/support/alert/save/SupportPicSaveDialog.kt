/*
 * Shows a bottom-anchored, full-width dialog that offers to save one bitmap to the gallery. The
 * bitmap arrives through the one-argument constructor. onCreate applies the no-title dialog style,
 * and onCreateView inflates the layout, wires the save and close buttons and sizes the dialog
 * window. Saving writes a timestamped JPEG through ImageSaver and toasts the outcome; the dialog
 * closes only after a successful save or a close tap.
 */
package com.hello.pet.support.alert.save

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.gyf.barlibrary.ImmersionBar
import com.hello.pet.support.R
import com.hello.pet.support.utils.ImageSaver

class SupportPicSaveDialog : DialogFragment {
    /**
     * Null when the fragment was built with the no-argument constructor; a save tap then produces
     * no uri and shows the failure toast.
     */
    private var bitmap: Bitmap? = null

    /**
     * No-argument constructor that the fragment framework needs in order to recreate the dialog.
     */
    constructor()

    constructor(bitmap: Bitmap) : this() {
        this.bitmap = bitmap
        // Keep this instance, and the bitmap it holds, across configuration changes.
        @Suppress("DEPRECATION")
        retainInstance = true
    }

    fun onPrepare() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.SupportDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val rootView =
            inflater.inflate(R.layout.support_pic_save_dialog, container, false)

        val btnSave = rootView?.findViewById<Button>(R.id.btnSave)
        val btnClose = rootView?.findViewById<Button>(R.id.btnClose)

        btnSave?.setOnClickListener {
            onSaveClick(this, it)
        }

        btnClose?.setOnClickListener {
            onCloseClick(this, it)
        }


        // Set the dimensions
        val window = dialog?.window
        // The window's attributes are edited here and then assigned back below, so that the window
        // applies the bottom gravity, full width and wrapped height.
        val layoutParams = window?.attributes

        layoutParams?.gravity = Gravity.BOTTOM
        layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
        layoutParams?.height = WindowManager.LayoutParams.WRAP_CONTENT

        if (window != null) {
            window.attributes = layoutParams
        }

        ImmersionBar.with(this)
            .transparentNavigationBar()
            .fitsSystemWindows(true)
            .init()

        return rootView
    }

    private fun onSaveClick(self: SupportPicSaveDialog, view: View) {
        // The millisecond timestamp gives each save its own file name unless two saves fall in the
        // same millisecond.
        val fileName = "${System.currentTimeMillis()}.jpg"

        val uri: Uri? = self.bitmap?.let {
            val ctx = self.requireContext()
            ImageSaver.saveToGallery(it, ctx, fileName, "PET")
        }

        // On failure the dialog stays open, so the user can try again or close it.
        if (uri == null) {
            Toast.makeText(self.context, "保存失败", Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(self.context, "保存成功", Toast.LENGTH_LONG).show()

            self.dismiss()
        }
    }

    private fun onCloseClick(self: SupportPicSaveDialog, view: View) {
        self.dismiss()
    }
}
