/*
 * Manages focus and the soft keyboard: focusWithDelay focuses a view and shows the keyboard 500 ms
 * later, while clearFocusAfterLayout hands focus to the parent, clears it and hides the keyboard
 * on a posted message. tintCursor recolours an EditText cursor, by public API from Android 10 and
 * by reflection below.
 */
package com.cytavel.magiccube.utils

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import java.lang.reflect.Field

object ViewFocusHelper {
    /**
     * Lets the direct parent take focus in touch mode and requests it, so focus moves off the
     * child; does nothing when the parent is not a ViewGroup.
     */
    private fun View.configureParentFocus() {
        val parent = parent
        if (parent !is ViewGroup) return

        // 新版本特性 关闭出现矩形轮廓
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            parent.defaultFocusHighlightEnabled = false
        }
        parent.isFocusable = true
        parent.isFocusableInTouchMode = true
        parent.requestFocus()
    }

    fun focusWithDelay(view: View) {
        view.postDelayed({
            runSafely {
                view.requestFocus()
                showKeyboard(view)
            }
        }, 500)
    }

    fun tintCursor(editText: EditText, @ColorInt color: Int) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val blendModeColorFilter = BlendModeColorFilter(color, BlendMode.SRC_ATOP)
                // mutate() gives the drawable its own state so the filter does not tint other
                // users of it; a null cursor drawable is skipped.
                editText.textCursorDrawable?.mutate()?.colorFilter = blendModeColorFilter
            } else {
                // load `mCursorDrawableRes` from android.widget.TextView
                val field = TextView::class.java.getDeclaredField("mCursorDrawableRes")
                field.isAccessible = true
                val res: Int = field.getInt(editText)
                if (res == 0) return // not set, not assigning/tinting new one

                val drawable = ContextCompat.getDrawable(editText.context, res)
                drawable?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)

                // Get the editor
                val editor: Field = TextView::class.java.getDeclaredField("mEditor")
                editor.isAccessible = true
                val editorInstance: Any = editor.get(editText)
                // From Android 9 the editor holds one cursor drawable; earlier releases hold an
                // array, here filled with the tinted drawable twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val mDrawableForCursor = editorInstance.javaClass.getDeclaredField("mDrawableForCursor") as Field
                    mDrawableForCursor.isAccessible = true
                    mDrawableForCursor[editorInstance] = drawable
                } else {
                    // Update the drawable
                    val mCursorDrawableField: Field = editorInstance.javaClass.getDeclaredField("mCursorDrawable")
                    mCursorDrawableField.isAccessible = true
                    mCursorDrawableField[editorInstance] = arrayOf(drawable, drawable)
                }
            }
        } catch (ignored: Throwable) {
            ignored.printStackTrace()
        }
    }

    fun clearFocusAfterLayout(view: View) {
        // The parent takes focus before clearFocus, and the keyboard is hidden last.
        view.post {
            runSafely {
                view.configureParentFocus()
                view.clearFocus()
                hideKeyboard(view)
            }
        }
    }

    /**
     * SHOW_FORCED keeps the keyboard open until it is closed explicitly; a failed cast to
     * InputMethodManager makes this a no-op.
     */
    fun showKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    }

    fun hideKeyboard(view: View) {
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
